/*
 * Moves focus row by row through a RecyclerView while a hold is active. Each advance asks
 * ChannelRowFocus to focus a row, then reads back which adapter position really holds focus. It
 * reposts task only while scheduled is set and the target is not yet reached. The generation
 * counter makes cancel invalidate callbacks that are still pending.
 */
package com.renmerix.mooda.tv.activities

import app.core.AppHelper

import androidx.recyclerview.widget.RecyclerView

class ChannelHeldNavigation(
    val recycler: RecyclerView
) {
    /**
     * The repeat delay between steps is 65 ms in glossy TV mode and 100 ms otherwise.
     */
    val holdDelayMillis = if (AppHelper.isGlossyTvMode(recycler.context)) {
        65L
    } else {
        100L
    }
    var holdThreshold = 130
    var generation = 0
    var scheduled = false
    var advancing = false
    var focusedPosition: Int = -1
    val task = NavigationTask(this, 0)

    // Moves focus to the given row; keeps stepping while the hold is active until the target row is reached.
    fun advance(position: Int, targetPosition: Int) {
        // The generation is captured now, so a result that arrives after cancel() or a newer
        // advance sees a different value and is dropped.
        val expected = generation
        advancing = true
        ChannelRowFocus.focusRow(recycler, position, {
            // This condition holds only while no cancel has happened and the list is still shown.
            expected == generation && recycler.isShown
        }) ok@{ success ->
            if (expected != generation) {
                return@ok
            }

            advancing = false
            if (!success) {
                cancel()
                return@ok
            }

            // Focus may sit on a child inside the row, so the containing item view is found before
            // its position is read.
            val currentFocus = recycler.findFocus()
                ?.let(recycler::findContainingItemView)
            val currentPosition = currentFocus
                ?.let(recycler::getChildAdapterPosition)
                ?.takeIf { it != RecyclerView.NO_POSITION }
            if (currentPosition == null) {
                cancel()
                return@ok
            }

            focusedPosition = currentPosition
            if (currentPosition == targetPosition) {
                scheduled = false
                recycler.removeCallbacks(task)
            } else if (scheduled) {
                // Without scheduled set, reaching a non-target row just stops here.
                recycler.postDelayed(task, holdDelayMillis)
            }
        }
    }

    /**
     * Bumping generation makes any in-flight focus callback ignore its result, and removing task
     * stops queued steps.
     */
    fun cancel() {
        generation += 1
        scheduled = false
        advancing = false
        recycler.removeCallbacks(task)
        focusedPosition = -1
    }
}
