/*
 * Builds an ordered map of device fields for registration: the sanitized DRM identifier and id16,
 * the MAC as given, a registeredAt time and the app's version name and code. registeredAt is read
 * from the pending identity JSON in preferences, otherwise from the clock.
 */
package com.renmerix.mooda.tv.activities

import app.core.DeviceIds
import app.core.InputSanitizer
import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import android.util.Log
import org.json.JSONObject

private fun proposeDevice(
	activity: LoginActivity,
	context: Context,
	identity: DeviceIds,
	macAddress: String,
	preferences: SharedPreferences
): Map<String, Any> {
    val identifiers = InputSanitizer.truncateAndStrip(256, identity.drmFull)
    val mac12 = macAddress
    val id16 = InputSanitizer.truncateAndStrip(64, identity.id16)
    val now = System.currentTimeMillis()
    val jsonData = linkedMapOf<String, Any>(
        "drmId" to identifiers,
        "mac12" to mac12,
        "id16" to id16,
        // Reuse the earlier registration time when the pending identity belongs to the same MAC
        "registeredAt" to (
            runCatching {
                // With stored {"mac12":"AB12","registeredAt":5000} and the same mac12, 5000 is
                // kept; a different MAC, a missing or zero registeredAt, or unparsable JSON
                // (caught by runCatching) all fall back to now.
                JSONObject(
                    preferences.getString("pending_device_identity", null) ?: "{}"
                ).takeIf {
                    it.optString("mac12") == mac12
                }?.optLong("registeredAt", 0L)?.takeIf { it > 0L }
            }.getOrNull() ?: now
            ) as Any
    )
    // If package info can't be read, the map is returned without any clientInfo keys and only a
    // warning is logged.
    try {
        val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
        val versionName = packageInfo.versionName
        jsonData["clientInfo/versionName"] = versionName ?: "Unknown"
        // API 28 and up read the long code; older levels widen the int code, so both cases store a
        // Long.
        jsonData["clientInfo/versionCode"] =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) packageInfo.longVersionCode else packageInfo.versionCode.toLong()
    } catch (e: Exception) {
        android.util.Log.w(
            "LoginActivity",
            "Package version unavailable during registration"
        )
    }
    return jsonData.toMap()
}
