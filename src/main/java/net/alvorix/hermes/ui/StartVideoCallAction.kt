/*
 * A no-argument handler that calls startCall with the member's id and the kind "video".
 */
package net.alvorix.hermes.ui

import net.alvorix.hermes.data.MemberItem

internal class StartVideoCallAction(
    private val startCall: (Long, String) -> Unit, private val member: MemberItem
) : () -> Unit {
    override fun invoke() {
        startCall(member.id, "video")
    }
}
