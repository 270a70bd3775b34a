/*
 * Sort key that puts tracks ThemeHelper accepts as preferred subtitles, judged by label and
 * language, ahead of the rest: 0 for preferred, 1 otherwise.
 */
package com.renmerix.mooda.tv.activities

import app.core.ThemeHelper
import app.core.TrackItem

private class OrderSubtitleTrackPriority(
    private val activity: MoviePlayerActivity,
) : Function1<TrackItem, Int> {
    override fun invoke(track: TrackItem): Int {
        val isPreferred = ThemeHelper.isPreferredSubtitle(
            track.label,
            track.language,
        )
        return if (isPreferred) 0 else 1
    }
}
