/*
 * Callback that selects a subtitle track by sending its group and track index to
 * applyTrackSelection with type 3.
 */
package com.renmerix.mooda.tv.activities

import app.core.TrackItem
import kotlin.jvm.internal.Lambda

internal class PopulateSubtitleTracksSetter(private val activity: SeriesPlayerActivity) : Lambda<Any>(1),
        Function1<Any, Any> {
    public override operator fun invoke(value: Any): Any {
        val trackItem: TrackItem = (value as TrackItem)
        // Unlike the audio setters, there is no isSelected check, so even the current track is
        // applied again.
        val groupIdx: Int = trackItem.groupIndex
        val trackIdx: Int = trackItem.trackIndex
        // 3 = text (subtitle) track type
        SeriesPlayerActivity.applyTrackSelection(activity, 3, groupIdx, trackIdx)
        return Unit
    }
}
