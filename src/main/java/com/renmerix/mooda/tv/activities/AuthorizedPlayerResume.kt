package com.renmerix.mooda.tv.activities

import app.core.PlaybackSession

internal suspend fun resumeAuthorizedPlayer(
    activity: SeriesPlayerActivity,
    session: PlaybackSession,
    positionMs: Long
) {
    activity.vlcTeardownGate.awaitPending()
    activity.playbackJob = null

    val currentSession = activity.playbackSession
    // The session may change while teardown suspends, so a stale resume must not start playback.
    if (currentSession?.generation != session.generation) return
    if (!activity.isInteractive()) return

    activity.startPlayback(positionMs)
    activity.resumeSeekMs = null
}
