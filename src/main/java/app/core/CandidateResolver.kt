/*
 * Picks one of two projection routines by variant and runs it off the main thread on the default
 * dispatcher, returning whatever that projector yields. The resolver holds the type codes and both
 * id sets, and each call passes its target id and slot list through unchanged.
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
    suspend fun resolve(selectedTargetId: String, selectedSlots: List<*>): Any? {
        // Zero selects computeSelection; every other value, negative ones included, selects
        // computeAlternativeSelection.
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

// Variant 0 projects the dashboard's films and any other value its series, through the native
// personal membership (PersonalMembershipProjector and PersonalMembershipProjector2).
private fun computeSelection(types: IntArray, items: List<*>, query: String, allowed: Set<String>, excluded: Set<String>): Any? =
    PersonalMembershipProjector(types, items, query, allowed, excluded, null).invokeSuspend(Unit)

/**
 * Takes its arguments in the same order as computeSelection; only the projector class differs.
 */
private fun computeAlternativeSelection(types: IntArray, items: List<*>, query: String, allowed: Set<String>, excluded: Set<String>): Any? =
    PersonalMembershipProjector2(types, items, query, allowed, excluded, null).invokeSuspend(Unit)
