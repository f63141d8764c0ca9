/*
 * Connection details for one room; canPublish is true unless set.
 */
package net.alvorix.hermes.data

data class RoomTokenResult(
    val livekitUrl: String,
    val token: String,
    val room: String,
    val identity: String,
    val canPublish: Boolean = true,
)
