/*
 * Checks revocation first, then the pairing user, then the stored pair_email, and returns
 * hasSession for the user's uid once all checks pass.
 */
package app.core

import com.google.firebase.auth.FirebaseAuth

/** Checks that the signed-in Firebase user still matches the paired account. */
suspend fun DevicePairingManager.validateSession(): Boolean {
    if (getLinkState() == "revoked") throw PairingException(AuthError.REVOKED)
    
    FirebaseAuth.getInstance(getFirebaseApp())
    val user = getPairingUser() ?: return false
    
    val prefs = this.prefs
    val excepted = prefs.getString("pair_email", null)
    
    // With no stored pair_email the identity check is skipped; any mismatch throws.
    if (excepted != null && excepted != user.email) {
        throw PairingException(AuthError.IDENTITY)
    }
    
    return hasSession(user.uid)
}
