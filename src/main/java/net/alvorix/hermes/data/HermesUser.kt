package net.alvorix.hermes.data

import kotlinx.serialization.Serializable

/** The signed-in Hermes account; a payload may omit [isAdmin], which then reads as false. */
@Serializable
data class HermesUser(
    val id: Long,
    val displayName: String,
    val isAdmin: Boolean = false,
)
