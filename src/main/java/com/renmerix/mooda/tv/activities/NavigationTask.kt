/*
 * Runnable with two jobs, picked by kind. Kind 0 steps focus through a channel RecyclerView while
 * a key is held. It reads its state from the ChannelHeldNavigation target and moves a third of the
 * visible rows up or down. It reposts itself after each successful focus, as long as the hold is
 * still scheduled. Any other kind sends the installation event for the login activity and blocks
 * the calling thread while it does so.
 */
package com.renmerix.mooda.tv.activities

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.core.AppUtils2
import app.core.CommonUtils
import app.core.DeviceInstallationService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.runBlocking

class NavigationTask(
    val target: Any,
    val kind: Int
) : Runnable {

    override fun run() {
        when (kind) {
            0 -> {
                val navigation = target as ChannelHeldNavigation
                // Skips when the hold is not scheduled or a previous step is still focusing, so
                // steps never overlap.
                if (!navigation.scheduled || navigation.advancing) return
                val recycler = navigation.recycler
                // A detached or hidden list cancels the hold.
                if (!recycler.isAttachedToWindow || !recycler.isShown) {
                    navigation.cancel()
                    return
                }
                val manager = recycler.layoutManager as? LinearLayoutManager
                ?: run {
                    navigation.cancel()
                    return
                }

                val first = manager.findFirstVisibleItemPosition()
                val last = manager.findLastVisibleItemPosition()
                // No visible rows or an empty adapter ends the hold.
                if (first == RecyclerView.NO_POSITION || last == RecyclerView.NO_POSITION ||
                    manager.itemCount == 0) {
                    navigation.cancel()
                    return
                }

                // Start from the focused row, else the remembered position, else the first visible row.
                val focused =
                    recycler.findFocus()?.let { recycler.findContainingItemView(it) }
                        ?.let { recycler.getChildAdapterPosition(it) }
                        ?.takeIf { it != RecyclerView.NO_POSITION }
                // The remembered position is used only if it lies within 0 until itemCount.
                val current = focused ?: navigation.focusedPosition.takeIf { it in 0..<manager.itemCount }
                ?: first

                // Move by a third of the visible rows, at least one.
                val step = ((last - first + 1) / 3).coerceAtLeast(1)

                // FOCUS_DOWN moves forward and any other value moves backward. With 9 visible rows
                // the step is 3, so moving up from row 1 gives -2, which is clamped to 0.
                val targetPosition = (current + if (navigation.holdThreshold == View.FOCUS_DOWN) step else -step)
                .coerceIn(0, manager.itemCount - 1)

                // The generation is captured so that callbacks from a cancelled or restarted hold
                // are ignored; focusRow uses the same check to decide whether the step is still
                // valid.
                val generation = navigation.generation
                // Set before focusing so re-entrant runs return early until the callback clears
                // it.
                navigation.advancing = true
                ChannelRowFocus.focusRow(recycler, targetPosition, { generation == navigation.generation }) { focusedRow ->
                    if (generation == navigation.generation) {
                        if (focusedRow) {
                            navigation.advancing = false
                            // The next step follows while the key is still held, as in
                            // ChannelHeldNavigation.advance.
                            if (navigation.scheduled) recycler.postDelayed(this, navigation.holdDelayMillis)
                        } else {
                            // On failure, the starting row is remembered for the next hold and the
                            // hold is cancelled.
                            navigation.focusedPosition = current
                            navigation.cancel()
                        }
                    }
                }
            }
            else -> {
                val activity = target as LoginActivity
                try {
                    val identity = AppUtils2.buildDeviceIdentity(activity)
                    // Blocks this thread until the event is sent; any failure is only logged.
                    // The installation report is DeviceInstallationService (sent once per install).
                    runBlocking(block = DeviceInstallationService(activity, identity.mac12, identity.id16, null) as suspend CoroutineScope.() -> Any?)
                } catch (ex: Exception) {
                    CommonUtils.logError("Failed to send installation event: ", ex.message, "LoginActivity")
                }
            }
        }
    }
}
