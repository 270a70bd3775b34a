/*
 * Pushes the state's current value as a StateEvent unless it is a MutableLiveDataList, then emits
 * to the collector every later state value, wrapped in StringConstantDecryptor, skipping leading
 * values identical to that snapshot.
 */
package app.core

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.dropWhile
import kotlinx.coroutines.flow.emitAll

class StateCollectorTask(private val viewModel: CoroutineOwner) {
    suspend fun run(collector: FlowCollector<Any?>) {
        val currentValue = viewModel.state.value
        if (currentValue !is MutableLiveDataList<*>) {
            viewModel.stateEvents.push(StateEvent(currentValue))
        }
        // The identity check drops only leading values that are the very same object as the
        // snapshot; once a different value arrives, every later value passes, even that object
        // again.
        val sharedFlow = viewModel.state.dropWhile { it === currentValue }
        collector.emitAll(StringConstantDecryptor(sharedFlow))
    }
}
