/*
 * Sort key for subtitle tracks: the position of the track's normalized language code in
 * preferredOrder, so languages listed earlier sort first.
 */
package com.renmerix.mooda.tv.activities

import app.core.TrackItem
import kotlin.jvm.internal.Lambda

internal class OrderSubtitleTracksIndexKey(private val preferredOrder: List<String>, private val activity: SeriesPlayerActivity) : Lambda<Any>(1),
        Function1<Any, Any> {
    public override operator fun invoke(value: Any): Any {
        val it: TrackItem = (value as TrackItem)

        val lang: String = SeriesPlayerActivity.normalizeLanguageCode(it.language)
        val idx: Int = preferredOrder.indexOf(element = lang)
        // Languages absent from preferredOrder get Int.MAX_VALUE and therefore sort after every
        // listed language.
        return if (idx < 0) Int.MAX_VALUE else idx
    }
}
