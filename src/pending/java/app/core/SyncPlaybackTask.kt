/*
 * Computes a title for the list on the IO dispatcher. Then, only if both session counters still
 * equal the passed generations, it stores the list as pending data and relaunches the scheduler
 * when that title is new.
 */
package app.core

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun syncPlaybackTask(
    titleGeneration: Long,
    vs: SessionSync,
    requestGeneration: Long,
    list: List<Any?>,
    it: RetryScheduler,
    useVisibleLogs: Boolean,
    filters: List<Any?>
) {
    val logTag = withContext(Dispatchers.IO) {
        computeListTitle(useVisibleLogs, filters, list)
    }
    // Apply the result only if the session has not moved on in the meantime
    if (titleGeneration == vs.generation && requestGeneration == vs.resetCount) {
        vs.hasData = true
        vs.pendingItems = list
        if (logTag != null) {
            // A null title, a repeated title or a busy scheduler leaves the scheduler untouched.
            if (logTag != it.lastTitle && !it.isBusy) {
                it.lastTitle = logTag
                it.relaunch()
            }
        }
    }
}
