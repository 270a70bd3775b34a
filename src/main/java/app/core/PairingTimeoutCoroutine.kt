/*
 * Runs a PairingRecordWriter write with the given arguments under a 12-second limit; if it takes
 * longer, withTimeout cancels the write and throws TimeoutCancellationException to the caller.
 */
package app.core

import app.core.SignedInUser as UserInfo
import kotlinx.coroutines.withTimeout

class PairingTimeoutCoroutine(
    private val paramsMap: Map<String, Any?>,
    private val repository: PairingRepository,
    private val attemptId: Int,
    private val params: PairingParams,
    private val record: UserInfo,
) {
    suspend fun run(): EnrollmentResult {
        return withTimeout(12_000) { PairingRecordWriter(paramsMap, repository, attemptId, params, record).write() }
    }
}
