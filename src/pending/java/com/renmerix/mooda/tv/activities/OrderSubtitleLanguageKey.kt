/*
 * Sort key for subtitle tracks: the label as normalized by TvHelpers, then lowercased.
 */
package com.renmerix.mooda.tv.activities

import app.core.TrackItem
import app.core.TvHelpers

private object OrderSubtitleLanguageKey : Function1<TrackItem, String> {
    override fun invoke(track: TrackItem): String =
        TvHelpers.normalizeLabel(track.label).lowercase()
}
