package app.core

import android.view.View
import android.view.ViewGroup
import kotlin.sequences.SequenceScope
import kotlin.sequences.sequence

/** Yields every child of [viewGroup], each followed by that child's own descendants. */
suspend fun SequenceScope<View>.walkChildViews(viewGroup: ViewGroup) {
    for (i in 0 until viewGroup.childCount) {
        val child = viewGroup.getChildAt(i)
        yield(child)
        // A child's descendants come before its next sibling, giving depth-first pre-order.
        if (child is ViewGroup) {
            yieldAll(sequence<View> {
                walkChildViews(child)
            })
        }
    }
}
