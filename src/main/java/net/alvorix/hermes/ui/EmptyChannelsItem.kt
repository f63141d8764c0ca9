package net.alvorix.hermes.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

private class EmptyChannelsItem(private val isAdmin: Boolean) {
    @Composable
    fun LazyItemScope.invoke() {
        // Admins are told to create the first channel. Everyone else is told that an admin creates
        // channels.
        EmptyLine(
        "No channels yet" +
                if (isAdmin) " — create the first one below."
                else ". An admin creates the channels."
    )
    }
}

/** The line shown when there are no channels; its body is [EmptyChannelsItem]. */
@Composable
internal fun LazyItemScope.EmptyChannels(isAdmin: Boolean) = with(EmptyChannelsItem(isAdmin)) { invoke() }
