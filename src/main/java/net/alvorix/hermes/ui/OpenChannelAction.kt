/*
 * Binds one channel to the open callback, giving a no-argument click handler that opens it.
 */
package net.alvorix.hermes.ui

import net.alvorix.hermes.data.ChannelItem

internal class OpenChannelAction(
    private val onOpenChannel: (ChannelItem) -> Unit, private val channel: ChannelItem
) : () -> Unit {
    override fun invoke() {
        onOpenChannel(channel)
    }
}
