/*
 * Triggers the model's media re-sync on every participant-list emission, without passing the list
 * along.
 */
package net.alvorix.hermes.ui

import kotlinx.coroutines.flow.FlowCollector

class StageViewModelParticipantsCollector(private val model: StageViewModel) : FlowCollector<List<ParticipantUi>> {
    override suspend fun emit(value: List<ParticipantUi>) { model.syncMedia() }
}
