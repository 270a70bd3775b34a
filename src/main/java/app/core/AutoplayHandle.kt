package app.core

import android.view.View

/** Runs [onLayout] whenever [view] is laid out again (the detail panel's height follows the screen) until detached. */
class AutoplayHandle(private val view: View, private val onLayout: () -> Unit) {
    private val listener = View.OnLayoutChangeListener { _, l, t, r, b, ol, ot, or, ob ->
        if (r - l != or - ol || b - t != ob - ot) onLayout()
    }

    init {
        view.addOnLayoutChangeListener(listener)
    }

    fun detach() {
        view.removeOnLayoutChangeListener(listener)
    }
}
