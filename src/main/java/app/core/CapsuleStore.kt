package app.core

/**
 * Where the pairing backup client takes its bearer tokens: the ID token of the primary (recovery)
 * account, the named token of the secondary (pairing) account, and whether a pair is already
 * verified on this device, in which case the named token is not sent.
 */
interface CapsuleStore {
    suspend fun hasCapsule(id: String): Boolean

    suspend fun checkPrimary(): SplitSessionToken

    suspend fun checkSecondary(): SplitSessionToken
}
