package com.renmerix.mooda.tv.activities

import app.core.AppHelper
import app.core.CommonUtils
import app.core.ConfigFetchTask
import app.core.InputSanitizer
import com.google.firebase.database.FirebaseDatabase
import com.renmerix.mooda.tv.utils.NativeUtils
import kotlinx.coroutines.tasks.await
import org.json.JSONObject

/**
 * The main screen's start check (MainStartupTask kind 0) against the database's current system
 * status: the sealed constants/blob2 record (the update check's record) names the maintenance mode
 * and the blocked devices (comma-separated ids, as kind 0 reads them). Both are kept in AppHelper
 * for the next start; when either applies to this device, kind 0 runs again on the main thread,
 * which shows the maintenance dialog or blocks the device.
 */
internal suspend fun performSystemStatusCheck(dbUrl: String, deviceId: String, activity: MainActivity) {
    try {
        val blob = InputSanitizer.sanitizeBase64(
            FirebaseDatabase.getInstance(dbUrl).getReference("constants/blob2").get().await().getValue(String::class.java)
        ) ?: return
        val status = JSONObject(NativeUtils.decryptBlob(blob, ConfigFetchTask.BLOB2_KEY).ifEmpty { return })
        AppHelper.maintenanceMode = status.optBoolean("MAINTENANCE_MODE", false)
        AppHelper.blockThisDevice = status.optString("BLOCK_THIS_DEVICE", "")
        if (AppHelper.maintenanceMode || AppHelper.blockThisDevice.lowercase().split(",").any { it.trim() == deviceId }) {
            activity.runOnUiThread(MainStartupTask(0, activity))
        }
    } catch (e: Exception) {
        CommonUtils.logError("System status check failed: ", e.message, "MainActivity")
    }
}
