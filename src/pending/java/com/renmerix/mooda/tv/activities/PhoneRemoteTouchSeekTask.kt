/*
 * Reapplies one seek step repeatedly while a touch seek is held, rescheduling itself after
 * touchSeekDelayMs.
 */
package com.renmerix.mooda.tv.activities

internal class PhoneRemoteTouchSeekTask(
    private val activity: MoviePlayerActivity,
    private val seekIndex: Int
) : Runnable {
    override fun run() {
        // The task stops once the touch ends or the seek index moves, and then it does not repost.
        if (!activity.touchSeekActive || activity.currentSeekIndex != seekIndex) return
        activity.touchSeekCount++
        activity.applySeekIndex(seekIndex)
        activity.seekHandler.postDelayed(this, activity.touchSeekDelayMs)
    }
}
