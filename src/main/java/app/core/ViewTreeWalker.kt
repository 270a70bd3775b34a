package app.core

import android.view.View
import android.view.ViewGroup
import androidx.core.view.descendants

/**
 * Yields the root first; a ViewGroup root is then followed by all its descendants.
 */
fun ViewTreeWalker(rootView: View) = sequence {
    yield(rootView)
    if (rootView is ViewGroup) {
        yieldAll(rootView.descendants)
    }
}
