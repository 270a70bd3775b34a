/*
 * Runs the pairing reset and cancels it after 180 seconds.
 */
package app.core

import kotlinx.coroutines.withTimeout

private suspend fun pairingReset(
    params: PairRequest,
    cb: SplitResetScope,
    set: PairingVerifier2,
    eq: ResetInvoker,
) = withTimeout(180000L) { params.pairingReset(cb, set, eq) }
