/*
 * Each emitted Boolean only triggers viewModel.syncInCall(); the emitted value itself is
 * discarded.
 */
package net.alvorix.hermes.ui

import kotlinx.coroutines.flow.FlowCollector

internal class CameraEnabledCollector(
    private val viewModel: DirectCallViewModel,
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        viewModel.syncInCall()
    }
}
