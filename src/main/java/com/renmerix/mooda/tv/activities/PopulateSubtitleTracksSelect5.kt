/*
 * Handles choosing a subtitle entry: the off entry disables the text track type through the
 * player's track selector, and any other entry is selected by its group and track index.
 */
package com.renmerix.mooda.tv.activities

import androidx.media3.common.C
import app.core.TrackItem

internal class PopulateSubtitleTracksSelect5(
    private val activity: MoviePlayerActivity,
) : Function1<TrackItem, Unit> {
    override fun invoke(track: TrackItem) {
        // A group index of -1 stands for the "subtitles off" entry.
        if (track.groupIndex == -1) {
            // When the activity has no track selector, choosing the off entry does nothing.
            activity.trackSelector?.let { selector ->
                selector.setParameters(
                    selector.buildUponParameters()
                        ?.setTrackTypeDisabled(C.TRACK_TYPE_TEXT, true)
                        ?.build()!!
                )
            }
        } else {
            activity.selectTrack(C.TRACK_TYPE_TEXT, track.groupIndex, track.trackIndex)
        }
    }
}
