package com.renmerix.mooda.tv.activities

import android.content.Context
import androidx.core.content.pm.PackageInfoCompat
import app.core.DeviceIds
import app.core.DevicePairingManager
import app.core.DeviceRegistrar
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.database.FirebaseDatabase
import java.util.concurrent.CancellationException
import org.json.JSONObject

/**
 * The device registration after a sign-in (AuthenticatedSessionCallback): devices/<mac12> in the
 * account's database gets what it lacks of this device's identity (DeviceRegistrar's rule), once
 * per install ("drm_registered", which the full reset clears); then the session steps queued
 * behind it run. A newer attempt (sessionGuard.counter) or another user stops it; a refused
 * identity or a failed write shows the startup error. The write goes through the database SDK,
 * or over REST when the SDK's connection probe chose REST ([tokenBacked]); after it the device's
 * IP report runs once (LoginActivity.registerDeviceOnce).
 */
internal suspend fun registerDeviceIfNeeded(
    activity: LoginActivity,
    generation: Long,
    user: FirebaseUser,
    context: Context,
    idToken: String,
    dbUrl: String,
    mac12: String,
    tokenBacked: Boolean,
    ids: DeviceIds,
) {
    val current = {
        activity.sessionGuard.counter.get() == generation && activity.isSessionValid() &&
            FirebaseAuth.getInstance().currentUser?.uid == user.uid
    }
    val prefs = context.getSharedPreferences("device_prefs", Context.MODE_PRIVATE)
    if (!prefs.getBoolean("drm_registered", false)) {
        val ref = FirebaseDatabase.getInstance(dbUrl).getReference("devices").child(mac12)
        val info = context.packageManager.getPackageInfo(context.packageName, 0)
        val fields = mapOf(
            "drmId" to ids.drmFull, "mac12" to mac12, "id16" to ids.id16,
            "registeredAt" to System.currentTimeMillis(),
            "clientInfo/versionName" to info.versionName,
            "clientInfo/versionCode" to PackageInfoCompat.getLongVersionCode(info),
        )
        val stamp = activity.getSessionId()
        try {
            if (tokenBacked) {
                // The SDK's connection probe failed: the record is read and patched over REST with
                // the ID token (RegistrationPlan, PatchDeviceMerge, which starts the IP report).
                DeviceRegistrar.registerDevice(
                    fields, current,
                    { registrationPlan(dbUrl, idToken, mac12, stamp, activity, user) },
                    { patchDeviceMerge(it, dbUrl, idToken, mac12, stamp, activity, user, false) },
                )
            } else DeviceRegistrar.registerDevice(
                fields, current,
                { (DevicePairingManager.awaitTask(ref.get()).value as? Map<*, *>)?.let { JSONObject(it) } },
                {
                    val write = ref.updateChildren(it)
                    // As soon as the write is issued, as patchDeviceMerge does.
                    activity.registerDeviceOnce(false, mac12, stamp, user)
                    DevicePairingManager.awaitTask(write)
                },
            )
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            if (current()) activity.showStartupError()
            return
        }
        prefs.edit().putBoolean("drm_registered", true).apply()
    }
    if (!current()) return
    activity.syncStarted = true
    val queued = ArrayList(activity.pendingCallbacks)
    activity.pendingCallbacks.clear()
    @Suppress("UNCHECKED_CAST")
    for (step in queued) (step as () -> Unit)()
}
