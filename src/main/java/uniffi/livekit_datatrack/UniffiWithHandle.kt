/*
 * A singleton with no members, usable only as a marker value.
 */
package uniffi.livekit_datatrack

object UniffiWithHandle
