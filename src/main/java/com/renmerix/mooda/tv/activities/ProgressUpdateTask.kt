/*
 * Each run checks the bound activity and its active engine, refreshes progress and reposts itself
 * after 1000 ms; skipping the repost ends the loop, so restarting needs a fresh post.
 */
package com.renmerix.mooda.tv.activities

import androidx.media3.common.Player

/**
 * One-second progress polling of the film player or the episode player; it reposts itself only
 * while playback goes on.
 */
class ProgressUpdateTask private constructor(
    private val movie: MoviePlayerActivity?,
    private val series: SeriesPlayerActivity?
) : Runnable {

    constructor(activity: MoviePlayerActivity) : this(activity, null)

    constructor(activity: SeriesPlayerActivity) : this(null, activity)

    override fun run() {
        // Each public constructor sets exactly one activity, so series is non-null whenever movie
        // is null.
        if (movie != null) runMovie(movie) else runSeries(series!!)
    }

    private fun runMovie(activity: MoviePlayerActivity) {
        val isPlaying = if (activity.usingVlc) activity.vlcPlayer?.isPlaying() == true
                        else activity.exoPlayer?.isPlaying == true
        // The active engine must report playing, so pausing a film stops the polling.
        if (!activity.stopRequested && !activity.isDestroyed && !activity.isFinishing && isPlaying) {
            activity.updateProgressUI()
            activity.progressHandler.postDelayed(this, 1000)
        }
    }

    private fun runSeries(activity: SeriesPlayerActivity) {
        if (activity.closing || activity.isDestroyed || activity.isFinishing) return

        val shouldRun = if (activity.vlcActive) {
            activity.vlcPlayer?.isPlaying() == true
        } else {
            // Unlike the film check, paused or buffering Exo playback keeps polling; only IDLE,
            // ENDED or a null player stops it.
            val playerState = activity.exoPlayer?.playbackState ?: Player.STATE_IDLE
            playerState != Player.STATE_IDLE && playerState != Player.STATE_ENDED
        }

        if (!shouldRun) return

        activity.updateProgress()
        activity.progressHandler.postDelayed(this, 1_000L)
    }
}
