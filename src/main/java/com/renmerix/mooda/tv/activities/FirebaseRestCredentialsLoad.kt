package com.renmerix.mooda.tv.activities

import app.core.BooleanHolder
import app.core.LoginCheckRunnable
import app.core.ValueHolder4
import com.renmerix.mooda.tv.R
import org.json.JSONObject

/**
 * Reads the device's record over Firebase REST (DevicePoll) for the signed-in [uid] and acts on
 * it while the session [epoch] still matches: a failed read shows the startup error, a device
 * without a record label had its account reset (the stored panel credentials are cleared), a
 * record that holds the panel login the device panel writes (DeviceConfig) signs in with it, and
 * otherwise the main screen starts with the stored panel credentials (LoginCheckRunnable kind 2:
 * with the first-run steps while they are not done).
 */
internal suspend fun loadFirebaseRestCredentials(
    idToken: String,
    uid: String,
    activity: LoginActivity,
    epoch: Long,
    dbUrl: String,
    mac12: String
) {
    val token = ValueHolder4().apply { value = idToken }
    val poll = DevicePoll(epoch, activity, uid, dbUrl, token, mac12, BooleanHolder())
    val response = poll.fetch()
    if (!LoginActivity.matchesCurrentSession(epoch, activity, uid)) return
    val login = response.token?.let { activity.deviceConfigOf(it) }
    val server = login?.serverurl ?: login?.url
    when {
        response.errorType != null -> activity.showStartupError()
        response.token == null -> {
            poll.clearAccountAfterReset()
            activity.showError(activity.getString(R.string.connection_error), true)
        }
        login?.admin != null && login.password != null && server != null -> {
            // The same attempt check and first-run flag as kind 2, with the record's login.
            if (LoginActivity.isCurrentAttempt(activity, epoch, null)) {
                val firstRun = !activity.getSharedPreferences("MoodaMainPrefs", 0).getBoolean("pref_first_run_completed", false)
                activity.launchLogin(login.admin!!, login.password!!, server, login.userAgent, firstRun)
            }
        }
        else -> activity.runOnUiThread(LoginCheckRunnable(activity, epoch, null, 2))
    }
}

/** The panel login on the device record, as the device panel writes it (blank values as null). */
internal fun LoginActivity.deviceConfigOf(record: JSONObject) = LoginActivity.DeviceConfig(
    admin = optStringOrNull(record, "admin"),
    password = optStringOrNull(record, "password"),
    userAgent = optStringOrNull(record, "userAgent"),
    url = optStringOrNull(record, "url"),
    serverurl = optStringOrNull(record, "serverurl"),
)
