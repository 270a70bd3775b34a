package com.renmerix.mooda.tv.activities

internal class ProgressUpdateTask(private val activity: MoviePlayerActivity) : Runnable {
        override fun run() {
            // Reads the state of whichever engine is active. A null player counts as not playing.
            val isPlaying = if (activity.usingVlcFallback) activity.vlcPlayer?.isPlaying == true
                            else activity.exoPlayer?.isPlaying == true
            // Reposts every 1000 ms only while playing. Once paused, stopped or finishing, the
            // loop ends and has to be posted again to resume.
            if (!activity.progressStopped && !activity.isDestroyed && !activity.isFinishing && isPlaying) {
                activity.updateProgress()
                activity.progressHandler.postDelayed(this, 1000)
            }
        }
    }
