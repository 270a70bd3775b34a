/*
 * Sort key that gives 0 to tracks whose label and language together pass
 * ThemeHelper.isPreferredTrack and 1 to all others, so an ascending sort puts preferred tracks
 * first.
 */
package com.renmerix.mooda.tv.activities

import app.core.ThemeHelper
import app.core.TrackItem
import kotlin.jvm.internal.Lambda

internal class OrderSubtitleTracksLanguageCompare(private val activity: SeriesPlayerActivity) : Lambda<Any>(1),
        Function1<Any, Any> {
    public override operator fun invoke(value: Any): Any {
        val it: TrackItem = (value as TrackItem)

        return if (ThemeHelper.isPreferredTrack(arrayOf(it.label, it.language))) 0 else 1
    }
}
