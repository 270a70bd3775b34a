package com.renmerix.mooda.tv.activities

import app.core.Channel2
import kotlinx.coroutines.Deferred

internal suspend fun runFallbackSystemCheck(
    fallbackRequest: Deferred<*>,
    requestId: Long,
    activity: MainActivity,
    channel: Channel2?,
    position: Int
) {
    // The checks run only after the fallback completes, against the state at that moment.
    fallbackRequest.await()
    // The request still counts if it is the current tune request or the last recorded one
    val requestStillLive = requestId == activity.tuneRequestStartMs || requestId == activity.lastRequestTime
    // Every condition must hold; a change of channel, focus or category skips initSmartCache.
    if (channel != null && activity.matchesLastWatched(channel) && !activity.isFinishing && !activity.isDestroyed &&
        requestStillLive && position == activity.focusedChannelIndex &&
        activity.settingsPrefs.getString("last_category_id", "all") == "888") {
        activity.initSmartCache()
    }
}
