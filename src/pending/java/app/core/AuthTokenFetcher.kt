package app.core

import com.google.firebase.auth.FirebaseAuth

internal class AuthTokenFetcher(private val repository: PairingRepository, private val environment: Int) {
    suspend fun fetch(): SplitSessionToken {
        val session = repository.validateUser(environment, null)
        val apps = repository.apps
        // Environment 1 uses the primary Firebase app; any other value uses the secondary.
        val user = FirebaseAuth.getInstance(if (environment == 1) apps.primary else apps.secondary).currentUser ?: throw SplitFirebaseUnavailableException()
        Assertions.checkState(user.uid == session.token)
        // Passing true forces a freshly issued ID token.
        val token = repository.awaitTask(user.getIdToken(true).continueWith(PairingRepository.directExecutor) { task -> task.result.token })
        repository.verifyUser(environment, session)
        return SplitSessionToken(session.token, token)
    }
}
