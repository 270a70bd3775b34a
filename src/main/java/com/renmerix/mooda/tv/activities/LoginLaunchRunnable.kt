package com.renmerix.mooda.tv.activities

import app.core.ActionRunnable2
import app.core.LoginCheckRunnable
import app.core.RetrofitProvider
import com.renmerix.mooda.tv.R
import com.renmerix.mooda.tv.utils.NativeUtils
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

/**
 * The panel sign-in of one login attempt, run on its own thread by [LoginActivity.launchLogin]:
 * asks the panel for the account, saves the session and opens the main screen, or posts the
 * refusal (ActionRunnable2 kind 0 with a message, kind 1 with the HTTP answer) or the connection
 * error (LoginCheckRunnable kind 0). [fallbackAdmin] is tried once when the panel refuses
 * [account]; [forceFirstRun] goes on to the main screen's launch.
 */
class LoginLaunchRunnable(
    val serverUrl: String,
    val forceFirstRun: Boolean,
    val activity: LoginActivity,
    val account: String,
    val access: String,
    val launchSessionId: Long,
    val sessionId: Long?,
    val fallbackAdmin: String?,
    val userAgent: String?
) : Runnable {
    override fun run() {
        activity.loginInProgress.set(true)
        var result: Runnable? = null
        try {
            var user = account
            var answer = check(user)
            if (answer == R.string.startup_invalid_credentials && !fallbackAdmin.isNullOrBlank() && fallbackAdmin != account) {
                user = fallbackAdmin
                answer = check(user)
            }
            result = when (answer) {
                is Int -> ActionRunnable2(launchSessionId, activity, answer, sessionId, 0)
                is Runnable -> answer
                else -> if (activity.saveLoginSession(false, null, userAgent, user, access, serverUrl, launchSessionId, sessionId)) {
                    Runnable { activity.scope.launch { activity.awaitAndLaunchMain(forceFirstRun) } }
                } else {
                    LoginCheckRunnable(activity, launchSessionId, sessionId, 0)
                }
            }
        } catch (e: Exception) {
            result = LoginCheckRunnable(activity, launchSessionId, sessionId, 0)
        } finally {
            activity.loginInProgress.set(false)
            // A refused or failed attempt lets the next launch through.
            if (result is ActionRunnable2 || result is LoginCheckRunnable) {
                activity.launchGuard.set(false)
            }
            result?.let { activity.runOnUiThread(it) }
        }
    }

    /**
     * The panel's answer for [user]: a message id when it refuses, ActionRunnable2 kind 1 for an
     * HTTP failure, Unit when the account may sign in.
     */
    fun check(user: String): Any {
        val response = runBlocking { RetrofitProvider.getApi(serverUrl).getPanelInfo(user, access) }
        if (!response.isSuccessful) {
            return ActionRunnable2(launchSessionId, activity, response, sessionId, 1)
        }
        val info = response.body()?.userInfo
        val expired = info != null && NativeUtils.calculateRemainingDays(info.expDate) < 0
        return LoginActivity.startupMessageRes(response.code(), info != null, info?.status.orEmpty(), expired, info?.auth) ?: Unit
    }
}
