package com.renmerix.mooda.tv.activities

import android.view.View

class RecoveryLayoutListener(

    private val view: View,

    private val activity: LoginActivity,

    private val callback: Function0<Unit>?
) : View.OnLayoutChangeListener {

    /**
     * Handles layout changes by removing itself as a listener and posting the
     * [RecoveryLayoutRunnable] to the target view.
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
        // Detaching first makes this one-shot. The runnable is posted, not run inline, so it runs
        // after the current layout pass.
        view.removeOnLayoutChangeListener(this /* listener */)
        this.view.post(RecoveryLayoutRunnable(activity, callback))
    }
}
