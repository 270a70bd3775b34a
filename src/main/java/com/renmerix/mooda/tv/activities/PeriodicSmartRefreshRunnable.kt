/*
 * Repeats a refresh check that reposts itself on hideHandler every inactivityTimeoutMs, and it
 * refreshes only while the activity is resumed.
 */
package com.renmerix.mooda.tv.activities

import androidx.lifecycle.Lifecycle

class PeriodicSmartRefreshRunnable(private val activity: MainActivity) : Runnable {
    override fun run() {
        MainActivity.debugLog("\u00e2\u008f\u00b0 PERIODIC CHECK: Looking for channel list changes...")
        if (activity.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
            MainActivity.debugLog("\u00e2\u008f\u00b0 App active - refreshing the complete Live TV list")
            activity.refreshInBackground(false)
        } else {
            MainActivity.debugLog("\u00e2\u008f\u00b0 App inactive - refresh postponed until return")
        }
        // The repost happens in both branches, so the loop keeps going while the activity is
        // paused and refreshes on the first tick after it resumes.
        activity.hideHandler.postDelayed(this, activity.inactivityTimeoutMs)
    }
}
