/*
 * Runs runWithTimeout for the sequence and discards any failure it throws.
 */
package app.core

private suspend fun DevicePairingManager.appStateJob(
    sequence: String,
) {
    runCatching {
        runWithTimeout(sequence)
    }
}
