/*
 * Runs a PairingSignOut under a fixed 30-second limit, while timeoutMillis is only passed through
 * to it. On expiry the work is cancelled and TimeoutCancellationException propagates.
 */
package app.core

import com.google.firebase.auth.FirebaseAuth
import kotlinx.coroutines.withTimeout
import org.json.JSONObject

internal class TimedAuthRequest(
    private val session: RestoreStore,
    private val requestBody: JSONObject,
    private val callback: PairingStore2,
    private val timeoutMillis: Long,
    private val auth: FirebaseAuth,
    private val userData: JSONObject,
) {
    suspend fun execute() {
        withTimeout(30000) { PairingSignOut(session, requestBody, callback, timeoutMillis, auth, userData).run() }
    }
}
