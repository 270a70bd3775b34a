/*
 * Tracks one device-listener poll for a lifecycle scope and tears it down on demand. startPolling
 * stamps each launch with a new generation and passes it to startDeviceListener. reset bumps that
 * generation, cancels the poll and retry jobs, stops the retry session and detaches the database
 * listener. matchesUserDevice accepts a refresh request only while the device is unpaired and
 * needs no recovery, and only if the signed-in uid and stored credentials match the request.
 */
package app.core

import android.content.Context
import androidx.lifecycle.LifecycleCoroutineScope
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.ValueEventListener
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class SessionSync(
    internal val context: Context,
    internal val scope: LifecycleCoroutineScope,
    internal val accountProvider: () -> CredentialManager.AccountSnapshot?,
    internal val deviceProvider: () -> DeviceEntity?,
) {
    private var pollJob: Job? = null
    internal var databaseRef: DatabaseReference? = null
    internal var listener: ValueEventListener? = null
    internal var session: RetryScheduler? = null
    private var retryJob: Job? = null
    /**
     * Raised on every start and reset. For example, from 2 a start hands 3 to the listener, and a
     * later reset moves it to 4.
     */
    internal var generation = 0L
    internal var resetCount = 0L
    internal var hasData = false
    internal var pendingItems: List<DeviceEntity>? = null

    fun startPolling() {
        // Returns early while a poll job is running or a retry session exists, so a second
        // listener is not started.
        if (pollJob?.isActive == true || session != null) return
        val startedGeneration = ++generation
        pollJob = scope.launch { startDeviceListener(startedGeneration, this@SessionSync) }
    }

    fun reset() {
        // Bumping the generation marks any running poll as outdated.
        generation++
        resetCount++
        retryJob?.cancel()
        retryJob = null
        hasData = false
        pendingItems = null
        pollJob?.cancel()
        pollJob = null
        // Marks the retry session stopped, counts one more attempt, and cancels its pending job
        // before dropping it.
        session?.apply {
            stopped = true
            attempts++
            job?.cancel()
            job = null
        }
        session = null
        // The listener is removed only when both the reference and the listener are set, and both
        // are cleared afterwards.
        listener?.let { databaseRef?.removeEventListener(it) }
        listener = null
        databaseRef = null
    }

    /**
     * Any exception from the pairing checks counts as not allowed.
     */
    private fun isAllowed(): Boolean = runCatching {
        val policy = DevicePairingManager.forContext(context)
        !policy.isLinked() &&
            !policy.hasPairingState() &&
            !PairingStore2.getInstance(context).isRecoveryNeeded()
    }.getOrDefault(false)

    companion object {
        @JvmStatic
        fun matchesUserDevice(
            owner: SessionSync,
            user: RefreshRequest,
        ): Boolean = runCatching {
            // Every condition must hold, and a thrown exception yields false.
            owner.isAllowed() &&
                FirebaseAuth.getInstance().currentUser?.uid == user.uid &&
                PairingCredentialStore.loadCredentials(owner.context) == user.credentials
        }.getOrDefault(false)
    }
}
