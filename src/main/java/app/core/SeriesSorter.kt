/*
 * Filters a list of series by title, language, genre, year and rating, and returns the matches
 * ordered by their added time. When the native library is loaded and the list is exactly an
 * ArrayList or LinkedList, items are scanned in batches of up to 512 through
 * scanVodTitleLanguages. The matches are then ordered by NativeUtils.stableVodAddedOrderNative.
 * Otherwise the result is whatever MultiTask returns. One EnsureActiveAction is shared by all
 * batches and invoked at the start of each.
 */
package app.core

import com.renmerix.mooda.tv.utils.NativeUtils
import java.util.LinkedList
import java.util.Locale
import kotlin.coroutines.coroutineContext

internal class SeriesSorter(
    private val items: List<*>,
    private val title: String,
    private val query: VodSearchFilters,
    private val ownerId: String
) {
    suspend fun sort(): List<Series> {
        val terminology = coroutineContext
        // This is built up front but runs only on the fallback path.
        val fetch = MultiTask(items, ownerId, query, 7)
        val language = query.language
        val settings =
            FilterSettings(query.language, query.genre, query.minimumYear, query.minimumRating)
        val ensureActive = EnsureActiveAction(terminology, 0)
        // The exact-class test means subclasses and other List types also take the fallback.
        if (!NativeUtils.isNativeLoaded() || (items.javaClass != ArrayList::class.java && items.javaClass != LinkedList::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return fetch.invoke() as List<Series>
        }
        val normalizedTitle = UiUtils2.normalizeForSearch(title)
        val hasTitle = !StringUtils3.isBlank(normalizedTitle)
        val titleChars = normalizedTitle.toCharArray()
        // Any other language, including null, maps to 0, which the scan treats as any language.
        val languageCode = when (language) {
            "TR" -> 1
            "DE" -> 2
            "OTHER" -> 3
            else -> 0
        }
        val matches: MutableList<Series> = ArrayList()
        val iterator = items.iterator()
        // An empty list still runs the scan once with an empty batch, which adds nothing.
        if (!iterator.hasNext()) {
            scanVodTitleLanguages(ensureActive, hasTitle, languageCode, titleChars, settings, matches, emptyList())
        }
        var current: Any? = null
        var index: Int
        while (iterator.hasNext()) {
            val batch: MutableList<Series> = ArrayList(512)
            index = 0
            // Fills the batch until it reaches 512 items, the list ends, or an item is not a
            // Series or has a null name. Setting index to 1 marks that last stop.
            while (true) {
                if (!iterator.hasNext() || batch.size >= 512) break
                val next = iterator.next()
                current = next
                if (next !is Series || next.name == null) {
                    index = 1
                    break
                }
                batch.add(next)
            }
            // Items gathered before a bad item are still scanned before the exception below.
            if (!batch.isEmpty()) {
                scanVodTitleLanguages(ensureActive, hasTitle, languageCode, titleChars, settings, matches, batch)
            }
            // Stopping on such an item always ends the sort with an exception, so no partial list
            // is returned.
            if (index != 0) {
                val series = current as Series
                if (hasTitle && !StringUtils2.contains(
                        UiUtils2.normalizeForSearch(series.name),
                        normalizedTitle,
                        false
                    )
                ) {
                    throw IllegalStateException("Invalid sentinel survived title".toString())
                }
                series.name!!.uppercase(Locale.ROOT)
                throw IllegalStateException("Invalid sentinel survived name".toString())
            }
        }
        // Zero or one match needs no ordering.
        if (matches.size < 2) {
            return matches
        }
        val size = matches.size
        val order = IntArray(size)
        index = 0
        while (index < size) {
            order[index] = index
            index++
        }
        val addedTimes = LongArray(matches.size)
        index = 0
        while (index < addedTimes.size) {
            val added: String? = matches[index].added
            // A missing or unparsable added value counts as 0.
            addedTimes[index] =
                (if (added != null) NumberParser.toLongOrNull(added) ?: 0L else 0L)
            index++
        }
        // The result must hold exactly one entry per match, or Check failed is thrown.
        val sortedOrder = NativeUtils.stableVodAddedOrderNative(order, addedTimes)!!
        if (sortedOrder.size != matches.size || ArrayIndexFinder.asList(sortedOrder).size != matches.size) {
            throw IllegalStateException("Check failed.".toString())
        }
        val sorted: MutableList<Series> = ArrayList(sortedOrder.size)
        val count = sortedOrder.size
        index = 0
        while (index < count) {
            val position = sortedOrder[index]
            // Each position must index into matches. With 3 matches, only 0 to 2 pass.
            if (position < 0 || position >= matches.size) {
                throw IllegalStateException("Check failed.".toString())
            }
            sorted.add(matches[position])
            index++
        }
        return sorted
    }
}

/**
 * One batch of the native series search, as VodTitleSearch scans films: the series whose
 * normalized name holds the query and whose upper-cased name carries the language (1 TR, 2 DE,
 * 3 neither, 0 any; language mode 1 takes the series' tags) pass, then the genre, year and
 * rating filters; matches keep batch order.
 */
private fun scanVodTitleLanguages(
    ensureActive: EnsureActiveAction,
    hasTitle: Boolean,
    languageCode: Int,
    titleChars: CharArray,
    settings: FilterSettings,
    matches: MutableList<Series>,
    batch: List<Series>
) {
    ensureActive.invoke()
    // A blank title makes every name an empty string, so the buffer still keeps one slot per batch
    // item.
    val titles = AppUtils2.buildTextBuffer(batch.map { if (hasTitle) UiUtils2.normalizeForSearch(it.name) else "" })
    val upper = AppUtils2.buildTextBuffer(batch.map { if (languageCode != 0) it.name.uppercase(Locale.ROOT) else "" })
    // A null native result counts as no matches.
    val passed = NativeUtils.scanVodTitleLanguageNative(
        titles.ints, titles.chars, upper.ints, upper.chars, titleChars, hasTitle, 1, languageCode
    ) ?: IntArray(0)
    // Every returned index must fall within the batch, or require throws IllegalArgumentException.
    for (index in passed) require(index in batch.indices)
    // With default filters the filter call is skipped, and every title and language match is kept.
    val kept = if (settings.genre == "ALL" && settings.minimumYear <= 0 && settings.minimumRating <= 0.0) {
        passed.toList()
    } else {
        // The filter returns positions into passed, not into the batch.
        val none = ArrayList<String?>(passed.map { null })
        // Fields whose filter is off go in as null, while rating is always passed. For example,
        // passed [4, 9] and a filter result of [1] keep batch item 9.
        UiUtils2.filterCatalogueIndices(
            ArrayList(passed.map { if (settings.genre != "ALL") batch[it].genre else null }), none,
            ArrayList(passed.map { if (settings.minimumYear > 0) batch[it].releaseDate else null }), ArrayList(none),
            ArrayList(passed.map { batch[it].rating }), settings.genre, settings.minimumYear, settings.minimumRating
        ).map { passed[it] }
    }
    // matches grows across batches in scan order, and the added-time sort reorders it afterwards.
    for (index in kept) matches.add(batch[index])
}
