package app.core

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.renmerix.mooda.tv.activities.DeviceValidationErrorActivity
import com.renmerix.mooda.tv.activities.LoginActivity
import com.renmerix.mooda.tv.activities.PairingScanActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * Tracks started activities and, while at least one is tracked, keeps a listener on the device
 * record that triggers validation.
 */
internal class DeviceValidationMonitor(private val application: Application) :
    Application.ActivityLifecycleCallbacks {

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
    private val settings by lazy { DevicePairingManager.forContext(application) }

    private var validationJob: Job? = null
    private var deviceReference: DatabaseReference? = null
    private var valueListener: ValueEventListener? = null
    private var validationStarted: Boolean = false

    private val activities = LinkedHashSet<Activity>()

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onActivityStarted(activity: Activity) {
        // Error, login and pairing screens and dying activities are never tracked, so they neither
        // start validation nor keep the listener alive.
        if (activity is DeviceValidationErrorActivity
            || activity.isFinishing
            || activity.isDestroyed
            || activity is LoginActivity
            || activity is PairingScanActivity
        ) {
            return
        }
        if (!settings.isLinked()) return
        activities += activity
        // Only one fetch-and-listen job at a time; later activities just join the set.
        if (validationJob?.isActive == true) return
        validationStarted = false

        validationJob = scope.launch {
            val device = fetchDeviceInfo()
            if (device == null) {
                return@launch
            }

            validationStarted = false

            val ref = FirebaseDatabase.getInstance(device.databaseUrl)
                .getReference("devices")
                .child(device.deviceId)

            // Re-validates whenever the device record changes
            val listener = object : ValueEventListener {
                override fun onDataChange(snapshot: DataSnapshot) {
                    launchValidationFor(isInitial = false)
                }

                override fun onCancelled(error: DatabaseError) {}
            }

            deviceReference = ref
            valueListener = listener
            ref.addValueEventListener(listener)

            launchValidationFor(isInitial = true)
        }
    }

    private fun launchValidationFor(isInitial: Boolean) {
        // The flag allows one validation in flight. A failure or a passing non-initial run clears
        // it; a passing initial run leaves it set.
        if (validationStarted) return
        if (activities.isEmpty()) return

        validationStarted = true

        // The most recently added live activity receives any error screen.
        val topActivity = activities.filterNot { it.isFinishing || it.isDestroyed }.lastOrNull() ?: return

        scope.launch {
            val validation = validateDevice(topActivity)
            if (!validation.isValid) {
                validationStarted = false
                showDeviceValidationError(topActivity, validation)
            } else if (!isInitial) {
                validationStarted = false
            }
        }
    }

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityResumed(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {
        activities.remove(activity)
        // The job and the database listener are torn down only when the last tracked activity
        // stops.
        if (activities.isEmpty()) {
            validationJob?.cancel()
            validationJob = null
            valueListener?.let { deviceReference?.removeEventListener(it) }
            valueListener = null
            deviceReference = null
        }
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {
        // Repeats the stop cleanup so a destroyed activity is removed even if it was never
        // stopped.
        onActivityStopped(activity)
    }
}
