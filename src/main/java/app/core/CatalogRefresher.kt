/*
 * Refreshes the dashboard catalog in stages and returns false, doing nothing further, as soon as
 * the dashboard is no longer the current screen for these credentials and source. Given
 * categories, it marks channels dirty and runs refreshCache on the IO dispatcher; given null, it
 * reuses the first half of the fragment's combined state. It then rebuilds diffs, sections and
 * categories and fills the three holders. Next it waits on the load state, gathers favorite and
 * watched ids, and builds the movie catalog on IO, which it applies and counts. It returns true
 * only when a catalog was built.
 */
package app.core

import android.content.Context
import android.view.View
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.jvm.internal.Ref

// The dashboard hands its row lists over in ValueHolders.
private typealias ValueRef<T> = ValueHolder

/**
 * Refreshes catalog data (categories, channels, movies, series) and applies it to the UI.
 */
class CatalogRefresher(
    private val viewModel: DashboardFragment,
    private val listA: ValueRef<Any?>,
    private val listB: ValueRef<Any?>,
    private val listC: ValueRef<Any?>,
    private val loadState: LoadState,
    private val context: Context,
    private val request: Credentials,
    private val sourceId: Int,
    private val anchorView: View,
    private val api: ApiService,
    private val cache: MediaKey,
    private val extras: Map<String, String>,
) {

    suspend fun run(initial: List<Category>?): Boolean {
        var partial = initial
        // The screen check is repeated after every suspension, since the fragment may have moved
        // on while the coroutine waited.
        if (!DashboardFragment.isCurrentScreen(request, context, sourceId, viewModel, anchorView)) {
            return false
        }

        if (partial != null) {
            viewModel.channelsDirty = true
        }

        if (partial != null) {
            withContext(Dispatchers.IO) {
                refreshCache(context, request, partial)
            }
        }

        if (!DashboardFragment.isCurrentScreen(request, context, sourceId, viewModel, anchorView)) {
            return false
        }

        if (partial == null) {
            partial = viewModel.combinedState.first
        }

        // Only the first half is replaced; the second half of the previous combined state is kept.
        val combined = SelectedItem(partial, viewModel.combinedState.second)
        viewModel.combinedState = combined
        viewModel.buildDiffs(combined)

        if (viewModel.allItems.isNotEmpty()) {
            viewModel.updateSections(viewModel.allItems)
        }

        if (!viewModel.isLoading2) {
            viewModel.loadCategories(combined)
        }

        if (!DashboardFragment.isCurrentScreen(request, context, sourceId, viewModel, anchorView)) {
            return false
        }

        val items = combined.first as Iterable<Category>
        // The map is sized to hold every category without rehashing at the default 0.75 load
        // factor, and never below 16: 10 categories give 14, so 16; 30 give 41.
        val capacity = (items.count() / 0.75f).toInt() + 1
        val resultMap = LinkedHashMap<String, String>(if (capacity < 16) 16 else capacity)
        for (category in items) {
            resultMap[category.id] = category.name
        }

        listA.value = viewModel.genreList
        val ci = viewModel.categoryRows
        // The category ids of the film and series category rows shown now.
        listB.value = ci.asSequence()
            .filter { it.key.startsWith("movie_category_") }
            .map { it.key.removePrefix("movie_category_") }
            .toList()

        val ci1 = viewModel.categoryRows
        // Series rows are mapped the same way: a key series_category_12 yields 12.
        listC.value = ci1.asSequence()
            .filter { it.key.startsWith("series_category_") }
            .map { it.key.removePrefix("series_category_") }
            .toList()

        // Favorites, watched movies and the catalog are read only after the load state's deferred
        // has completed; an exception from it ends this call.
        loadState.deferred.await()

        if (!DashboardFragment.isCurrentScreen(request, context, sourceId, viewModel, anchorView)) {
            return false
        }

        val favorites = FavoritesManager.MEMBER_FACTORIES.getManagerInstance(context).getValidFavorites()
        val list1 = favorites.map { it.id }

        // Only movies whose watch state counts as significant contribute their ids.
        @Suppress("UNCHECKED_CAST")
        val watched = (MediaStateManager.CACHE.provideLoaderRegistry(context).getUnwatchedMovies() as List<com.renmerix.mooda.tv.utils.WatchedMovie>)
            .filter { it.isSignificantlyWatched() }
        val list3 = watched.map { it.movie.id }

        val catalog = withContext(Dispatchers.IO) {
            MovieRefresher(
                api,
                request,
                context,
                combined,
                cache,
                Ref.ObjectRef<List<String>>().apply { element = listB.value as List<String> },
                Ref.ObjectRef<List<DashboardModule>>().apply { element = listA.value as List<DashboardModule> },
                viewModel,
                list1,
                list3,
                extras,
                resultMap,
            ).refresh()
        }

        if (!DashboardFragment.isCurrentScreen(request, context, sourceId, viewModel, anchorView)) {
            return false
        }

        // The catalog is applied even when null, and the event name records which case happened.
        DashboardFragment.applyData(viewModel, catalog, null)
        PlaybackErrorReporter.countEvent("dashboard", if (catalog == null) "movie_catalog_unavailable" else "movie_catalog_published")

        return catalog != null
    }
}
