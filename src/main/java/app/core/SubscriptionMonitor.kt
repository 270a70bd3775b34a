package app.core

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.widget.Toast
import com.renmerix.mooda.tv.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * Checks the signed-in account's expiry with the panel while an activity is shown: at most once
 * per interval (30 min after a check, 2 min after a failed one, see StatusLoader), and warns on
 * the shown activity when the account has expired or is about to.
 */
class SubscriptionMonitor(private val application: Application) : Application.ActivityLifecycleCallbacks {
    var currentActivity: Activity? = null
    /** The account the last check was started for; results for another account are dropped. */
    var accountMarker: String? = null
    var lastCheckElapsed = 0L
    var checkIntervalMillis = 0L
    /** Expiry in ms since the epoch; null for an unlimited account or before the first check. */
    var expiryMillis: Long? = null
    private var warning: Toast? = null
    private var running: Job? = null
    private val handler = Handler(Looper.getMainLooper())
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    private val refreshTask = Runnable { refresh() }

    /** Reads the stored account and makes it the current one; null when nobody is signed in. */
    fun fetchAccountInfo(): Credentials? {
        val credentials = PairingCredentialStore.loadCredentials(application)
        val marker = credentials?.let { it.serverUrl + "|" + it.username }
        if (marker != accountMarker) {
            // Another account: its expiry is unknown until it is checked.
            accountMarker = marker
            expiryMillis = null
            lastCheckElapsed = 0L
            checkIntervalMillis = 0L
        }
        return credentials
    }

    /** Starts a check when one is due and none is running. */
    fun refresh() {
        handler.removeCallbacks(refreshTask)
        if (currentActivity == null || running?.isActive == true) {
            return
        }
        val credentials = fetchAccountInfo() ?: return
        val marker = accountMarker ?: return
        val now = SystemClock.elapsedRealtime()
        if (lastCheckElapsed != 0L && now - lastCheckElapsed < checkIntervalMillis) {
            scheduleRefresh()
            return
        }
        running = scope.launch { StatusLoader(this@SubscriptionMonitor, marker, credentials).load(this) }
    }

    /** Queues the next check for when the interval runs out. */
    fun scheduleRefresh() {
        handler.removeCallbacks(refreshTask)
        val wait = lastCheckElapsed + checkIntervalMillis - SystemClock.elapsedRealtime()
        handler.postDelayed(refreshTask, wait.coerceAtLeast(0L))
    }

    /** Shows the expired message, or the days left when fewer than WARNING_DAYS remain. */
    fun showExpiryWarning(activity: Activity, expiry: Long) {
        val left = expiry - System.currentTimeMillis()
        val text = when {
            left <= 0L -> activity.getString(R.string.subscription_expired)
            left < WARNING_DAYS * DAY_MILLIS -> activity.getString(R.string.remaining_days_value, (left / DAY_MILLIS).toString())
            else -> return
        }
        dismissWarning()
        warning = Toast.makeText(activity, text, Toast.LENGTH_LONG).also { it.show() }
    }

    fun dismissWarning() {
        warning?.cancel()
        warning = null
    }

    override fun onActivityResumed(activity: Activity) {
        currentActivity = activity
        refresh()
    }

    override fun onActivityPaused(activity: Activity) {
        if (currentActivity === activity) {
            currentActivity = null
            handler.removeCallbacks(refreshTask)
            dismissWarning()
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}

    private companion object {
        const val DAY_MILLIS = 24 * 60 * 60 * 1000L
        const val WARNING_DAYS = 7
    }
}
