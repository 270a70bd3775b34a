package com.renmerix.mooda.tv.activities

import app.core.yp
import android.view.View
import android.widget.TextView

/**
 * Forwards three untyped arguments to applyPhoneTrackItemSizing on the receiver; wrong types throw
 * ClassCastException.
 */
internal class SubtitleTrackSizingReference(
    arity: Int,
    owner: Class<*>,
    receiver: Any,
    name: String,
    signature: String
) : yp(arity, owner, receiver, name, signature),
    (Any?, Any?, Any?) -> Any? {
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        (receiver as SeriesPlayerActivity).applyPhoneTrackItemSizing(
            p1 as View,
            p2 as TextView,
            p3 as Boolean
        )
        return Unit
    }
}
