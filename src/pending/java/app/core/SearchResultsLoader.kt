/*
 * Filters the search fragment's base list by a text query and by optional language, genre, year
 * and rating filters, then hands the matches to CategoryUpdateJob on the main thread. All filter
 * values are read from the fragment before the work moves to Dispatchers.Default. The filtering
 * therefore runs on that snapshot.
 */
package app.core

suspend fun loadSearchResults(viewModel: ModernSearchFragment, screen: androidx.lifecycle.LifecycleOwner) {
    val query = viewModel.searchEditText.text.toString().trim().lowercase()
    val base = viewModel.baseList
    val language = viewModel.languageCode
    val genre = viewModel.genreFilter
    val year = viewModel.yearFilter
    val rating = viewModel.ratingValue
    val foldedQuery = viewModel.foldSearchText(query)
    // A non-numeric year filter becomes 0, which then matches only items whose year does not
    // parse.
    val minYear = year.toIntOrNull() ?: 0
    val matches = kotlinx.coroutines.withContext(kotlinx.coroutines.Dispatchers.Default) {
        base.filter { item ->
            suspend fun matchesQuery(): Boolean {
                return if (query.isNotEmpty()) {
                    // Items without a name are matched by title.
                    val name = (item.name ?: item.title).lowercase()
                    val folded = viewModel.foldSearchText(name)
                    // Matching either the folded or the raw lowercase query lets accent-free and
                    // exact spellings both hit.
                    folded.contains(foldedQuery) || folded.contains(query)
                } else true
            }
            suspend fun matchesFilters(): Boolean {
                if (language.isNotEmpty()) {
                    if (!ModernSearchFragment.matchesLanguageSignals(item, language)) return false
                }
                if (genre.isNotEmpty()) {
                    val itemGenre = item.genre ?: ""
                    if (!itemGenre.contains(genre, ignoreCase = true)) return false
                }
                if (year.isNotEmpty()) {
                    val itemYear = ModernSearchFragment.extractYear(item).toIntOrNull() ?: 0
                    // Despite the name, the year must match exactly, e.g. filter "2020" keeps only
                    // items from 2020.
                    if (itemYear != minYear) return false
                }
                if (rating > 0.0) {
                    // A missing or unparsable rating counts as 0.0, so such items drop out
                    // whenever a rating filter is set.
                    val itemRating = (item.rating ?: "0").toDoubleOrNull() ?: 0.0
                    if (itemRating < rating) return false
                }
                return true
            }

            // The query check runs first and short-circuits the filter checks.
            matchesQuery() && matchesFilters()
        }
    }
    kotlinx.coroutines.withContext(kotlinx.coroutines.Dispatchers.Main) {
        app.core.CategoryUpdateJob(viewModel, screen, matches, null).invokeSuspend(Unit)
    }
}
