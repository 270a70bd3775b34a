package app.core

import android.content.Context
import android.view.View
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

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

    /**
     * Returns false if the screen changed at any checkpoint or no catalog was produced.
     */
    suspend fun run(initial: List<CategoryEntry>?): Boolean {
        var partial = initial
        // Rechecked after each suspending step so results are not applied to a screen that is no
        // longer current.
        if (!DashboardFragment.isCurrentScreen(request, context, sourceId, viewModel, anchorView)) {
            return false
        }

        // Set before the cache refresh, so it stays set even if the next screen check returns.
        if (partial != null) {
            viewModel.channelsDirty = true
        }

        if (partial != null) {
            withContext(Dispatchers.IO) {
                CacheRefreshJob(context, request, partial).run()
            }
        }

        if (!DashboardFragment.isCurrentScreen(request, context, sourceId, viewModel, anchorView)) {
            return false
        }

        // Without new categories, the previous first element of combinedState is reused.
        if (partial == null) {
            partial = viewModel.combinedState.first
        }

        val combined = SelectedItem(partial, viewModel.combinedState.second)
        viewModel.combinedState = combined
        viewModel.buildDiffs(combined)

        if (viewModel.sectionRows.isNotEmpty()) {
            viewModel.updateSections(viewModel.sectionRows)
        }

        if (!viewModel.isLoading2) {
            viewModel.loadCategories(combined)
        }

        if (!DashboardFragment.isCurrentScreen(request, context, sourceId, viewModel, anchorView)) {
            return false
        }

        // Unchecked cast; a null first element throws here.
        val items = combined.first as Iterable<CategoryEntry>
        // Same sizing rule: 30 categories give 41, since 30 / 0.75 = 40, plus one.
        val capacity = (items.count() / 0.75f).toInt() + 1
        val resultMap = LinkedHashMap<String, String>(if (capacity < 16) 16 else capacity)
        for (category in items) {
            resultMap[category.id()] = category.name()
        }

        listA.value = viewModel.genreList
        val ci = viewModel.categoryRows
        listB.value = ci.asSequence()
            .filter(MappingFunction.FILTER_MOVIES)
            .map(MappingFunction.MAP_MOVIES)
            .toList()

        val ci1 = viewModel.categoryRows
        listC.value = ci1.asSequence()
            .filter(MappingFunction.FILTER_SERIES)
            .map(MappingFunction.MAP_SERIES)
            .toList()

        // Favorites and watched history are read only after the load state completes.
        loadState.deferred.await()

        if (!DashboardFragment.isCurrentScreen(request, context, sourceId, viewModel, anchorView)) {
            return false
        }

        val favorites = FavoritesManager.sentinel.profileFor(context).getValidFavorites()
        val list1 = favorites.map { it.id() }

        // Only movies that count as significantly watched are passed on.
        val watched = MediaStateManager.CACHE.forContext(context).getUnwatchedMovies()
            .filter { it.isSignificantlyWatched() }
        val list3 = watched.map { it.getMovie().id() }

        val catalog = withContext(Dispatchers.IO) {
            MovieRefresher(
                api,
                request,
                context,
                combined,
                cache,
                listB,
                listA,
                viewModel,
                list1,
                list3,
                extras,
                resultMap,
            ).run()
        }

        if (!DashboardFragment.isCurrentScreen(request, context, sourceId, viewModel, anchorView)) {
            return false
        }

        DashboardFragment.applyData(viewModel, catalog, null)
        // Counted on both outcomes, after the data is applied.
        PlaybackErrorReporter.countEvent("dashboard", if (catalog == null) "movie_catalog_unavailable" else "movie_catalog_published")

        return catalog != null
    }
}
