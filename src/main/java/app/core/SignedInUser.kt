package app.core

/**
 * The account an app is signed in as, captured to compare later: its [uid] (also the [token] the
 * split sessions carry), email and anonymous flag. [kind] is 0 for an account read from auth.
 */
data class SignedInUser(
    val kind: Int,
    val uid: String,
    val email: String?,
    val isAnonymous: Boolean,
) {
    val token: String
        get() = uid
}
