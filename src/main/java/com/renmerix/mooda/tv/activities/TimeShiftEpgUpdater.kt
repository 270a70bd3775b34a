package com.renmerix.mooda.tv.activities

import app.core.Channel2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Loads the current channel's EPG for the time-shift overlay and applies it
 * only if time shift is still active for the same request and channel.
 * Failures other than cancellation are only logged.
 */
private class TimeShiftEpgUpdater(
    private val activity: MainActivity,
    private val index: Int,
    private val channelInfo: Channel2
) {
    suspend fun run() {
        try {
            // Only the load runs on the IO dispatcher; the UI updates below run in the caller's
            // context.
            val epg = withContext(Dispatchers.IO) { TimeShiftEpgDataLoader(activity, channelInfo).load() }
            if (epg != null && activity.timeShiftActive && index == activity.catchupFocusIndex) {
                // A channel switch or a closing activity during the load makes the result stale,
                // so it is dropped.
                if (activity.currentChannel?.streamId != channelInfo.streamId || activity.isFinishing || activity.isDestroyed) return
                activity.channelSource = epg
                activity.epgTitleOverlay?.refresh()
                activity.updateTimeShiftUi()
            }
        } catch (e: Exception) {
            // Cancellation is rethrown so the coroutine still stops instead of being logged.
            if (e is kotlinx.coroutines.CancellationException) throw e
            MainActivity.debugLog("[TIMESHIFT] EPG unavailable: ${e.javaClass.simpleName}")
        }
    }
}
