/*
 * Refreshes the series part of a dashboard fragment. When a new category list arrives, it first
 * syncs settings with that list on the IO dispatcher. It then merges the list into the fragment's
 * combined state, rebuilds diffs and sections, and waits for the shared runtime deferred. Last, it
 * fetches the catalog on IO and publishes it. After each suspension it rechecks isCurrentScreen
 * and returns false if the screen has changed, so results are not applied to a screen that has
 * been left.
 */
package app.core

import android.content.Context
import android.view.View
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SeriesCatalogLoader(
    private val fragment: app.core.DashboardFragment,
    private val runtime: LoadState,
    private val context: Context,
    private val config: Credentials,
    private val sessionId: Int,
    private val resultView: View,
    private val api: ApiService,
    private val mediaErrorGuard: MediaKey,
    private val store: ValueHolder,
    private val seasonProgressCache: ValueHolder,
    private val trustedCertificates: Map<String, String>
) {
    suspend operator fun invoke(directoryCacheUpdate: List<Category>?): Boolean {
        if (!app.core.DashboardFragment.isCurrentScreen(config, context, sessionId, fragment, resultView)) return false
        // The searching flag is set only for a new category list; a null argument reuses the
        // previous list and skips the settings sync.
        if (directoryCacheUpdate != null) fragment.isSearching.value = true
        if (directoryCacheUpdate != null) {
            withContext(Dispatchers.IO) {
                app.core.SettingsSync(context, config, directoryCacheUpdate).run()
            }
        }
        // Rechecked because the fragment may have been left while the sync was suspended on IO.
        if (!app.core.DashboardFragment.isCurrentScreen(config, context, sessionId, fragment, resultView)) return false
        val previousState = fragment.combinedState
        // The first component is kept, and the second is replaced only when a new list is passed.
        val updatedState = SelectedItem(
            previousState.first,
            directoryCacheUpdate ?: previousState.second
        ).also { fragment.combinedState = it }
        fragment.buildDiffs(updatedState)
        if (fragment.allItems.isNotEmpty()) fragment.updateSections(fragment.allItems)
        if (!fragment.isLoading2) fragment.loadCategories(updatedState)
        if (!app.core.DashboardFragment.isCurrentScreen(config, context, sessionId, fragment, resultView)) return false
        // Built from the merged list, so the names come from the new categories or, for a null
        // argument, the previous ones.
        val categoriesById = updatedState.second.associate { it.categoryId() to it.categoryName() }
        // Catalog refresh starts only after this shared deferred completes.
        runtime.deferred.await()
        if (!app.core.DashboardFragment.isCurrentScreen(config, context, sessionId, fragment, resultView)) return false
        val favoriteIds = app.core.SeriesFavoritesStore.getInstance(context).favorites.map { it.seriesId }
        // Series counted as significantly watched are passed to the refresher as the dismissed
        // ids.
        val dismissedIds = app.core.Histogram.swatchPool
            .provideCacheStore(context)
            .getSignificantSeries()
            .filter { it.isSignificantlyWatched() }
            .map { it.series.seriesId }
        val catalog = withContext(Dispatchers.IO) {
            app.core.SeriesRefresher(
                api, config, context, updatedState, mediaErrorGuard, store, seasonProgressCache,
                fragment, favoriteIds, dismissedIds, trustedCertificates, categoriesById
            ).refresh()
        }
        if (!app.core.DashboardFragment.isCurrentScreen(config, context, sessionId, fragment, resultView)) return false
        // Applied even when the catalog is null; the counted event records which of the two cases
        // happened.
        app.core.DashboardFragment.applyData(fragment, null, catalog)
        PlaybackErrorReporter.countEvent(
            "dashboard",
            if (catalog == null) "series_catalog_unavailable" else "series_catalog_published"
        )
        fragment.addUnseenItems()
        return catalog != null
    }
}
