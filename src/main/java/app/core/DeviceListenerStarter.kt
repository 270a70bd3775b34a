/*
 * Fetches the device record on the IO dispatcher and, if the session's generation still matches,
 * installs a retry scheduler and a value listener on devices/<deviceId> into the shared session. A
 * start whose revision no longer equals session.generation after the fetch returns without
 * touching the session.
 */
package app.core

import com.google.firebase.database.FirebaseDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class DeviceListenerStarter(
    private val revision: Long,
    private val session: SessionSync
) {
    suspend fun start() {
        // A null record ends the start with nothing installed.
        val device = withContext(Dispatchers.IO) { DeviceInfoFetch(session).fetch() } ?: return
        // A newer session revision has superseded this start request
        if (revision != session.generation) return
        val retryScheduler = RetryScheduler(session.scope, RetryAction2(revision, session, device))
        session.session = retryScheduler
        val reference = FirebaseDatabase.getInstance(device.databaseUrl).getReference("devices").child(device.deviceId)
        val listener = ConfigValueListener(revision, session, retryScheduler)
        session.databaseRef = reference
        session.listener = listener
        reference.addValueEventListener(listener)
        // The scheduler is relaunched only when its debug flag is false.
        if (!retryScheduler.debug) retryScheduler.relaunch()
    }
}

/** Starts watching this device's record for [session] (its poll, generation [revision]). */
internal suspend fun startDeviceListener(revision: Long, session: SessionSync) =
    DeviceListenerStarter(revision, session).start()
