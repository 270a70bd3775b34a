/*
 * Filters a film list by title query, language, genre, year and rating, using native scans when
 * the native library is loaded. search walks the list in chunks of up to 512 films and builds
 * buffers of normalized and uppercased titles for each chunk. A native scan turns those buffers
 * into matching chunk indices, and a catalogue filter then narrows them by genre, year and rating.
 * Matches from all chunks collect in one list, which is reordered by id through a native call or
 * sorted with a comparator. Cancellation is checked before each chunk.
 */
package app.core

import com.renmerix.mooda.tv.utils.NativeUtils
import java.util.ArrayList
import java.util.LinkedList
import kotlin.coroutines.coroutineContext
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.ensureActive
import app.core.PrimitiveArrays as TextBuffer

class VodTitleSearch(private val movies: List<Film>, private val query: String, private val filter: VodSearchFilters, private val origin: String) {
    suspend fun search(): List<Film> {
        // The caller's context is captured once so that both helper actions check the same
        // coroutine.
        val context = coroutineContext
        val fallbackSearch = PairingAction(movies, context, origin, filter, 3)
        val progress = ProgressAction(context, 9)
        
        @Suppress("UNCHECKED_CAST")
        if (!NativeUtils.isNativeLoaded()) return fallbackSearch() as List<Film>
        @Suppress("UNCHECKED_CAST")
        if (movies.javaClass != ArrayList::class.java && movies.javaClass != LinkedList::class.java) return fallbackSearch() as List<Film>

        val normalizedQuery = UiUtils2.normalizeForSearch(query)
        val hasQuery = normalizedQuery.isNotBlank()
        val queryLowerChars = normalizedQuery.toCharArray()
        
        // Only the exact strings TR, DE and OTHER select a language; any other value, including
        // lowercase, gives 0, and then no uppercase title buffer is built.
        val targetLangInt = when (filter.language) {
            "TR" -> 1
            "DE" -> 2
            "OTHER" -> 3
            else -> 0
        }

        val targetGenre = filter.genre
        val bypassGenreCheck = targetGenre == "ALL"
        if (!bypassGenreCheck) GenreNormalizer.normalize(targetGenre).toCharArray()
        
        // 🔥 Native çıktılarını birleştireceğimiz ana liste
        val finalResults = mutableListOf<Film>()
        
        val rawResultsList = movies
        val iterator: Iterator<Any?> = rawResultsList.iterator()
        
        // Counts films already handed to the native scan; with 1030 films, progress sees 0, 512
        // and 1024 before the three chunks.
        var processedItems = 0
        
        // Listeyi 512'lik gruplarla native tarafa paslıyoruz
        while (iterator.hasNext()) {
            var item: Any? = iterator.next()
            // Film olmayan bir öğe burada ClassCastException fırlatır
            item as Film?
            progress(processedItems)
            val chunk = ArrayList<Film>(512)
            // Set when the chunk closes on a null or title-less item rather than on size or the
            // end of the list; that item stays in item.
            var hasSentinel = false
            
            while (true) {
                if (item !is Film || item.title == null) {
                    // Başlığı olmayan ya da film olmayan öğe: bozuk kayıt, grup burada kapanır
                    hasSentinel = true
                    break
                }
                chunk.add(item)
                // A chunk closes at 512 films or when the list runs out, so the last chunk may be
                // smaller, and clearing item keeps it from reaching the next round.
                if (chunk.size == 512 || !iterator.hasNext()) {
                    item = null
                    break
                }
                item = iterator.next()
            }

            // Başlık (Title)
            val lhsTitlePb = if (hasQuery) {
                val normalizedTitles = chunk.map { UiUtils2.normalizeForSearch(it.title) }
                AppUtils2.buildTextBuffer(normalizedTitles)
            } else {
                // With no query the offsets are sized for the chunk but hold no characters, so the
                // native call still gets buffers of the expected shape.
                TextBuffer(IntArray(AppUtils2.offsetArraySize(chunk.size)), CharArray(0))
            }
            
            // Dil kontrolü için başlıkları büyük harfe çeviriyoruz
            val rhsTitlePb = if (targetLangInt != 0) {
                val rawMetadatas = chunk.map { it.title.uppercase() }
                AppUtils2.buildTextBuffer(rawMetadatas)
            } else {
                TextBuffer(IntArray(AppUtils2.offsetArraySize(chunk.size)), CharArray(0))
            }
            
            // Returns indices into chunk for titles that pass the query and language checks; a
            // null result counts as no matches.
            val passedIndices = NativeUtils.scanVodTitleLanguageNative(
                lhsTitlePb.ints, lhsTitlePb.chars,
                rhsTitlePb.ints, rhsTitlePb.chars,
                queryLowerChars, hasQuery, 0, targetLangInt
            ) ?: IntArray(0)
            
            // Tür, yıl ve puan filtresi
            val currentGenreLower = filter.genre
            // The fast path applies only when genre is ALL and both minimums are zero or below.
            val filteredIndices = if (currentGenreLower == "ALL" && filter.minimumYear <= 0 && filter.minimumRating <= 0.0) {
                // Hızlı yol: dil dışında başka filtre yoksa native index dizisini dokunmadan kabul et
                passedIndices.toList()
            } else {
                val validPassedIndices = ArrayList<Int>(passedIndices.size)
                for (pIdx in passedIndices) {
                    require(pIdx in chunk.indices)
                    validPassedIndices.add(pIdx)
                }

                val minYear = filter.minimumYear
                val minRating = filter.minimumRating
                // These five lists run in parallel, one entry per passed index, so position k in
                // each describes the film at validPassedIndices[k].
                val genres = ArrayList<String?>(validPassedIndices.size)
                val genreExcludes = ArrayList<String?>(validPassedIndices.size)
                val years = ArrayList<String?>(validPassedIndices.size)
                val yearExcludes = ArrayList<String?>(validPassedIndices.size)
                val ratings = ArrayList<String?>(validPassedIndices.size)

                for (pIdx in validPassedIndices) {
                    val m = chunk[pIdx]
                    // Null marks a check as inactive: genre is sent only when a genre is chosen,
                    // year only when minYear is positive, while ratings are always sent and
                    // excludes are never sent.
                    genres.add(if (currentGenreLower != "ALL") m.genre else null)
                    genreExcludes.add(null)
                    years.add(if (minYear > 0) m.year else null)
                    yearExcludes.add(null)
                    ratings.add(m.rating)
                }

                // Returns positions within the parallel lists, not chunk indices.
                val filteredRelativeIndices = UiUtils2.filterCatalogueIndices(
                    genres,
                    genreExcludes,
                    years,
                    yearExcludes,
                    ratings,
                    currentGenreLower,
                    minYear,
                    minRating
                )

                // Maps relative positions back to chunk indices; for passed indices [4, 9, 17] and
                // a result of [0, 2], the chunk indices are [4, 17].
                ArrayList<Int>(filteredRelativeIndices.size).also { filtered ->
                    for (relativeIdx in filteredRelativeIndices) {
                        require(relativeIdx in validPassedIndices.indices)
                        filtered.add(validPassedIndices[relativeIdx])
                    }
                }
            }
            
            for (idx in filteredIndices) {
                require(idx in chunk.indices)
                finalResults.add(chunk[idx])
            }
            
            // Adds the chunk's size, not its match count, so progress follows input consumed.
            processedItems += chunk.size
            
            // Once a chunk ends on such an item, this block throws IllegalStateException on both
            // branches, so the search returns no list.
            if (hasSentinel) {
                val malformed = item as Film
                if (hasQuery && !UiUtils2.normalizeForSearch(malformed.title).contains(normalizedQuery)) error("Malformed sentinel unexpectedly passed title")
                malformed.title.uppercase()
                error("Malformed sentinel unexpectedly survived")
            }
        }

        // Listeyi ekleme sırasına göre yeniden sırala
        val rawCount = finalResults.size
        // The native stable ordering runs only when every id is non-null; the ids give the order.
        if (rawCount >= 2 && !finalResults.any { it.id == null }) {
            val rawPositions = IntArray(rawCount) { it }
            val addedOrderText = LongArray(rawCount) { finalResults[it].id.toLong() }
            // A null result from the native call keeps the collection order unchanged.
            val stableAddedIndices = NativeUtils.stableVodAddedOrderNative(rawPositions, addedOrderText) ?: rawPositions
            val stableResults = ArrayList<Film>(stableAddedIndices.size)
            for (stableIdx in stableAddedIndices) {
                require(stableIdx in finalResults.indices)
                stableResults.add(finalResults[stableIdx])
            }
            finalResults.clear()
            finalResults.addAll(stableResults)
        } else if (rawCount > 1) {
            // This branch runs only when at least one id is null.
            SortUtils.sortListWith(finalResults, SortComparator2(29))
        }
 
        // Returns a new list even on the native path; the input list is never modified.
        return finalResults
    }
}

/** Called before each chunk with the count so far: ends the search once its coroutine is cancelled. */
private class ProgressAction(private val context: CoroutineContext, private val kind: Int) {
    operator fun invoke(processed: Int) = context.ensureActive()
}
