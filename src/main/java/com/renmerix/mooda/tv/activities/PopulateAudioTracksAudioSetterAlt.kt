/*
 * Callback that switches audio to a chosen track by passing its group and track index to
 * applyTrackSelection with type 1.
 */
package com.renmerix.mooda.tv.activities

import app.core.TrackItem
import kotlin.jvm.internal.Lambda

internal class PopulateAudioTracksAudioSetterAlt(private val activity: SeriesPlayerActivity) : Lambda<Any>(1),
        Function1<Any, Any> {
    public override operator fun invoke(value: Any): Any {
        val trackItem: TrackItem = (value as TrackItem)
        // An already selected track is skipped, so choosing the current audio track triggers no
        // reselection.
        if (!trackItem.isSelected) {
            val groupIdx: Int = trackItem.groupIndex
            val trackIdx: Int = trackItem.trackIndex
            // 1 = audio track type
            SeriesPlayerActivity.applyTrackSelection(activity, 1, groupIdx, trackIdx)
        }
        return Unit
    }
}
