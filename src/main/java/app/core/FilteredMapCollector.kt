/*
 * Loads values for a set of keys and passes the requested entries to a callback, unless the
 * scheduler's generation has moved on or the condition fails.
 */
package app.core

import java.util.concurrent.CancellationException

class FilteredMapCollector<T>(
            private val block: suspend (Set<Int>) -> Map<Int, T>,
            private val keys: LinkedHashSet<Int>,
            private val expectedGeneration: Int,
            private val state: BatchJobScheduler,
            private val condition: Function0<Boolean>,
            private val callback: Function1<Map<Int, T>, Any?>
        ) {
            suspend fun collect() {
                val loaded = try {
                    block(keys)
                } catch(e: CancellationException) {
                    // Cancellation is rethrown so the coroutine stays cancelled; any other failure
                    // becomes an empty map.
                    throw e
                } catch(e: Exception) {
                    emptyMap()
                }
                // A stale result leaves state.job untouched and never reaches the callback.
                if(expectedGeneration != state.generation || !condition()) return
                state.job = null
                val filtered = LinkedHashMap<Int, T>()
                for((key, value) in loaded) {
                    // Keeps only requested keys, in load order: keys {1,2} with loaded {1:a,3:c}
                    // gives {1:a}.
                    if(keys.contains(key)) filtered[key] = value
                }
                callback(filtered)
            }
        }
