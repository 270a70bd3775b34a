/*
 * Holds the arguments for one guarded load and, when run is called, forwards them with the
 * "series_categories" key to ParallelCheck.runGuarded.
 */
package app.core

import java.util.concurrent.atomic.AtomicReference

import kotlinx.coroutines.sync.Semaphore

class CategoryLoadTask(
    private val operation: Function1<*, *>,
    private val keys: Function2<*, *, *>,
    private val cacheRef: AtomicReference<*>,
    private val provider: Function0<*>,
    private val semaphore: Semaphore,
    private val disposition: Function2<*, *, *>,
) {
    suspend fun run() = ParallelCheck.runGuarded(cacheRef, provider, semaphore, disposition, "series_categories", operation, keys)
}
