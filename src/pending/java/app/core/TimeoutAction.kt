package app.core

import kotlinx.coroutines.withTimeout

/**
 * Runs [PairingCleaner] for the given manager, bounded by an 8 second timeout.
 */
suspend fun runWithTimeout(source: DevicePairingManager, baseUrl: String) {
    // If the cleaner runs longer than 8 seconds, withTimeout cancels it and throws
    // TimeoutCancellationException.
    withTimeout(8_000L) { PairingCleaner(source, baseUrl).invoke(this) }
}
