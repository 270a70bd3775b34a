/*
 * Runs PairingResetWorker, cancelling it if it takes longer than two minutes.
 */
package app.core

import kotlinx.coroutines.withTimeout

class PairingTimeoutCoroutine2(private val source: PairingVerifier2, private val session: SplitResetScope, private val payload: ResetInvoker) {

    suspend fun run() = withTimeout(120000) {
        PairingResetWorker(source, session, payload).run()
    }
}
