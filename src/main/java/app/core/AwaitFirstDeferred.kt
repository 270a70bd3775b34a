package app.core

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.selects.select

/**
 * Suspends until the first of the two deferreds completes.
 */
internal suspend fun awaitFirst(
    scheduledJob: Deferred<Any?>,
    onPlaySelected: CompletableDeferred<Any?>,
): Any? =
    select {
        // True if the scheduled job finished first, false if play was chosen. If both are ready,
        // select prefers this first clause.
        scheduledJob.onAwait {
            true
        }
        onPlaySelected.onAwait {
            false
        }
    }
