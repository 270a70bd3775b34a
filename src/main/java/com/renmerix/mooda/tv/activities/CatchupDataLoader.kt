/*
 * Loads archive EPG data for a channel off the main thread, then rebuilds the activity's catch-up
 * list from it on the main thread. loadCatchupData brings the repository's time-zone offset in
 * line with the saved setting, fetches the archive EPG and hands the result to loadCatchupPrograms
 * under Dispatchers.Main. loadCatchupPrograms drops results that no longer match the activity's
 * state, fills catchupItems with past programs plus the current one, refreshes the adapter and
 * scrolls to the last entry.
 */
package com.renmerix.mooda.tv.activities

import android.app.Activity
import app.core.Channel2
import app.core.EpgData
import app.core.EpgRepository
import app.core.HistoryRange
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The position argument is passed on as the request id that loadCatchupPrograms compares with
 * activity.catchupRequestId, and streamId is passed on as its catchupUrl; any failure other than
 * cancellation is only logged and leaves the list unchanged.
 */
internal suspend fun loadCatchupData(activity: MainActivity, streamId: String, channel: Channel2, position: Int) {
    try {
        val repo: EpgRepository =
            EpgRepository.requestLimiter.getCachedInfo(activity.serverUrl, activity.username, activity.password)

        val prefs = activity.getSharedPreferences("mooda_settings", Activity.MODE_PRIVATE)
        // Falls back to 0 when the setting has never been saved.
        val savedOffset = prefs.getInt("epg_offset_hours", 0)
        if (repo.timeZoneOffsetHours != savedOffset) {
            repo.timeZoneOffsetHours = savedOffset
            // Offset changed: drop the cached EPG data
            synchronized(repo.lock) {
                // Both updates happen inside repo.lock, so other code that takes the same lock
                // sees them together.
                repo.lastSyncTime++
                repo.cache.clear()
            }
        }

        // A null result is only logged, so the existing catch-up list stays as it was.
        val epg: EpgData? = repo.fetchEpg(streamId, channel.name, false, HistoryRange.ARCHIVE)

        if (epg != null) {
            MainActivity.debugLog("\u00f0\u0178\u201c\u00ba Catch-up Data: Recieved ${epg.programs.size} programs")

            // catchupItems and the adapter are UI state, so the rebuild must run on the main
            // dispatcher.
            withContext(Dispatchers.Main) {
                loadCatchupPrograms(activity, position, channel, epg, streamId)
            }
        } else {
            MainActivity.debugLog("\u00e2\u009d\u0152 EpgManager returned NULL for channel $streamId")
        }

    } catch (e: Exception) {
        // Cancellation is rethrown so the coroutine can still be cancelled; handling it like the
        // other exceptions would swallow the cancel.
        if (e is CancellationException) throw e
        MainActivity.debugLog("[CATCHUP] Load failed: ${e.javaClass.simpleName}")
    }
}

internal fun loadCatchupPrograms(
    activity: MainActivity,
    requestId: Int,
    channel: Channel2,
    epgData: EpgData,
    catchupUrl: String
) {
    // The result is dropped if time-shift mode is off, the activity is ending, or a newer request
    // id has replaced this one.
    if (!activity.timeShiftActive || activity.isFinishing || activity.isDestroyed || requestId != activity.catchupRequestId) return

    val current = activity.currentChannel
    // It is also dropped if another channel was tuned while the load was running.
    if (current == null || current.streamId != channel.streamId) return

    if (epgData.programs.isNotEmpty()) {
        val firstApi = epgData.programs.first()
        MainActivity.debugLog("\u00f0\u0178\u00a7\u0090 EPG Data: ${epgData.programs.size} programs found.")
        MainActivity.debugLog("\u00f0\u0178\u00a7\u0090 Sample: ${firstApi.title} starts at ${SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(Date(firstApi.startTime * 1000))}")
    }

    // EPG start times are in seconds, so the clock is converted to match; the log lines multiply
    // by 1000 to convert back.
    val now = System.currentTimeMillis() / 1000
    val list = epgData.sortedPrograms

    val currentProgram = epgData.getProgramAt(now)
    // When the EPG has no program at now, the activity's channelSource is asked instead, but only
    // if its channelId equals catchupUrl.
    val fallbackCurrent = currentProgram ?: activity.channelSource?.takeIf { it.channelId == catchupUrl }?.getProgramAt(now)
    // Keeps programs that started at or before now, minus the current one matched by start time so
    // it is not listed twice; with now at 1000, starts of 400, 700 and 900, and the current
    // program starting at 900, this keeps 400 and 700, and 900 is appended below.
    val pastPrograms = list.filter { it.startTime <= now && (fallbackCurrent == null || it.startTime != fallbackCurrent.startTime) }

    activity.catchupItems.clear()
    activity.catchupItems.addAll(pastPrograms)

    if (fallbackCurrent != null) {
        // The matching entry from the EPG list is used in place of the fallback object when the
        // start times agree.
        val programToAdd = list.firstOrNull { it.startTime == fallbackCurrent.startTime } ?: fallbackCurrent
        activity.catchupItems.add(programToAdd)
    }

    if (activity.catchupItems.isNotEmpty()) {
        val firstItem = activity.catchupItems.first()
        val lastItem = activity.catchupItems.last()
        val sdfPreview = SimpleDateFormat("dd/MM HH:mm", Locale.getDefault())
        val rangePreview = "${sdfPreview.format(Date(firstItem.startTime * 1000))} - ${sdfPreview.format(Date(lastItem.startTime * 1000))}"
        MainActivity.debugLog("\u00f0\u0178\u201c\u2039 Ar\u015fiv List: ${activity.catchupItems.size} programs (Archive + Current) [$rangePreview]")
    } else {
        MainActivity.debugLog("\u00e2\u0161\u00a0\u00ef\u00b8\u008f Ar\u015fiv List: EMPTY.")
    }

    // The adapter gets the same list instance and is then fully redrawn.
    activity.catchupAdapter?.apply {
        items = activity.catchupItems
        notifyDataSetChanged()
    }

    activity.updateTimeShiftUi()
    // Scrolls to the last entry, which is the current program whenever one was found.
    if (activity.catchupItems.isNotEmpty() && activity.channelRecycler2 != null) {
        activity.scrollToChannel(activity.catchupItems.lastIndex)
    } else {
        MainActivity.debugLog("\u00e2\u0161\u00a0\u00ef\u00b8\u008f Catch-up list is empty after filtering")
    }
}
