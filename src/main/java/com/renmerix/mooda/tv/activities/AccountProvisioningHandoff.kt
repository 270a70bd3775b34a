package com.renmerix.mooda.tv.activities

import android.content.Intent
import app.core.TrailerUtils

/**
 * Stops the account-provisioning monitor, starts `LoginActivity` in a new
 * task and finishes the current activity; runs at most once.
 */
private class AccountProvisioningHandoff(
    private val activity: MainActivity
) : Function0<Unit> {
    override fun invoke() {
        // isPaused acts as a run-once latch: it is set below, so repeat calls return here.
        if (!activity.isOverlayActive ||
            activity.isPaused ||
            activity.isFinishing ||
            activity.isDestroyed
        ) return
        activity.isPaused = true
        activity.accountProvisioningMonitor?.reset()
        activity.accountProvisioningMonitor = null
        activity.handoffToPairedDevice()
        TrailerUtils.stopContentTrailers()
        val intent = Intent(activity, LoginActivity::class.java).apply {
            // CLEAR_TASK with NEW_TASK removes the existing task, so Back cannot return here.
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        activity.startActivity(intent)
        activity.finish()
    }
}

/**
 * Before the login screen takes the device over (it provisions/pairs it again), the screen lets go
 * of its playback, as MainActivity.confirmFullReset does before the same start of LoginActivity.
 */
private fun MainActivity.handoffToPairedDevice() = releasePlayer("account provisioning handoff")
