/*
 * Each emitted participant list only triggers viewModel.syncInCall(); the list itself is discarded
 * here.
 */
package net.alvorix.hermes.ui

import kotlinx.coroutines.flow.FlowCollector

internal class ParticipantsCollector(
    private val viewModel: DirectCallViewModel,
) : FlowCollector<List<ParticipantUi>> {
    override suspend fun emit(value: List<ParticipantUi>) {
        viewModel.syncInCall()
    }
}
