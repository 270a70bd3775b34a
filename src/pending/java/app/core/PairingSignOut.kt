/*
 * Publishes the payload for the current user of the pairing app, completes the pending request and
 * fires its callback under a shared lock, then clears local storage and signs out.
 */
package app.core

import com.google.firebase.auth.FirebaseAuth
import org.json.JSONObject

class PairingSignOut(
    private val pairing: DevicePairing,
    private val payload: JSONObject,
    private val requests: PairingRequests,
    private val requestId: Long,
    private val auth: FirebaseAuth,
    private val response: JSONObject
) {
    suspend fun run() {
        // checkNotNull throws IllegalStateException when that app has no signed-in user, so
        // nothing is published.
        val user = checkNotNull(FirebaseAuth.getInstance(pairing.appFor("mooda-device-pairing-v1")).currentUser)
        pairing.publish(user, payload)
        val callback = PairingCallback(response, pairing, 1)
        synchronized(PairingRequests.lock) {
            requests.complete(requestId)
            callback.invoke()
        }
        LocalStore.Companion.getInstance(pairing.context).clear()
        auth.signOut()
    }
}
