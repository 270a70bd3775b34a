package com.renmerix.mooda.tv.activities

import app.core.BooleanHolder
import app.core.LoginCheckRunnable
import app.core.ValueHolder4
import com.renmerix.mooda.tv.R

/**
 * Reads the device's record over Firebase REST (DevicePoll) for the signed-in [uid] and acts on
 * it while the session [epoch] still matches: a failed read shows the startup error, a device
 * without a record label had its account reset (the stored panel credentials are cleared), and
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
    when {
        response.errorType != null -> activity.showStartupError()
        response.token == null -> {
            poll.clearAccountAfterReset()
            activity.showError(activity.getString(R.string.connection_error), true)
        }
        else -> activity.runOnUiThread(LoginCheckRunnable(activity, epoch, null, 2))
    }
}
