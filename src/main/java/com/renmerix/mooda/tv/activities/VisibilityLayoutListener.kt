package com.renmerix.mooda.tv.activities

import android.view.View

internal class VisibilityLayoutListener(

    private val callback: Function0<Unit>?
) : View.OnLayoutChangeListener {

    /**
     * Handles layout changes by removing itself as a listener and invoking the
     * callback if the view is invisible.
     */
    override fun onLayoutChange(
        view: View,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int
    ) {
        // One-shot: detaches on the first layout change. Only INVISIBLE triggers the callback;
        // VISIBLE and GONE do nothing.
        view.removeOnLayoutChangeListener(this /* listener */)
        if (View.INVISIBLE == view.getVisibility()) {
            callback?.invoke()
        }
    }
}
