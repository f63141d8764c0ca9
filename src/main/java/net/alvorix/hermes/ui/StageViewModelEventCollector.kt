/*
 * Reloads the stage on events for this model's room; stage requests reload only when the loaded
 * stage reports the viewer as admin.
 */
package net.alvorix.hermes.ui

import kotlinx.coroutines.flow.FlowCollector

import net.alvorix.hermes.data.HermesEvent

class StageViewModelEventCollector(private val model: StageViewModel) : FlowCollector<HermesEvent> {
    override suspend fun emit(value: HermesEvent) {
        // With no stage loaded, myState is null, so requests are skipped.
        when (value) {
            is HermesEvent.StageUpdated -> if (value.roomId == model.roomId) model.loadStage()
            is HermesEvent.StageRequested ->
                // Only admins reload on new requests.
                if (value.roomId == model.roomId && model._state.value.stage?.myState == "admin") model.loadStage()
            else -> Unit
        }
    }
}
