package com.renmerix.mooda.tv.activities

import kotlin.jvm.internal.Lambda

internal class VlcSessionNavigateAction(
    val activity: SeriesPlayerActivity,
    val sessionId: Long?
) : Lambda<Unit>(0), () -> Unit {
    override fun invoke() {
        // Auto-advance is suppressed for stale sessions or when skipNextEpisodePrompt is set.
        if (activity.isVlcSessionCurrent(sessionId) && !activity.skipNextEpisodePrompt) {
            activity.navigateEpisode(1)
        }
    }
}
