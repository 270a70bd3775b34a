package com.renmerix.mooda.tv.activities

import app.core.Category

/**
 * The live screen in glossy TV mode (MainActivity.getGlossyController, null in the classic
 * layout): keeps the category grid on the focused category, fetches the info bar's EPG again when
 * the current programme ends, and stops the grid's animations once the overlay is hidden.
 */
class GlossyTvController(private val activity: MainActivity) {

    // The info bar's programme is over: fetch the EPG again (MainActivity.fetchEpgRunnable)
    private val expiryTask = Runnable { activity.fetchEpgRunnable.run() }

    // endTime is the current programme's end in seconds (EPG times); null (no EPG) schedules none
    fun setExpiryTimestamp(endTime: Long?) {
        activity.ioHandler.removeCallbacks(expiryTask)
        if (endTime != null) {
            val delayMs = endTime * 1000 - System.currentTimeMillis()
            activity.ioHandler.postDelayed(expiryTask, delayMs.coerceAtLeast(0L))
        }
    }

    // The grid follows the category focused in the menu
    fun updateCategoryMenu(index: Int, categories: List<Category>) {
        if (index in categories.indices) activity.categoryGrid?.selectedPosition = index
    }

    // The grid's running animations stop: their frames would update views nobody sees
    fun clearAnimations() {
        val grid = activity.categoryGrid ?: return
        for (i in 0 until grid.childCount) {
            grid.getChildAt(i).animate().cancel()
            grid.getChildAt(i).clearAnimation()
        }
    }
}
