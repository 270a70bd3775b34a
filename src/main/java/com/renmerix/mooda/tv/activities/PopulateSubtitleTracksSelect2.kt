/*
 * Handles choosing a subtitle track entry by passing its group and track index to the activity as
 * a text-track selection.
 */
package com.renmerix.mooda.tv.activities

import androidx.media3.common.C
import app.core.TrackItem

internal class PopulateSubtitleTracksSelect2(
    private val activity: MoviePlayerActivity,
) : Function1<TrackItem, Unit> {
    override fun invoke(track: TrackItem) {
        // No isSelected check here, so an active track is selected again.
        activity.selectTrack(C.TRACK_TYPE_TEXT, track.groupIndex, track.trackIndex)
    }
}
