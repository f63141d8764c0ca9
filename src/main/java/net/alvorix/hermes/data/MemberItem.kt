/*
 * Serializable member record; isAdmin, online and lastSeenAt fall back to false, false and 0 when
 * absent from decoded input.
 */
package net.alvorix.hermes.data

import kotlinx.serialization.Serializable

@Serializable
data class MemberItem(
    val id: Long,
    val displayName: String,
    val isAdmin: Boolean = false,
    val online: Boolean = false,
    val lastSeenAt: Long = 0L,
)
