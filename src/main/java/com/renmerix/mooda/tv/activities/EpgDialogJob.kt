/*
 * Keeps an open programme-guide dialog filled for one channel. It fetches the channel's daily
 * guide, sorts it off the main thread and passes new lists to MainActivity.smartRefreshTask,
 * repeating every minute. listRef holds the list on screen and is shared with that task. The loop
 * ends once the scope is cancelled or the dialog or activity goes away.
 */
package com.renmerix.mooda.tv.activities

import android.app.Dialog
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.core.Channel2
import app.core.ChannelState2
import app.core.EpgData
import app.core.EpgRepository
import app.core.HistoryRange
import app.core.ValueHolder4
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext

internal class EpgDialogJob(
    private val activity: MainActivity,
    private val dialog: Dialog,
    private val channel: Channel2,
    private val progressBar: ProgressBar,
    private val listRef: ValueHolder4,
    private val recyclerView: RecyclerView,
    private val emptyView: TextView,
    private val adapter: ChannelState2,
    private val holder: ValueHolder4,
    private val titleView: TextView,
    private val subtitleView: TextView,
    private val footerView: TextView,
    private val showAll: Boolean,
) {
    suspend fun run(scope: CoroutineScope) {
        // Looked up once before the loop and reused by every refresh.
        val repo = EpgRepository.requestLimiter.getCachedInfo(activity.serverUrl, activity.username, activity.password)
        var isFirst = true
        while (true) {
            if (!isAlive(scope)) return
            // After the first load, refresh only while the dialog window has focus.
            if (isFirst || hasWindowFocus()) {
                try {
                    val epg: EpgData? = repo.fetchEpg(channel.getStreamId().toString(), channel.getName(), false, HistoryRange.DAILY)
                    // The fetch suspends, so the dialog may have closed meanwhile; check before
                    // touching views.
                    if (!isAlive(scope)) return
                    progressBar.visibility = View.GONE
                    if (epg != null && !epg.getPrograms().isEmpty()) {
                        val cleaned = withContext(Dispatchers.Default) { epg.getSortedPrograms() }
                        // Sorting also suspends, so the dialog and activity are checked again
                        // before the result is applied.
                        if (!dialog.isShowing || activity.isFinishing || activity.isDestroyed) return
                        applyList(cleaned, isFirst)
                    } else if ((listRef.value as List<*>).isEmpty()) {
                        emptyView.visibility = View.VISIBLE
                    }
                } catch (e: CancellationException) {
                    // Rethrown so cancellation ends the loop instead of counting as a failed
                    // fetch.
                    throw e
                } catch (e: Exception) {
                    // Other errors show the fallback and keep polling, unless the dialog has
                    // closed.
                    if (!showFallback()) return
                }
            }
            // The wait comes after each pass, so the first fetch is immediate and later ones are
            // 60 s apart.
            delay(60_000L)
            isFirst = false
        }
    }

    private fun isAlive(scope: CoroutineScope): Boolean =
        scope.isActive && dialog.isShowing && !activity.isFinishing && !activity.isDestroyed

    private fun hasWindowFocus(): Boolean =
        dialog.window?.decorView?.hasWindowFocus() ?: false

    private fun showFallback(): Boolean {
        if (!dialog.isShowing) return false
        progressBar.visibility = View.GONE
        if ((listRef.value as List<*>).isEmpty()) emptyView.visibility = View.VISIBLE
        return true
    }

    private fun applyList(list: Any?, isFirst: Boolean) {
        // On a refresh with an equal list, only the rows on screen are rebound; the first load
        // always goes through smartRefreshTask.
        if (!isFirst && list == listRef.value) {
            refreshVisibleRange()
        } else {
            listRef.value = list
            MainActivity.smartRefreshTask(recyclerView, adapter, holder, titleView, emptyView, activity, subtitleView, footerView, showAll, listRef, channel, dialog, isFirst)
        }
    }

    private fun refreshVisibleRange() {
        val lm = recyclerView.layoutManager as? LinearLayoutManager
        val first = lm?.findFirstVisibleItemPosition() ?: -1
        val last = lm?.findLastVisibleItemPosition() ?: -1
        val listAdapter = recyclerView.adapter ?: return
        // Stays -1 without a LinearLayoutManager, which makes this return early.
        if (first < 0 || last < first) return
        // Example: first 3, last 7 rebinds 5 rows from position 3.
        listAdapter.notifyItemRangeChanged(first, last - first + 1)
    }
}
