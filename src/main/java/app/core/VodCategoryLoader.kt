package app.core

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.concurrent.CancellationException

class VodCategoryLoader(
    private val fragment: ModernVodFragment,
    private val category: Category
) {
    suspend fun loadCategoryFilms() {
        try {
    val api = RetrofitProvider.getApi(fragment.server)

    val categoryName: String = category.name
            val listResponse = api.getVodStreams(
                fragment.username, fragment.password, "get_vod_streams", category.id
            )
            if (!listResponse.isSuccessful) {
                android.util.Log.e("ModernVodFragment", "loadCategoryFilms: API call failed for category: ${category.name}")
                return
            }
            // A null body counts as an empty list.
            val vodList = listResponse.body() ?: emptyList()

    // Mapping runs off the main thread. The result is dropped if the fragment has no activity.
    val mappedItems = withContext(Dispatchers.Default) {
        filterCachedFilms(fragment, vodList)
    }

    fragment.activity?.runOnUiThread {
        showCategoryRow(category, fragment, mappedItems, mappedItems)
    }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            PlaybackErrorReporter.reportThrowable(
                "movies",
                "category_load",
                e
            )
            android.util.Log.e("ModernVodFragment", "loadCategoryFilms: Kategori ${category.name} yÃ¼kleme hatasÄ±", e)
        } finally {
            // The id leaves pendingIds on every path, including HTTP failure and cancellation, so
            // the category can be requested again.
            fragment.pendingIds.remove(category.id)
        }
    }
}

/** The category's films the cached catalogue still holds (all of them before it is loaded). */
private fun filterCachedFilms(fragment: ModernVodFragment, films: List<Film>): List<Film> =
    films.mapNotNull { fragment.filterSingleFilm(it) }

/** Shows the films as the category's row; the full list is kept for paging. */
private fun showCategoryRow(category: Category, fragment: ModernVodFragment, page: List<Film>, all: List<Film>) {
    if (!fragment.isAdded) return
    fragment.updateCategory(category.id, category.name, page)
    fragment.categoryFilmsCache[category.id] = all
}
