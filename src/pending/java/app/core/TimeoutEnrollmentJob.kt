/*
 * Runs recoverPairing on the split metadata with all thirteen arguments passed through unchanged,
 * under a two-minute timeout. After 120000 milliseconds, withTimeout cancels the recovery and
 * throws TimeoutCancellationException to the caller.
 */
package app.core

import com.google.firebase.FirebaseApp
import com.google.firebase.auth.FirebaseUser
import kotlinx.coroutines.withTimeout

private suspend fun SplitMetadata.timeoutEnrollmentJob(
    hydrationStatus: FirebaseApp,
    itemCount: FirebaseApp,
    itemDetails: Boolean,
    config: SplitRecoveryOperation,
    logContext: String,
    execution: FirebaseUser,
    type: PairingPayload,
    item: suspend () -> Any?,
    desc: FirebaseClient,
    stateObject: String,
    stateKey: String,
    scope: JsonEntryHandler,
    transport: DeviceIds,
) = withTimeout(120000L) {
        // The item lambda is forwarded, not invoked here.
        recoverPairing(
            hydrationStatus,
            itemCount,
            itemDetails,
            config,
            logContext,
            execution,
            type,
            item,
            desc,
            stateObject,
            stateKey,
            scope,
            transport,
        )
    }
