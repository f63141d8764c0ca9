/*
 * Re-syncs the model's media on every camera-enabled emission, whatever the emitted value.
 */
package net.alvorix.hermes.ui

import kotlinx.coroutines.flow.FlowCollector

class StageViewModelCameraEnabledCollector(private val model: StageViewModel) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) { model.syncMedia() }
}
