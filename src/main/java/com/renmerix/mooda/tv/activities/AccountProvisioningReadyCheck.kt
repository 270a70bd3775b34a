package com.renmerix.mooda.tv.activities

import androidx.lifecycle.Lifecycle

/**
 * Tells whether the account-provisioning monitor may act: the overlay is
 * active and the activity is alive and resumed.
 */
private class AccountProvisioningReadyCheck(
    private val activity: MainActivity
) : Function0<Boolean> {
    /**
     * All four must hold; a paused, finishing or destroyed activity makes this false.
     */
    override fun invoke(): Boolean =
        activity.isOverlayActive &&
            !activity.isFinishing &&
            !activity.isDestroyed &&
            activity.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)
}
