/*
 * Builds a season heading from the localized season_label string and a number. For example, 2
 * yields the label, a space, then "2".
 */
package com.renmerix.mooda.tv.activities

import com.renmerix.mooda.tv.R
import kotlin.jvm.internal.Lambda

internal class NavigateFreshEpisodeSeasonLabel(private val activity: SeriesPlayerActivity) : Lambda<Any>(1),
        Function1<Any, Any> {
    public override operator fun invoke(value: Any): Any {
        val season: Int = (value as Number).toInt()
        return "${activity.getString(R.string.season_label)} $season"
    }
}
