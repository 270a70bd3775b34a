package com.renmerix.mooda.tv.activities

import kotlin.jvm.internal.Lambda

internal class VlcPlaybackErrorCallback(
    val activity: SeriesPlayerActivity,
    val sessionId: Long?
) : Lambda<Unit>(1), (Any?) -> Unit {
    override fun invoke(message: Any?) {
        val msg = message as String
        // Errors from an outdated VLC session are dropped.
        if (!activity.isVlcSessionCurrent(sessionId)) {
            return
        }

        // Only exact matches map to specific classes; any other message, however close, becomes 3.
        val failureClass = when (msg) {
            "Invalid content URL" -> 1
            "VLC content video output failed" -> 2
            "VLC content playback failed" -> 5
            "VLC content initialization failed" -> 6
            "VLC content no video output" -> 7
            else -> 3
        }

        activity.handlePlaybackFailure(
            source = "vlc",
            expectedSessionId = sessionId,
            failureClassOverride = failureClass
        )
    }
}
