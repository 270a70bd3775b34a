package app.core

import android.view.View
import android.view.ViewGroup

/**
 * Yields the root first; a ViewGroup root is then followed by what its child walk yields.
 */
fun ViewTreeWalker(rootView: View) = sequence {
    yield(rootView)
    if (rootView is ViewGroup) {
        yieldAll(UiUtils.parseInput(ChildViewWalker(rootView)))
    }
}
