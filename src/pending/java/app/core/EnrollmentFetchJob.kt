/*
 * Reads the enrollment context for a capsule through the pairing session, but only while no
 * pairing is unfinished and no restore is pending. The result is cast to a fresh observation,
 * which must be at sequence 1 and carry a JSON object. Its entries become the returned context.
 */
package app.core

import android.content.Context
import org.json.JSONObject

private suspend fun PairingStore2.fetchEnrollmentContext(
    callback: MediaStateManager,
    type: PairingCapsuleBinding,
    transport: PairingSession2,
    provider: PairingResponse,
    target: EnrollmentContext,
): EnrollmentContext {
    // Throws IllegalStateException while pairing is unfinished or a restore is pending.
    check(!isUnfinished && !RestoreStore.hasPendingRestore(callback.params as Context))
    val request = PairingParams(PairingLog("0".repeat(32), 1L, 1L), type, target)
    val headerSafe = PairingField.Context
    val fetchResult = transport.observe(request, headerSafe, provider)
    val current = fetchResult as FreshRtdbObservation
    // The state is checked again since it may have changed during the remote read.
    check(!isUnfinished && !RestoreStore.hasPendingRestore(callback.params as Context))
    check(current.fresh && current.sequence == 1)
    // A missing or non-object payload throws with the message Enrollment pending.
    val context = current.payload as? JSONObject ?: error("Enrollment pending")
    // Maps each top-level key to its value; nested objects stay JSON objects.
    return EnrollmentContext(context.keys().asSequence().associateWith(context::get))
}
