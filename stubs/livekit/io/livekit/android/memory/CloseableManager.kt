// Stand-in for the LiveKit SDK's CloseableManager, written from the classes that take it; none of
// them calls a member yet.
package io.livekit.android.memory

/** Collects the resources that are closed together with the room. */
class CloseableManager
