package com.renmerix.mooda.tv.activities

import android.content.Intent
import android.util.Log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The launch happens only when the device is not locked out. Otherwise configReady is cleared
 * and nothing navigates.
 */
internal suspend fun LoginActivity.awaitAndLaunchMain(forceFirstRun: Boolean) {
    val permitted = withContext(Dispatchers.IO) { !isDeviceLockedOut() }
    if (permitted) {
        if (isLoginReady() && !isFinishing && !isDestroyed) {
            // State is checked again right before navigating.
            if (isLoginReady() && !isFinishing && !isDestroyed) {
                // Only the first caller to flip the flag navigates, so MainActivity starts at most
                // once.
                if (!mainLaunchStarted.compareAndSet(false, true)) {
                    Log.w("LoginActivity", "MainActivity launch already started, ignoring duplicate navigation")
                } else {
                    mainHandler.removeCallbacks(failsafeRunnable)
                    val intent = Intent(this, MainActivity::class.java)
                    // CLEAR_TASK makes MainActivity the root of a fresh task, so Back cannot
                    // return here.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    intent.putExtra("force_first_run_wizard", forceFirstRun)
                    startActivity(intent)
                    finish()
                }
            }
        }
    } else {
        configReady = false
        return
    }
}
