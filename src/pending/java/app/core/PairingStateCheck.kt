/*
 * Under two nested locks, confirms the request queue is idle, the device is unlinked and no
 * pairing record is stored. It then checks any signed-in Firebase user and the helper's serialized
 * state against the expected record's hashes, and runs split and then join. Each result goes to
 * resultHandler, and suspendAction runs before each stage. Any failed check returns false, while a
 * broken post-condition throws IllegalStateException.
 */
package app.core

import com.google.firebase.FirebaseApp
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import kotlinx.coroutines.sync.withLock

class PairingStateCheck(
    private val pairingHelper: DevicePairingManager,
    private val suspendAction: ValueFunction,
    private val params: SplitResetScope,
    private val expectedRecord: SplitCleanup,
    private val resultHandler: ValueFunction,
) {
    /**
     * Every return@withLock false exits both inner and outer lambdas, and withLock releases each
     * mutex on return or exception.
     */
    suspend fun run(): Boolean = pairingHelper.sessionMutex.withLock {
        pairingHelper.pairingMutex.withLock {
            suspendAction()
            val requestQueue = pairingHelper.requestQueue
            val context = pairingHelper.context
            if (requestQueue.isBusy()) return@withLock false

            val isDeviceLinked = pairingHelper.isLinked()
            if (isDeviceLinked) return@withLock false

            val persistedPairingRecord = PairingCredentialStore.loadCredentials(context).pairingRecord
            if (persistedPairingRecord != null) return@withLock false

            // Falls back to the single registered app with the pairing name; none if zero or several match.
            val firebaseApp = pairingHelper.firebaseApp
                ?: FirebaseApp.getApps(context)
                    .singleOrNull { it.name == "mooda-device-pairing-v1" }
            val firebaseAuth = firebaseApp?.let { app -> FirebaseAuth.getInstance(app) }
            val user: FirebaseUser? = firebaseAuth?.currentUser
            // The user checks run only when someone is signed in, and each mismatch ends the run
            // early with false.
            if (user != null) {
                if (user.uid != params.scope.getString("issuerUid")) return@withLock false
                if (user.isAnonymous) return@withLock false
                val userState = DevicePairingManager.digestOf(user)
                if (userState != expectedRecord.thirdHash) return@withLock false
            }

            val originalState = pairingHelper.serializeState(false)
            if (
                originalState != expectedRecord.firstHash &&
                originalState != expectedRecord.secondHash
            ) {
                return@withLock false
            }
            // With no user only secondHash passes, so a state equal to firstHash fails here, while
            // a signed-in user may start from either hash.
            if (user == null && originalState != expectedRecord.secondHash) return@withLock false

            suspendAction()
            resultHandler(
                split(
                    pairingHelper = pairingHelper,
                    pairingRecord = expectedRecord,
                    originalState = originalState,
                ),
            )
            // If split leaves any state other than secondHash, check throws here, after
            // resultHandler has already received the split result.
            check(pairingHelper.serializeState(false) == expectedRecord.secondHash)

            suspendAction()
            resultHandler(
                join(
                    pairingHelper = pairingHelper,
                    pairingRecord = expectedRecord,
                    user = user,
                    firebaseAuth = firebaseAuth,
                ),
            )
            suspendAction()
            // Join must leave nobody signed in, and a null firebaseAuth also passes.
            check(firebaseAuth?.currentUser == null)
            true
        }
    }
}
