/*
 * Runs one of two selection computations on the Default dispatcher, passing the stored types and
 * the allowed source and receiver ids. Variant 0 uses computeSelection, and any other value uses
 * computeAlternativeSelection.
 */
package app.core

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class CandidateResolver(
    private val types: IntArray,
    private val allowedSourceIds: Set<String>,
    private val allowedReceiverIds: Set<String>,
    private val variant: Int
) {
    suspend fun resolve(selectedTargetId: String, selectedSlots: List<SplitCandidate>): Any? {
        return when (variant) {
            0 -> withContext(Dispatchers.Default) {
                computeSelection(types, selectedSlots, selectedTargetId, allowedSourceIds, allowedReceiverIds)
            }
            else -> withContext(Dispatchers.Default) {
                computeAlternativeSelection(types, selectedSlots, selectedTargetId, allowedSourceIds, allowedReceiverIds)
            }
        }
    }
}
