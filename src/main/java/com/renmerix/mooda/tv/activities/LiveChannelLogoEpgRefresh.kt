/*
 * Refetches the EPG behind the channel logo overlay when the stored data for the playing channel
 * has no program that is still running or upcoming.
 */
package com.renmerix.mooda.tv.activities

import app.core.EpgRepository
import app.core.HistoryRange
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun refreshLogoEpg(activity: MainActivity, channelId: Int) {
    // Returns at once unless the id is the channel now playing.
    val channel = activity.currentChannel?.takeIf { it.streamId == channelId } ?: return
    val now = System.currentTimeMillis()
    // endTime is in seconds and now is in ms, hence the ×1000. Missing data, or data for another
    // channel, counts as not live.
    val logoEpgIsLive = activity.channelSource?.takeIf { it.channelId == channelId.toString() }
        ?.sortedPrograms?.any { it.endTime * 1000L > now } == true
    if (!logoEpgIsLive) {
        val epg = withContext(Dispatchers.IO) {
            val repository: EpgRepository =
                EpgRepository.requestLimiter.getCachedInfo(activity.serverUrl, activity.username, activity.password)
            repository.fetchEpg(channelId.toString(), channel.epgChannelId, false, HistoryRange.SHORT)
        }
        // The channel and activity are checked again after the IO call, because the user may have
        // switched channels or closed the activity meanwhile. In that case the result is dropped.
        activity.currentChannel?.takeIf { it.streamId == channelId }
            ?.takeUnless { activity.isFinishing || activity.isDestroyed }
            ?.let { activity.channelSource = epg }
    }
}
