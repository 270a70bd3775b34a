/*
 * Builds a SplitSessionToken for one environment: it validates the session, checks that
 * environment's Firebase user matches it, fetches a fresh ID token and then verifies the session
 * before returning both tokens.
 */
package app.core

import com.google.firebase.auth.FirebaseAuth

internal class AuthTokenFetcher(private val repository: PairingRepository2, private val environment: App2) : suspend () -> SplitSessionToken {
    override suspend fun invoke(): SplitSessionToken {
        val session = repository.validateUser(environment, null)
        val apps = repository.apps
        // The primary environment uses the primary Firebase app; the other uses the secondary.
        val user = FirebaseAuth.getInstance(if (environment == App2.PRIMARY) apps.primary else apps.secondary).currentUser ?: throw SplitFirebaseUnavailableException()
        Assertions.checkState(user.uid == session.token)
        // Passing true forces a token refresh instead of returning a cached one, and awaitTask
        // suspends until the task completes.
        val token = DevicePairingManager.awaitTask(user.getIdToken(true).continueWith(PairingRepository2.directExecutor) { task -> task.result.token })
        repository.verifyUser(environment, session)
        return SplitSessionToken(session.token, token)
    }
}
