package com.renmerix.mooda.tv.activities

/**
 * Refreshes the time-shift UI once a second by reposting itself on uiHandler.
 */
class TimeShiftUpdateRunnable(private val activity: MainActivity) : Runnable {
    override fun run() {
        activity.updateTimeShiftUi()
        activity.uiHandler.postDelayed(this, 1000)
    }
}
