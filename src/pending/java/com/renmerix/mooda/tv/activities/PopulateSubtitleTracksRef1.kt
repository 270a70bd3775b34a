/*
 * Function reference that passes a subtitle row view, a TextView and a flag to the activity's
 * applyTrackRowState. The receiver must be a MoviePlayerActivity, or the cast throws.
 */
package com.renmerix.mooda.tv.activities

import android.view.View
import android.widget.TextView
import kotlin.jvm.internal.FunctionReferenceImpl

private class PopulateSubtitleTracksRef1(
    arity: Int,
    owner: Class<*>,
    receiver: Any?,
    name: String,
    signature: String,
) : FunctionReferenceImpl(arity, receiver, owner, name, signature, 0),
    Function3<View, TextView, Boolean, Unit> {

    override fun invoke(p1: View, p2: TextView, p3: Boolean) {
        (receiver as MoviePlayerActivity).applyTrackRowState(p1, p2, p3)
    }
}
