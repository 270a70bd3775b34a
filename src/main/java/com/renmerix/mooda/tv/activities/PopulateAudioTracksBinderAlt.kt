/*
 * Adapter callback that takes a row view, its name TextView and a phone-rail flag, and hands them
 * to applyPhoneTrackItemSizing2 for the activity.
 */
package com.renmerix.mooda.tv.activities

import android.view.View
import android.widget.TextView

internal class PopulateAudioTracksBinderAlt(private val receiver: SeriesPlayerActivity) : Function3<Any, Any, Any, Any> {
    public override operator fun invoke(a: Any, b: Any, c: Any): Any {
        val convertView: View = (a as View)
        val tvName: TextView = b as TextView
        val fromPhoneRail: Boolean = c as Boolean

        SeriesPlayerActivity.applyPhoneTrackItemSizing2(receiver, convertView, tvName, fromPhoneRail)
        return Unit
    }
}
