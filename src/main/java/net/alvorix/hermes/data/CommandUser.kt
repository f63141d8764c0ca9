/*
 * Holds one user's profile, role, badge and sign-in flags as a serializable record; only id and
 * displayName are required, so input lacking the other fields still decodes using their defaults.
 */
package net.alvorix.hermes.data

import kotlinx.serialization.Serializable

@Serializable
data class CommandUser(
    val id: Long,
    val displayName: String,
    val role: String = "",
    val structureRole: String = "",
    val clientId: Long? = null,
    val jobTitle: String? = null,
    val email: String? = null,
    val phone: String? = null,
    val active: Boolean = true,
    val ownerBadge: Boolean = false,
    val adminBadge: Boolean = false,
    val verifiedBadge: Boolean = false,
    val devBadge: Boolean = false,
    val mustReset: Boolean = false,
    val totpEnrolled: Boolean = false,
    val totpEnrollmentRequired: Boolean = false,
) {
    /**
     * True when role is exactly "OWNER" (case-sensitive) or adminBadge is set; an empty role
     * without the badge gives false.
     */
    val isHermesAdmin: Boolean get() = role == "OWNER" || adminBadge
}
