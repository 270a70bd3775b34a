/*
 * Links the installation id, ensures a uid when linked, then reads the current user's ID token
 * through getIdToken(false); each missing user, task or token throws a CONNECTION
 * PairingException.
 */
package app.core

/** Links the installation and returns its Firebase ID token together with it. */
suspend fun DevicePairingManager.fetchToken(): Pair<String, Installation> {
    val identity = getInstallationId()
    tryLink(identity)
    
    if (isLinked()) {
        ensureUid()
    }
    
    val user = getFirebaseAuth().currentUser ?: throw PairingException(AuthError.CONNECTION)
    val idToken = user.getIdToken(false) ?: throw PairingException(AuthError.CONNECTION)
    val result = DevicePairingManager.awaitTask(idToken)
        ?: throw PairingException(AuthError.CONNECTION)
        
    // The token is paired with the same installation id used for linking.
    return result.token?.let { Pair(it, identity) }
        ?: throw PairingException(AuthError.CONNECTION)
}
