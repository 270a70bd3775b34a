package com.renmerix.mooda.tv.activities

import android.app.Activity
import app.core.Channel2
import app.core.EpgRepository
import app.core.EpgResponse
import app.core.HistoryRange
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun loadCatchupData(activity: MainActivity, streamId: String, channel: Channel2, position: Int) {
    try {
        val repo: EpgRepository =
            EpgRepository.requestLimiter.getCachedInfo(activity.serverUrl, activity.username, activity.password)

        val prefs = activity.getSharedPreferences("mooda_settings", Activity.MODE_PRIVATE)
        val savedOffset = prefs.getInt("epg_offset_hours", 0)
        // The saved offset defaults to 0 when unset, and it is applied to the repository before
        // fetching.
        if (repo.timeZoneOffsetHours != savedOffset) {
            repo.timeZoneOffsetHours = savedOffset
            // Offset changed: drop the cached EPG data
            synchronized(repo.lock) {
                // lastSyncTime is bumped and the cache cleared under the same lock, so other
                // holders of repo.lock see both changes together.
                repo.lastSyncTime++
                repo.cache.clear()
            }
        }

        val epg: EpgResponse? = repo.fetchEpg(streamId, channel.name, force = false, range = HistoryRange.ARCHIVE)

        if (epg != null) {
            activity.debugLog("\u00f0\u0178\u201c\u00ba Catch-up Data: Recieved ${epg.programs.size} programs")

            // Only presenting the data runs on the main dispatcher; the fetch stays on the
            // caller's context.
            withContext(Dispatchers.Main) {
                presentCatchupData(activity, position, channel, epg, streamId)
            }
        } else {
            activity.debugLog("\u00e2\u009d\u0152 EpgManager returned NULL for channel $streamId")
        }

    } catch (e: Exception) {
        // Cancellation is rethrown so the coroutine stops normally and is not logged as a failed
        // load.
        if (e is CancellationException) throw e
        activity.debugLog("[CATCHUP] Load failed: ${e.javaClass.simpleName}")
    }
}
