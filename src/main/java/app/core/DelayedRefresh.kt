/*
 * Waits 150 ms in a coroutine, then has the search fragment start its filter job.
 */
package app.core

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

class DelayedRefresh(private val target: ModernSearchFragment) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // If the coroutine is cancelled during this wait, launchFilterJob is never called.
        delay(150L)
        target.launchFilterJob()
    }
}
