package app.core

/**
 * Delegates entirely to ensureUid and returns its result.
 */
@Suppress("RedundantSuspendModifier")
suspend fun DevicePairingManager.ManagerStartContinuation() =
        ensureUid()
