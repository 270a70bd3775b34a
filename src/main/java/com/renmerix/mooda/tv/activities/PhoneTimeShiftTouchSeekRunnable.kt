package com.renmerix.mooda.tv.activities

class PhoneTimeShiftTouchSeekRunnable(
    private val seekPosition: Int,
    private val activity: MainActivity
) : Runnable {
    override fun run() {
        // Keeps repeating only while the same touch seek is still held
        if (activity.isFullscreen && activity.focusedIndex == seekPosition) {
            activity.seekTo(seekPosition)
            // Repeats every seekDelayMs; stops once fullscreen ends or focus moves.
            activity.timerHandler.postDelayed(this, activity.seekDelayMs)
        }
    }
}
