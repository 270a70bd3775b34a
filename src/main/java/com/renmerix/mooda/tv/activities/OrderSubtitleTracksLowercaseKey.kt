/*
 * Turns a track item into a sort key: its label, repaired with TvHelpers.fixTurkishMojibake and
 * lowercased with Locale.ROOT so that ordering ignores case.
 */
package com.renmerix.mooda.tv.activities

import app.core.TrackItem
import app.core.TvHelpers
import java.util.Locale
import kotlin.jvm.internal.Lambda

internal object OrderSubtitleTracksLowercaseKey : Lambda<Any>(1), Function1<Any, Any> {
    public override operator fun invoke(value: Any): Any {
        val it: TrackItem = (value as TrackItem)
        return TvHelpers.fixTurkishMojibake(it.label).lowercase(locale = Locale.ROOT)
    }
}
