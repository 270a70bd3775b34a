/*
 * Delegates to ParallelCheck.runGuarded under the key "movie_categories", passing every argument
 * through unchanged.
 */
package app.core

import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.sync.Semaphore

suspend fun fetchCategories(
    source: ValueFunction,
    block: BinaryFunction,
    resultHolder: AtomicReference<Any>,
    timeoutBlock: Function0<*>,
    timeoutMs: Semaphore,
    errorResult: BinaryFunction
): Any = ParallelCheck.runGuarded(resultHolder, timeoutBlock, timeoutMs, errorResult, "movie_categories", source, block)
