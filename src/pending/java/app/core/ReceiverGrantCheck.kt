/*
 * Decides whether the given scope holds an active receiver grant. It builds or reuses a session
 * from the user's refreshed ID token, then has one shared PairingVerifier check two pairing
 * fields. Both results must match before true is returned.
 */
package app.core

import kotlin.coroutines.jvm.internal.SuspendLambda

import com.google.firebase.auth.FirebaseUser

private class ReceiverGrantCheck(
    private val grantHolder: ValueHolder4,
    private val user: FirebaseUser,
    private val manager: DevicePairingManager,
    private val cacheHolder: ValueHolder4
) : SuspendLambda(2), BinaryFunction {
    override suspend fun invoke(scope: StringTriple): Boolean {
        // The session is built once and stored in grantHolder, so later calls skip the forced
        // token refresh. A null token makes the check return false.
        val session =
            grantHolder.value as SplitSessionToken? ?: SplitSessionToken(
                user.uid,
                DevicePairingManager.awaitTask(user.getIdToken(true)).token ?: return false
            ).also { grantHolder.value = it }
        // The verifier is cached in cacheHolder in the same way, so every call reuses a single
        // instance.
        val verifier = cacheHolder.value as PairingVerifier? ?: PairingVerifier().also { cacheHolder.value = it }
        val status =
            verifier.verify(
                scope.value,
                scope.`null`,
                scope.third,
                PairingField.GrantStatus,
                session
            )
        val receiver =
            verifier.verify(
                scope.value,
                scope.`null`,
                scope.third,
                PairingField.ReceiverUid,
                session
            )
        // Both results must be fresh and have sequence 1. The status payload must read "active"
        // and the receiver payload must equal scope.`null`, so a stale or later-sequence value
        // gives false.
        return status.fresh && status.sequence == 1 && status.payload == "active" &&
            receiver.fresh && receiver.sequence == 1 && receiver.payload == scope.`null`
    }
}
