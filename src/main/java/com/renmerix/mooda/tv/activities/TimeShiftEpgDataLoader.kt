package com.renmerix.mooda.tv.activities

import app.core.Channel2
import app.core.EpgData
import app.core.EpgRepository
import app.core.HistoryRange

/**
 * Loads the short EPG of a channel using the activity's server credentials.
 */
internal class TimeShiftEpgDataLoader(
    private val activity: MainActivity,
    private val channel: Channel2
) {
    /**
     * Requests the short history range without forcing a refresh; the stream id is sent as text.
     */
    suspend fun load(): EpgData? = EpgRepository.requestLimiter
        .getCachedInfo(activity.serverUrl, activity.username, activity.password)
        .fetchEpg(
            channel.streamId.toString(),
            channel.name,
            false,
            HistoryRange.SHORT
        )
}
