package com.renmerix.mooda.tv.activities

import app.core.PlaybackSession

/**
 * Finalizes player setup once the series VLC teardown gate has been passed.
 *
 * Clears the pending setup job and, if [playerSession] is still the current session and the player
 * is ready, applies the given resume position.
 */
private suspend fun MoviePlayerActivity.setupAuthorizedPlayer(
    playerSession: PlaybackSession,
    resumePositionMs: Long?,
) {
    // Nothing below runs until VLC teardown has finished.
    vlcTeardownGate.awaitTeardown()

    setupPlayerJob = null
    // A missing or replaced session, or an unready player, skips the resume and keeps
    // pendingResumePosition.
    val activeSession = currentSession
    if (activeSession == null) return
    if (activeSession.id != playerSession.id) return
    if (!isPlayerReady()) return

    applyResumePosition(resumePositionMs)
    pendingResumePosition = null
}
