/*
 * Filters dashboard categories and item ids through native code. It returns an empty result
 * whenever inputs exceed their limits, the library is not loaded, or native output fails
 * validation. Native results are index arrays: planMembership turns them back into category names,
 * while projectIds returns them as they are.
 */
package com.renmerix.mooda.tv.utils

object NativeDashboardPersonalMembership {
    fun planMembership(
        kinds: IntArray, categories: ArrayList<String>, favorites: Set<String>, destinations: Set<String>,
    ): List<String> {
        val fallback = emptyList<String>()
        // Kinds and categories must pair one to one, with at most 20 entries; the final argument 2
        // caps the plan size.
        if (kinds.size != categories.size || kinds.size > 20 || !NativeUtils.isNativeLoaded) return fallback
        return try {
            val plan = planNative(kinds, categories.toTypedArray(), favorites.toTypedArray(), destinations.toTypedArray(), 2)
            // The plan must hold at most two distinct indices into categories. For example, [3, 0]
            // becomes [categories[3], categories[0]], while [1, 1] is rejected.
            if (plan.size > 2 || plan.toSet().size != plan.size ||
                plan.any { it !in categories.indices }
            ) {
                error("Check failed.")
            }
            List(plan.size) { index -> checkNotNull(categories[plan[index]]) }
        } catch (error: LinkageError) {
            fallback
        } catch (error: RuntimeException) {
            fallback
        }
    }

    fun projectIds(
        sourceIds: IntArray, orderKeys: IntArray, names: ArrayList<String>, category: String,
        favorites: Set<String>, destinations: Set<String>,
    ): IntArray {
        if (sourceIds.size > 20 || orderKeys.size != names.size ||
            orderKeys.size > 100_000 || !NativeUtils.isNativeLoaded
        ) {
            return intArrayOf()
        }
        return try {
            val projection = projectNative(
                sourceIds, orderKeys, names.toTypedArray(), category,
                favorites.toTypedArray(), destinations.toTypedArray(),
            )
            // Each returned value is an index into orderKeys and names, not an order key itself.
            // There is at most one per source id, and no value repeats.
            if (projection.size > sourceIds.size || projection.toSet().size != projection.size ||
                projection.any { it !in orderKeys.indices }
            ) {
                error("Check failed.")
            }
            projection
        } catch (error: LinkageError) {
            intArrayOf()
        } catch (error: RuntimeException) {
            intArrayOf()
        }
    }

    private external fun planNative(
        ids: IntArray, hints: Array<String>, known: Array<String>,
        adult: Array<String>, maximum: Int,
    ): IntArray

    private external fun projectNative(
        candidates: IntArray, ids: IntArray, categories: Array<String>, query: String,
        known: Array<String>, adult: Array<String>,
    ): IntArray
}
