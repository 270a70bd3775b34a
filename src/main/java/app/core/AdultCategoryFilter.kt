/*
 * Finds the ids of categories whose lowercased, trimmed name contains an adult keyword. It uses a
 * native routine when one is available and a managed keyword scan otherwise. The native path packs
 * ids, names and parent ids into flat arrays through CategoryPacking and gets back positions in
 * the input list, which it maps to ids. The managed path tests each Category against
 * ContentPolicy.adultKeywords.
 */
package app.core

import com.renmerix.mooda.tv.utils.NativeUtils
import java.util.ArrayList
import java.util.Locale

object AdultCategoryFilter {

    fun getAdultCategoryIds(categories: ArrayList<*>): Set<String> {
        val managed = this::adultCategoryIdsManaged
        // The native library must be loaded and CategoryPacking.isPlainList must accept the list,
        // or the managed scan handles it.
        return if (!NativeUtils.isNativeLoaded() || !CategoryPacking.isPlainList(categories)) {
            managed(categories)
        } else {
            val categoryList = categories.toList()
            // Any element that is not a Category sends the whole list to the managed path,
            // which skips such elements.
            if (!categoryList.all { it is Category }) {
                return managed(categories)
            }
            val nodes = categoryList.map { it as Category }
            val originalIds = nodes.map { c -> c.id }
            val names = nodes.map { c -> 
                c.name?.lowercase(Locale.ROOT)?.trim() ?: ""
            }
            val parentIds = nodes.map { c -> c.parentId?.toString() }
            val encoded = CategoryPacking.packStrings(originalIds)
            val packedNames = CategoryPacking.packStrings(names)
            val parents = CategoryPacking.packStrings(parentIds)
            val ids = NativeUtils.adultCategoryClosure09BNative(
                encoded.offsets, encoded.chars, encoded.nullFlags,
                packedNames.offsets, packedNames.chars,
                parents.offsets, parents.chars, parents.nullFlags
            )!!
            // The native result is a list of positions into originalIds, at most one per input,
            // each in range and none repeated. For example, [0, 2] over three categories yields
            // the first and third ids. Any violation throws IllegalStateException.
            check(ids.size <= originalIds.size) { "Check failed." }
            val result = mutableSetOf<String>()
            for (id in ids) {
                check(id >= 0 && id < originalIds.size) { "Check failed." }
                check(result.add(originalIds[id])) { "Duplicate09B result ID" }
            }
            result
        }
    }

    private fun adultCategoryIdsManaged(categories: List<*>): Set<String> {
        val result = mutableSetOf<String>()
        for (cat in categories) {
            if (cat !is Category) continue
            // Matching is case-insensitive and ignores surrounding spaces, so "  Foo Bar " is
            // tested as "foo bar"; the result set collapses duplicate ids.
            val name = cat.name?.lowercase(Locale.ROOT)?.trim() ?: ""
            val isAdult = ContentPolicy.adultKeywords.any { term -> name.contains(term as String) }
            if (isAdult) {
                result.add(cat.id)
            }
        }
        return result
    }
}
