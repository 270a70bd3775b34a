package app.core

import kotlinx.coroutines.withTimeout

/**
 * Runs [PairingCleaner] for the given manager, bounded by an 8 second timeout.
 */
suspend fun DevicePairingManager.runWithTimeout(baseUrl: String) {
    // If the cleaner runs longer than 8 seconds, withTimeout cancels it and throws
    // TimeoutCancellationException.
    withTimeout(8_000L) { PairingCleaner(this@runWithTimeout, baseUrl).clean() }
}
