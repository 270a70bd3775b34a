/*
 * Tracks the app's started activities and, while any is started and the device is linked, listens
 * to the device's record in the realtime database and re-checks the device on each change. Checks
 * flag an emulator or a record naming a different Android id or DRM id; any failure replaces the
 * task with the error screen. The activity set, job, reference, listener and flag are shared
 * across lifecycle callbacks on the main thread, and the listener is detached once the last
 * tracked activity stops or is destroyed.
 */
package app.core

import android.app.Activity
import android.app.Application
import android.content.Intent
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
import kotlinx.coroutines.tasks.await
import kotlinx.coroutines.withContext
import com.renmerix.mooda.tv.utils.NativeUtils
import java.util.Locale

internal class DeviceValidationMonitor(private val application: Application) :
    Application.ActivityLifecycleCallbacks {

    /**
     * Main.immediate keeps launched work on the main thread, where lifecycle callbacks also run,
     * so the shared fields are touched from one thread; SupervisorJob keeps one failed child from
     * cancelling the others.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
    private val settings by lazy { DevicePairingManager.forContext(application) }

    private var validationJob: Job? = null
    private var deviceReference: DatabaseReference? = null
    private var valueListener: ValueEventListener? = null
    /**
     * Guards against overlapping validations; it is set when a validation launches and cleared
     * when that coroutine finishes.
     */
    private var validationStarted: Boolean = false

    /**
     * Insertion order matters, because launchValidationFor treats the last live entry as the top
     * activity.
     */
    private val activities = LinkedHashSet<Activity>()

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onActivityStarted(activity: Activity) {
        // The error, login and pairing screens and dying activities are never tracked, so they
        // neither start the watch nor keep it alive.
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
        // One watch serves all activities: an active fetch job or an installed listener means
        // later starts only add themselves to the set.
        if (validationJob?.isActive == true || valueListener != null) return
        validationStarted = false

        validationJob = scope.launch {
            val device = fetchDeviceInfo()
            // No listener is installed on a failed fetch; the next started activity tries again
            // because the job is no longer active.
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

            // Validates at once rather than waiting for a record change.
            launchValidationFor(isInitial = true)
        }
    }

    private fun launchValidationFor(isInitial: Boolean) {
        // The flag allows one validation in flight. Every run clears it when it finishes.
        if (validationStarted) return
        if (activities.isEmpty()) return

        validationStarted = true

        // Takes the most recently started activity that is neither finishing nor destroyed.
        val topActivity = activities.filterNot { it.isFinishing || it.isDestroyed }.lastOrNull() ?: return

        scope.launch {
            val validation = validateDevice(topActivity)
            // Both branches clear the flag, so the next record change can validate again.
            if (!validation.isValid) {
                validationStarted = false
                showDeviceValidationError(topActivity, validation)
            } else {
                validationStarted = false
            }
        }
    }

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityResumed(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {
        activities.remove(activity)
        // The watch is torn down only when the last tracked activity stops: the fetch job is
        // cancelled and the listener detached, so a later start sets up a fresh one.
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
        // Destroy repeats the stop cleanup; removing an activity already gone changes nothing.
        onActivityStopped(activity)
    }

    /** Where the device's record lives: the main database and the device's MAC under devices/. */
    private class DeviceRecord(val databaseUrl: String, val deviceId: String)

    /** The checks' outcome; code is what DeviceValidationErrorActivity shows, e.g. "G01+G03". */
    private class DeviceValidation(val isValid: Boolean, val code: String)

    /** Null without a database URL or a verified identity: then nothing is watched. */
    private suspend fun fetchDeviceInfo(): DeviceRecord? = withContext(Dispatchers.IO) {
        val url = InputSanitizer.sanitizeDatabaseUrl(NativeUtils.getFirebaseDbUrl())
        val identity = AppUtils2.loadVerifiedIdentity(application)
        if (url.isNullOrEmpty() || identity == null) null
        else DeviceRecord(url, identity.mac12.lowercase(Locale.ROOT))
    }

    /**
     * G01: an emulator; G02 and G03: the record registered under this MAC names another Android
     * id or DRM id (the MAC is used by a second device). A record that is missing or cannot be
     * read judges nothing.
     */
    private suspend fun validateDevice(activity: Activity): DeviceValidation {
        val codes = ArrayList<String>()
        // Any non-null result from detectEmulator counts as an emulator.
        if (withContext(Dispatchers.IO) { EmulatorDetector.detectEmulator() } != null) codes += "G01"
        val identity = withContext(Dispatchers.IO) { AppUtils2.loadVerifiedIdentity(activity) }
        val ref = deviceReference
        if (identity != null && ref != null) {
            val record = runCatching { ref.get().await() }.getOrNull()
            val id16 = record?.child("id16")?.getValue(String::class.java)
            val drmId = record?.child("drmId")?.getValue(String::class.java)
            if (!id16.isNullOrEmpty() && id16 != identity.id16) codes += "G02"
            // G03 also needs a non-empty local DRM id, so an empty value on either side never
            // fails the check.
            if (!drmId.isNullOrEmpty() && identity.drmFull.isNotEmpty() && drmId != identity.drmFull) codes += "G03"
        }
        // Valid exactly when no code was added; several failures are joined in the order checked,
        // such as G01+G03.
        return DeviceValidation(codes.isEmpty(), codes.joinToString("+"))
    }

    /** Replaces the app's screens with the error screen, which names the failed checks. */
    private fun showDeviceValidationError(activity: Activity, validation: DeviceValidation) {
        activity.startActivity(
            Intent(activity, DeviceValidationErrorActivity::class.java)
                .putExtra("device_validation_code", validation.code)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        )
        // Finishing the old activity leads to its stop and destroy callbacks, which remove it from
        // the tracked set.
        activity.finish()
    }
}
