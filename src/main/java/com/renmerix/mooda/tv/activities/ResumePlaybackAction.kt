package com.renmerix.mooda.tv.activities

import kotlin.jvm.internal.Lambda

internal class ResumePlaybackAction(
    val activity: SeriesPlayerActivity,
    val positionMs: Long
) : Lambda<Unit>(0), () -> Unit {
    override fun invoke() {
        // The background-stop flag and pending seek are cleared before restarting at positionMs.
        activity.stoppedInBackground = false
        activity.resumeSeekMs = null
        activity.startPlayback(positionMs)
    }
}
