package com.renmerix.mooda.tv.activities

import android.view.View
import kotlinx.coroutines.launch

/** The login screen's full reset button (LoginActivity.showError). */
typealias FullResetClickListener = ProvisionResetClickListener

/**
 * Starts a full provision reset once, while the activity is still alive.
 */
class ProvisionResetClickListener(
    val activity: LoginActivity
) : View.OnClickListener {
    override fun onClick(v: View?) {
        val config = activity.pendingConfig ?: return
        // The ready flag is set before launching, so repeated clicks start one reset at most;
        // without pendingConfig nothing happens.
        if (activity.ready || activity.isFinishing || activity.isDestroyed) return
        activity.ready = true
        activity.scope.launch {
            activity.runFullProvisionReset(config)
        }
    }
}
