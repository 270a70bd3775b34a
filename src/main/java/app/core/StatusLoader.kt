/*
 * Checks the subscription status for one account and applies the result to SubscriptionMonitor and
 * the main screen. The request runs on the IO dispatcher. A failed or null result schedules the
 * next check in 2 minutes, and a success schedules it in 30 minutes after refreshing account info.
 * Changes are applied only while owner.accountMarker still equals channelKey.
 */
package app.core

import android.os.SystemClock
import com.renmerix.mooda.tv.activities.MainActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class StatusLoader(
    private val owner: SubscriptionMonitor,
    private val channelKey: String,
    private val request: Credentials
) {
    suspend fun load(scope: CoroutineScope) {
        val result = try {
            withContext(Dispatchers.IO) {
                request.MaxAgeFetchContinuation()
            }
        } catch (e: Exception) {
            null
        }

        if (result == null) {
            if (owner.accountMarker == channelKey) {
                owner.lastCheckElapsed = SystemClock.elapsedRealtime()
                owner.checkIntervalMillis = 2 * 60 * 1000L
            }
            return
        }

        owner.fetchAccountInfo()

        // Checked again after fetchAccountInfo; a mismatch leaves the timing and the expiry
        // untouched.
        if (owner.accountMarker != channelKey) {
            return
        }

        owner.lastCheckElapsed = SystemClock.elapsedRealtime()
        owner.checkIntervalMillis = 30 * 60 * 1000L

        val oldExpiry = owner.expiryMillis
        val newExpiry = result.expiresAt
        // The warning is dismissed only when the expiry actually changed, so an unchanged expiry
        // keeps the current warning.
        if (oldExpiry != newExpiry) {
            owner.dismissWarning()
        }
        owner.expiryMillis = newExpiry

        val targetOwner = owner.currentActivity
        // Without an attached activity the new expiry is stored, but no UI update and no
        // scheduleRefresh happen.
        if (targetOwner != null) {
            val activityHost = targetOwner as? MainActivity
            if (activityHost != null) {
                (activityHost as MainActivity).apply {
                    lastChannelId = newExpiry
                    updateSubscriptionStatus()
                    val dashFragment = supportFragmentManager.findFragmentByTag("DashboardFragment") as? DashboardFragment
                    if (dashFragment != null) {
                        dashFragment.lastSelectedId = newExpiry
                        // Only the first adapter item is rebound to show the new value.
                        dashFragment.adapter?.notifyItemChanged(0)
                    }
                }
            }

            // The warning is shown for any non-null expiry, even when the activity is not a
            // MainActivity.
            val currentExpiry = owner.expiryMillis
            if (currentExpiry != null) {
                owner.showExpiryWarning(targetOwner, currentExpiry)
            }
            owner.scheduleRefresh()
        }
    }
}
