/*
 * Handles three login-screen buttons, with the branch chosen by the action code given at
 * construction. Action 0 tears down pending pairing work and opens the pairing scanner. Action 1
 * restarts startup with the current or pending config, or recreates the activity when neither
 * exists. Any other code starts paired login. Every branch works directly on the activity's shared
 * flags, jobs and main handler.
 */
package app.core

import android.view.View
import com.renmerix.mooda.tv.activities.LoginActivity

class LoginClickListener(
    private val activity: LoginActivity,
    private val action: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (action) {
            0 -> { // open the pairing scanner
                activity.let { loginActivity ->
                    if (loginActivity.loginInProgress.get() || loginActivity.destroyed) return
                    // Setting destroyed makes any later tap on this action return at the check
                    // above.
                    loginActivity.destroyed = true
                    loginActivity.pairingPending = false
                    loginActivity.pairedLoginJob?.cancel()
                    loginActivity.startupGateJob?.cancel()
                    loginActivity.dataListener = null
                    // Passing null removes every pending callback and message on the main handler.
                    loginActivity.mainHandler.removeCallbacksAndMessages(null)
                    // The scanner is started for a result under request code 401.
                    loginActivity.startActivityForResult(android.content.Intent(loginActivity, com.renmerix.mooda.tv.activities.PairingScanActivity::class.java), 401)
                }
            }
            1 -> { // refresh button
                activity.let { loginActivity ->
                    if (loginActivity.startupComplete || loginActivity.destroyed || loginActivity.ready || loginActivity.isFinishing || loginActivity.isDestroyed || loginActivity.loginInProgress.get()) return
                    val refreshButton = loginActivity.findViewById<android.widget.Button>(com.renmerix.mooda.tv.R.id.btn_refresh)
                    // Disabling the button keeps it from being pressed again while the restart
                    // runs.
                    refreshButton?.isEnabled = false
                    val config = loginActivity.currentConfig ?: loginActivity.pendingConfig
                    if (config == null) {
                        // With no config available the activity is recreated instead, and
                        // startupComplete makes further taps return at the first check.
                        loginActivity.startupComplete = true
                        loginActivity.sessionEpoch++
                        loginActivity.sessionGuard.generation.incrementAndGet()
                        loginActivity.recreate()
                        return
                    }
                    // Both counters advance, and the jobs, pending callbacks, listener and
                    // readiness flags are all reset before the gate restarts, so the new startup
                    // begins from a cleared state.
                    loginActivity.sessionEpoch++
                    loginActivity.sessionGuard.generation.incrementAndGet()
                    loginActivity.startupGateJob?.cancel()
                    loginActivity.pairedLoginJob?.cancel()
                    loginActivity.mainLaunchJob?.cancel()
                    loginActivity.errorJob?.cancel()
                    loginActivity.sessionJob?.cancel()
                    loginActivity.pendingCallbacks.clear()
                    loginActivity.dataListener = null
                    loginActivity.firebaseReady = false
                    loginActivity.configReady = false
                    loginActivity.pairingPending = false
                    loginActivity.showLoadingState()
                    loginActivity.startAnimations()
                    loginActivity.startPairingStartupGate(config)
                }
            }
            else -> {
                // The companion is only the receiver of let here, and the call goes to the
                // activity instance.
                LoginActivity.Companion.let { 
                    activity.startPairedLogin()
                }
            }
        }
    }
}
