/*
 * Sort key that gives each subtitle track the index of its normalized language code in
 * preferredCodes. A code that is the list's second entry gets 1.
 */
package com.renmerix.mooda.tv.activities

import app.core.TrackItem

private class OrderSubtitleTrackKey(
    private val preferredCodes: List<String>,
    private val activity: MoviePlayerActivity,
) : Function1<TrackItem, Int> {
    override fun invoke(track: TrackItem): Int {
        val normalized = activity.normalizeLanguageCode(track.language)
        // Languages missing from the preferred list sort last.
        return preferredCodes.indexOf(normalized).takeIf { it >= 0 } ?: Int.MAX_VALUE
    }
}
