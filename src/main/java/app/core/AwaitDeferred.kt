/*
 * Adapts a Deferred into a suspend function of CoroutineScope that ignores the scope and awaits
 * the result.
 */
package app.core

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred

private class AwaitDeferred<T>(private val deferred: Deferred<T>) : suspend (CoroutineScope) -> T { override suspend operator fun invoke(scope: CoroutineScope): T = deferred.await() }
