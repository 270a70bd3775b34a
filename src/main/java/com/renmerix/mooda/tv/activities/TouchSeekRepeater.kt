package com.renmerix.mooda.tv.activities

class TouchSeekRepeater(
    val activity: SeriesPlayerActivity,
    val seekId: Int
) : Runnable {
    override fun run() {
        // Repeating stops once the touch ends or a different seek step is selected.
        if (activity.touchSeekPending && activity.seekStepIndex == seekId) {
            activity.seekRepeatCount++
            activity.seekByStep(seekId)
            activity.touchHandler.postDelayed(this, activity.remoteSeekStepMs)
        }
    }
}
