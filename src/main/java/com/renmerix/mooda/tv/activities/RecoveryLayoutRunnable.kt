package com.renmerix.mooda.tv.activities

import android.view.View
import com.renmerix.mooda.tv.R
import androidx.core.view.ViewCompat

internal class RecoveryLayoutRunnable(

    private val activity: LoginActivity,

    private val callback: Function0<Unit>?
) : Runnable {

    /**
     * Waits until the diagnostic QR view is laid out and then invokes the
     * callback if that view is invisible.
     */
    override fun run() {
        val layout = activity.activationLayout
        // Nothing happens when there is no activation layout or layoutElements() returns false.
        if (layout != null && layout.layoutElements()) {
            val view = activity.findViewById<View>(R.id.state_diagnostic_qr)
            if (view != null) {
                // Already laid out with no pending request means visibility is settled now;
                // otherwise the check waits for the next layout.
                if (ViewCompat.isLaidOut(view) && !view.isLayoutRequested()) {
                    if (View.INVISIBLE == view.getVisibility()) {
                        callback?.invoke()
                    }
                } else {
                    view.addOnLayoutChangeListener(VisibilityLayoutListener(callback))
                }
            }
        }
    }
}
