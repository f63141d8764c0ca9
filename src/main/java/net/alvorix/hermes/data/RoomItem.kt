/*
 * Serializable room record; missing defaulted fields decode as kind "open", zero participants and
 * no channel.
 */
package net.alvorix.hermes.data

import kotlinx.serialization.Serializable

@Serializable
data class RoomItem(
    val id: Long,
    val name: String,
    val kind: String = "open",
    val livekitRoom: String = "",
    val participants: Int = 0,
    val channelId: Long? = null,
)
