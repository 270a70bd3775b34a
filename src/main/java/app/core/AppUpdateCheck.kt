/*
 * Asks the update panel whether a newer build exists and hands the answer to SaveReminderAction on
 * the main thread. The current version code, the platform tag and the device model are posted as
 * JSON to the check-update endpoint through updateConfig.client. The JSON reply decides which
 * branch runs. Every path except an available update calls onDone directly. When an update is
 * available, onDone is passed on to SaveReminderAction instead.
 */
package app.core

import android.os.Build
import android.util.Log
import com.renmerix.mooda.tv.utils.NativeUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import java.util.Locale

class AppUpdateCheck(
    private val updateConfig: UpdateChecker,
    private val onDone: () -> Unit
) {
    suspend operator fun invoke() {
        try {
            // Check for updates
            val currentVersionCode = updateConfig.getVersionCode(updateConfig.context)

            // Get Panel API URL
            var panelApiUrl = NativeUtils.getPanelApiUrl()
            // Only one trailing slash is removed, so a base ending in "/" gives ".../check-update"
            // rather than "...//check-update".
            if (panelApiUrl.endsWith("/")) {
                panelApiUrl = panelApiUrl.dropLast(1)
            }

            val updateUrl = "$panelApiUrl/check-update"

            // Prepare request JSON
            val json = JSONObject().apply {
                put("versionCode", currentVersionCode)
                put("platform", "android_tv")
                put("model", Build.MODEL)
            }

            val requestBody = json.toString().toRequestBody("application/json".toMediaType())

            val request = Request.Builder()
                .url(updateUrl)
                .post(requestBody)
                .build()

            // OkHttp's execute blocks the calling thread until the response arrives; the
            // dispatcher switches to Main only for SaveReminderAction.
            val response = updateConfig.client.newCall(request).execute()
            val responseBody = response.body?.string()

            // A non-2xx status, a missing body and an empty body all count as failure, and the
            // status code and message are logged.
            if (response.isSuccessful && !responseBody.isNullOrEmpty()) {
                val jsonResponse = JSONObject(responseBody)

                // Check if update is available
                val updateAvailable = jsonResponse.optBoolean("updateAvailable", false)

                // A missing or non-boolean updateAvailable is read as false, so such replies end
                // in onDone.
                if (updateAvailable) {
                    val forceUpdate = jsonResponse.optBoolean("forceUpdate", false)

                    // The version and URL fall back to "Unknown" and an empty string and are
                    // forwarded to SaveReminderAction unchanged.
                    val currentVersion = jsonResponse.optString("currentVersion", "Unknown")
                    val downloadUrl = jsonResponse.optString("url", "")
                    // Parse message object
                    val messageObj = jsonResponse.optJSONObject("message")
                    // The default text is used only when the message object itself is absent,
                    // because optString on a present object returns a String and never null; both
                    // texts are passed through truncateAndStrip with a limit of 500.
                    val messageTr = InputSanitizer.truncateAndStrip(500, messageObj?.optString("tr") ?: "Yeni güncelleme mevcut.")
                    val messageEn = InputSanitizer.truncateAndStrip(500, messageObj?.optString("en") ?: "A new update is available.")

                    // Turkish message for a Turkish device language, else English.
                    val displayMessage = if (Locale.getDefault().language == "tr") messageTr else messageEn

                    // Continue on the main thread
                    withContext(Dispatchers.Main) {
                        // onDone is handed to SaveReminderAction here, so this branch does not
                        // call it itself.
                        SaveReminderAction(
                            updateConfig, onDone, currentVersion, displayMessage, downloadUrl, forceUpdate
                        ).invoke()
                    }
                } else {
                    // No update available
                    onDone()
                }
            } else {
                Log.e("AppUpdateManager", "Update check failed: ${response.code} - ${response.message}")
                onDone()
            }
        } catch (e: Exception) {
            // Network errors, malformed JSON from the JSONObject constructor and exceptions thrown
            // inside SaveReminderAction all end here, and onDone still runs.
            Log.e("AppUpdateManager", "Exception checking for update: ${e.message}", e)
            onDone()
        }
    }
}
