package app.core

import kotlinx.coroutines.withTimeout

/**
 * Runs [block], failing with a timeout after 12 seconds.
 */
internal suspend fun <T> timeoutRequest(
    block: suspend () -> T
): T = withTimeout(12_000L) {
    // On expiry, withTimeout throws TimeoutCancellationException, a CancellationException, so
    // catch blocks that rethrow cancellation pass it on.
    block()
}
