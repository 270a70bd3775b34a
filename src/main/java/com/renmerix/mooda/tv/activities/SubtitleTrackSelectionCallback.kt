package com.renmerix.mooda.tv.activities

import app.core.TrackItem
import kotlin.jvm.internal.Lambda

internal class SubtitleTrackSelectionCallback(
    val activity: SeriesPlayerActivity
) : Lambda<Unit>(1), (Any?) -> Unit {
    override fun invoke(track: Any?) {
        // A non-TrackItem argument throws ClassCastException before any selection happens.
        val item = track as TrackItem
        // 3 selects the text (subtitle) track type
        activity.applyTrackSelection(3, item.groupIndex, item.trackIndex)
    }
}
