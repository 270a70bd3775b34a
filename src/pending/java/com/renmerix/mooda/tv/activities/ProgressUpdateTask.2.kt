package com.renmerix.mooda.tv.activities

import androidx.media3.common.Player

class ProgressUpdateTask(
    val activity: SeriesPlayerActivity
) : Runnable {
    override fun run() {
        if (activity.closing || activity.isDestroyed || activity.isFinishing) return

        val shouldRun = if (activity.vlcActive) {
            activity.vlcPlayer?.isPlaying() == true
        } else {
            // A missing ExoPlayer counts as idle, which stops the loop.
            val playerState = activity.exoPlayer?.playbackState ?: Player.STATE_IDLE
            playerState != Player.STATE_IDLE && playerState != Player.STATE_ENDED
        }

        // Returning without reposting ends the one-second polling until something restarts it.
        if (!shouldRun) return

        activity.updateProgress()
        activity.progressHandler.postDelayed(this, 1_000L)
    }
}
