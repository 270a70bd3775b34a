/*
 * Filters search results on a background dispatcher using the current query and filters, then
 * applies them on the main thread.
 */
package app.core

import android.view.View
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun SeriesSearchFragment.filterSearchResults(rootView: View, failLog: Any?) {
    // Locale.ROOT keeps lowercasing the same under any device locale.
    val query = searchEditText.text.toString().lowercase(Locale.ROOT).trim()
    val language = languageCode
    val genre = genreFilter
    val year = yearFilter
    val rating = minRating
    filterList = withContext(Dispatchers.Default) {
        filterItems(query, language, genre, year, rating)
    }
    withContext(Dispatchers.Main) {
        applySearchResults(rootView, failLog, query)
    }
}
