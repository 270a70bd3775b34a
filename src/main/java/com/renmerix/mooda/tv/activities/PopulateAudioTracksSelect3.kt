/*
 * Handles choosing an audio track entry by asking the activity to switch audio to that track's
 * group and index.
 */
package com.renmerix.mooda.tv.activities

import androidx.media3.common.C
import app.core.TrackItem

internal class PopulateAudioTracksSelect3(
    private val activity: MoviePlayerActivity,
) : Function1<TrackItem, Unit> {
    override fun invoke(track: TrackItem) {
        // An entry that is already selected makes no selectTrack call.
        if (!track.isSelected) {
            activity.selectTrack(C.TRACK_TYPE_AUDIO, track.groupIndex, track.trackIndex)
        }
    }
}
