package app.core

import android.content.SharedPreferences
import android.os.SystemClock
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.media3.exoplayer.ExoPlayer
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.renmerix.mooda.tv.R
import com.renmerix.mooda.tv.utils.RecentChannelsManager.RecentChannel
import java.util.ArrayDeque
import java.util.HashSet
import java.util.LinkedHashMap
import java.util.LinkedHashSet
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class CategoryPolicy : Fragment() {

    var prefs: SharedPreferences? = null

    lateinit var recyclerView: DashboardRecyclerView

    lateinit var adapter: HomeMenuAdapter
    var loadingIndicator: View? = null

    var activeTag: String? = null
    var scrollPosition = 0
    var hasFocus = false
    var isLocked = false
    var titleView: TextView? = null
    var player: ExoPlayer? = null

    var pendingTask: Runnable? = null
    var selectedItem: MediaItem2? = null
    var hasPlayed = false
    var loadJob2: Job? = null
    var lastRefreshTime: Long = 0L
    var isLoading2 = false
    var currentCategory: String? = null
    var isTrailerShown = false

    var retryCount = 0
    var movieCategories: Map<Int, String>? = null
    var seriesCategories: Map<Int, String>? = null

    var movieState: Pair<Int, Int>? = null
    var seriesState: Pair<Int, Int>? = null
    var isDetailVisible = false

    var seriesLoaded = false

    var refreshJob: Job? = null
    var lastSyncTime = 0L

    var columnCount = 0

    val loadingFlag = AtomicBoolean(false)

    var favoriteIds: Set<Int>? = null
    var hiddenIds: Set<Int>? = null

    val coroutineScope = ContentCache()

    lateinit var gridHelper: GridLayoutHelper
    var currentPage = 0

    var movieItems: List<Shelf> = emptyList()

    var featuredItems: List<Shelf> = emptyList()
    var seriesRows: List<Shelf> = emptyList()
    var categoryRows: List<Shelf> = emptyList()
    var trackedKeys: Set<String>? = null

    val itemCache = LinkedHashMap<String, List<MediaItem2>>()

    val downloadedIds = LinkedHashSet<String>()

    val channelCache = LinkedHashMap<String, String>()
    val channelItems = LinkedHashMap<String, String>()
    val pendingActions = ArrayDeque<Pair<String, Category>>()
    var currentIndex = 0
    val selectedItems = LinkedHashMap<Int, Film>()

    val cardCache = LinkedHashMap<Int, Series>()
    val movieSources = BatchJobScheduler()
    val disposables = BatchJobScheduler()
    var movieIds: Set<String> = emptySet()
    var seriesIds: Set<String> = emptySet()
    var blockedMovieIds: Set<String> = emptySet()
    var blockedSeries: Set<String> = emptySet()

    // Maps (series id, episode id) to the resolved progress key of that episode.
    val contentKeys = LinkedHashMap<Pair<Int, String>, String>()

    var episodes: List<Pair<Int, String>>? = null

    fun handleEndOfList(): Boolean {
        // Returns false only when nothing is queued, nothing is loading and both category maps
        // exist. Otherwise the next category is loaded right away.
        val categoriesMissing = movieCategories == null || seriesCategories == null
        if (pendingActions.isEmpty() && !isLoading2 && !categoriesMissing) return false

        val ctx = requireContext()
        Analytics2.logDashboardState(ctx, "end_navigation", adapter.itemCount - 1, adapter.itemCount, pendingActions.size)

        isTrailerShown = true
        currentIndex = retryCount
        loadNextCategory(true)
        return true
    }

    /**
     * Loads the next pending category once the list is scrolled close to its end,
     * or right away when forced.
     */
    fun loadNextCategory(force: Boolean) {
        // handleEndOfList sets currentIndex to retryCount just before calling this, so
        // isTrailerShown survives that call. Any other caller with a differing index clears it.
        if (currentIndex != retryCount) isTrailerShown = false
        if (!isResumed || !isVisible || isLoading2) return
        if (pendingActions.isEmpty() || !::adapter.isInitialized) return

        val lm = recyclerView.layoutManager as? LinearLayoutManager ?: return
        // Unless forced, nothing loads while aq() is below itemCount - 2. With 10 items, for
        // example, aq() must reach 8.
        if (!force && lm.aq() < adapter.itemCount - 2) {
            return
        }

        // Takes the first queued entry whose key is already in channelCache and removes only that
        // one. Entries ahead of it without a cache entry stay queued in their order. If none
        // match, nothing loads and the queue is unchanged.
        var nextPair: Pair<String, Category>? = null
        val iterator = pendingActions.iterator()
        while (iterator.hasNext()) {
            val candidate = iterator.next()
            if (channelCache.containsKey(candidate.first)) {
                iterator.remove()
                nextPair = candidate
                break
            }
        }
        if (nextPair == null) {
            return
        }

        val categoryId = nextPair.first
        val category = nextPair.second

        currentCategory = "${categoryId}_category_${category.categoryId}"

        // The flag is set before launching, so the isLoading2 guard above stops a second load
        // until something else clears it.
        isLoading2 = true
        // The view and column count are read here so the coroutine works with the values from
        // launch time.
        val mv = view
        val targetCols = columnCount
        val ctx = requireContext()

        // This is the index of the last adapter item.
        val rank = adapter.itemCount - 1
        Analytics2.logDashboardState(ctx, "loading_$categoryId", rank, adapter.itemCount, pendingActions.size)

        viewLifecycleOwner.lifecycleScope.launch {
            LoadCategoryJob(mv, targetCols, categoryId, category)
        }
    }

    /**
     * Returns true when a context is attached and the device is not a TV.
     * The TV detection result is cached in [DeviceInfo].
     */
    fun isNotTelevision(): Boolean {
        // Without an attached context this returns false, the same result as on a TV.
        val ctx = context ?: return false
        // Detection runs once and is stored in DeviceInfo. A TV ui mode or any of the three TV or
        // leanback features counts as a TV.
        val isTV = DeviceInfo.cachedIsTelevision ?: run {
            val resources = ctx.resources
            val pm = ctx.packageManager
            val detected = (resources.configuration.uiMode and android.content.res.Configuration.UI_MODE_TYPE_MASK) == android.content.res.Configuration.UI_MODE_TYPE_TELEVISION ||
                    pm.hasSystemFeature(android.content.pm.PackageManager.FEATURE_TELEVISION) ||
                    pm.hasSystemFeature(android.content.pm.PackageManager.FEATURE_LEANBACK) ||
                    pm.hasSystemFeature(android.content.pm.PackageManager.FEATURE_LEANBACK_ONLY)
            detected.also { DeviceInfo.cachedIsTelevision = it }
        }
        return !isTV
    }

    fun restoreScrollPosition() {
        // isLocked is set here and not cleared in this method, so later calls return early until
        // it is reset elsewhere.
        if (!isAdded || view == null || !::adapter.isInitialized || isLocked) return
        isLocked = true

        val mv = view
        activeTag = null
        val helper = gridHelper

        // Stopping the current scroll first keeps an ongoing fling from overriding the jump.
        recyclerView.stopScroll()
        scrollToItem(helper.findPosition(buildSectionKeys()), helper.row)

        val savedPos = scrollPosition

        // The saved position is read now and applied by the runnable after 100 ms.
        recyclerView.postDelayed(TaskRunnable3(this, mv, savedPos, 0, 2), 100L)
    }

    /**
     * Rebuilds the dashboard shelves from watch history, favorites and recent channels
     * and dispatches the differences to the adapter.
     */
    fun refreshDashboard() {
        val ctx = requireContext()
        val currentFeatured = featuredItems
        // The old combined list must be captured before featuredItems is reassigned, because it is
        // the "before" side of the diff. weekly_film is dropped from both sides so the two lists
        // compare alike.
        val oldMoviePreviewCombined = currentFeatured + movieItems.filter { it.key != "weekly_film" } + categoryRows
        val previousSelectedItem = selectedItem

        // 1. Watched Movies
        val allWatched = MediaStateManager.getInstance(ctx).unwatchedMovies
        // An entry is kept only if it is significantly watched and its category id is non-blank,
        // listed in movieIds and not in blockedMovieIds. The same rule is repeated for every movie
        // list below, and for series with the series sets.
        val watchedMovies = allWatched.filter { whv ->
            if (!whv.isSignificantlyWatched()) return@filter false
            val categoryId = movieCategoryMap()?.get(whv.movie.streamId)
            categoryId != null && !categoryId.isBlank() && movieIds.contains(categoryId) && !blockedMovieIds.contains(categoryId)
        }
        // The cap of 20 applies before the lookup in selectedItems, so entries missing from that
        // map leave fewer than 20 items.
        val limitedWatchedMovies = watchedMovies.take(20)

        val watchedMovieItems = limitedWatchedMovies.mapNotNull { whv ->
            val movie = selectedItems[whv.movie.streamId] ?: return@mapNotNull null
            MediaItem2(
                id = movie.streamId,
                type = "movie",
                title = movie.name,
                image = movie.score,
                rating = movie.contentParts,
                genre = movie.category,
                description = movie.plot,
                age = movie.cast,
                duration = movie.tmdbidSource,
                watchProgress = whv.watchProgress,
                movie = movie,
                requiresPassword = true
            )
        }

        // 2. Watched Series
        val sHistory = Histogram.getInstance(ctx).watchedSeries
        // At most 10 distinct (series, episode) pairs, and only for series already in cardCache
        // that have a last watched episode.
        val freshEpisodes = sHistory
            .asSequence()
            .filter { cardCache.containsKey(it.series.seriesId) }
            .mapNotNull { ws -> ws.lastWatchedEpisodeId?.let { episodeId -> ws.series.seriesId to episodeId } }
            .distinct()
            .take(10)
            .toList()
        val startedAt = SystemClock.elapsedRealtime()
        // The episode refresh is skipped only when the list matches the previous one and it is
        // empty, a job is still running, or the last sync was under 120 s ago. For example, the
        // same list 90 s after a sync is skipped, but at 130 s a new job starts.
        val upToDate = freshEpisodes == episodes &&
                (freshEpisodes.isEmpty() || refreshJob?.isActive == true || startedAt - lastSyncTime < 120_000L)
        if (!upToDate) {
            // The previous job is cancelled before the list is replaced so its results cannot
            // follow the newer request.
            refreshJob?.cancel()
            episodes = freshEpisodes
            // Progress keys for episodes no longer in the list are dropped, so stale keys are
            // never shown as trailers.
            contentKeys.keys.retainAll(freshEpisodes.toSet())
            if (freshEpisodes.isNotEmpty()) {
                val session = currentSession()
                if (session != null) {
                    // lastSyncTime advances only when a session exists and a job is actually
                    // launched. Without a session, the next call tries again.
                    lastSyncTime = startedAt
                    refreshJob = viewLifecycleOwner.lifecycleScope.launch {
                        HistoryLoadJob(session, freshEpisodes)
                    }
                }
            }
        }

        val watchedSeries = sHistory.filter { sw ->
            if (!sw.isSignificantlyWatched()) return@filter false
            val categoryId = seriesCategoryMap()?.get(sw.series.seriesId)
            categoryId != null && !categoryId.isBlank() && seriesIds.contains(categoryId) && !blockedSeries.contains(categoryId)
        }
        val watchedSeriesItems = watchedSeries.take(20).mapNotNull { sw ->
            val series = cardCache[sw.series.seriesId] ?: return@mapNotNull null
            val episodeId = sw.lastWatchedEpisodeId
            val epInfo = if (episodeId != null) sw.watchedEpisodes?.get(episodeId) else null
            val progressKey = episodeId?.let { contentKeys[series.seriesId to it] }
            // Progress is shown only when a progress key was resolved and the duration is
            // positive, which also avoids division by zero. Example: 300 of 1200 gives 0.25, and
            // 1500 of 1200 is clamped to 1.0.
            val watchProgress = if (progressKey != null && epInfo != null && epInfo.duration > 0L) {
                (epInfo.watchedTime.toFloat() / epInfo.duration).coerceIn(0f, 1f)
            } else null
            MediaItem2(
                id = series.seriesId,
                type = "series",
                title = series.name,
                image = series.score,
                rating = series.contentParts?.firstOrNull(),
                genre = series.genre,
                description = series.plot,
                duration = series.rating,
                watchProgress = watchProgress,
                trailer = progressKey,
                series = series,
                requiresPassword = true
            )
        }

        // 3. Recent Channels
        val channelPrefs = ctx.getSharedPreferences("recent_channels", 0)
        val gson = Gson()
        val storedJson = channelPrefs.getString("recent_channels_list", null)
        var storedChannels: List<RecentChannel> = emptyList()
        if (storedJson != null) {
            // Unparseable or null JSON leaves the list empty, so the recent-channels shelf is
            // simply omitted.
            try {
                val parsed: List<RecentChannel>? =
                    gson.fromJson(storedJson, object : TypeToken<List<RecentChannel>>() {}.type)
                if (parsed != null) {
                    storedChannels = parsed
                }
            } catch (e: Exception) {
            }
        }
        // Channels are filtered before the cap, so up to 10 allowed channels are kept.
        val recentChannels = storedChannels.filter { isChannelAllowed(it.streamId, it.name, it.categoryId) }
        val limitedRecentChannels = recentChannels.take(10)
        val recentChannelItems = limitedRecentChannels.map {
            MediaItem2(
                id = it.streamId,
                type = "channel",
                title = it.name,
                image = it.streamIcon,
                channel = Channel2(
                    0, it.name, "live", it.streamId, it.streamIcon, null, null,
                    it.categoryId, null, null, null, null, null
                )
            )
        }

        // 4. Favorite Movies
        val favoriteMovieList = FavoritesManager.getInstance(ctx).validFavorites
        // Built from the full favorites list, before any category filtering.
        favoriteIds = favoriteMovieList.mapTo(HashSet()) { it.streamId }
        val favoriteMovies = favoriteMovieList.filter { fav ->
            val categoryId = movieCategoryMap()?.get(fav.streamId)
            categoryId != null && !categoryId.isBlank() && movieIds.contains(categoryId) && !blockedMovieIds.contains(categoryId)
        }.take(20)
        val favoriteMovieItems = favoriteMovies.mapNotNull { fav ->
            val movie = selectedItems[fav.streamId] ?: return@mapNotNull null
            MediaItem2(
                id = movie.streamId,
                type = "movie",
                title = movie.name,
                image = movie.score,
                rating = movie.contentParts,
                genre = movie.category,
                description = movie.plot,
                age = movie.cast,
                duration = movie.tmdbidSource,
                movie = movie,
                requiresPassword = true
            )
        }

        // 5. Favorite Series
        val favoriteSeries = SeriesFavoritesStore.getInstance(ctx).favorites
        // Series favorite ids are collected only on non-TV devices. On TV the set is always empty.
        hiddenIds = when {
            isNotTelevision() -> favoriteSeries.mapTo(HashSet()) { it.seriesId }
            else -> emptySet()
        }
        val filteredFavoriteSeries = favoriteSeries
            .filter { fav ->
                val categoryId = seriesCategoryMap()?.get(fav.seriesId)
                categoryId != null && !categoryId.isBlank() && seriesIds.contains(categoryId) && !blockedSeries.contains(categoryId)
            }
            .take(20)
        val favoriteSeriesItems = filteredFavoriteSeries.mapNotNull { fav ->
            val s = cardCache[fav.seriesId] ?: return@mapNotNull null
            MediaItem2(
                id = s.seriesId,
                type = "series",
                title = s.name,
                image = s.score,
                rating = s.contentParts?.firstOrNull(),
                genre = s.genre,
                description = s.plot,
                duration = s.rating,
                series = s,
                requiresPassword = true
            )
        }

        // The list order sets the shelf order on screen. Shelves with no items are dropped.
        val dashboardShelves = listOf(
            Shelf(favoriteMovieItems, true, "favorite_movies", getString(R.string.dashboard_favorite_movies)),
            Shelf(favoriteSeriesItems, true, "favorite_series", getString(R.string.dashboard_favorite_series)),
            Shelf(watchedMovieItems, true, "recent_movies", getString(R.string.dashboard_recent_movies)),
            Shelf(watchedSeriesItems, true, "recent_series", getString(R.string.dashboard_recent_series)),
            Shelf(recentChannelItems, true, "recent_channels", getString(R.string.dashboard_recent_channels))
        ).filter { it.items.isNotEmpty() }
        val newFeatured = dashboardShelves + seriesRows

        // A selection that is no longer allowed is cleared so the fallback below can replace it.
        if (previousSelectedItem != null && !isItemAllowed(previousSelectedItem)) {
            selectedItem = null
        }

        // Falls back to the first watched movie, then the first favorite movie. currentPage names
        // the source shelf. If both lists are empty, the selection stays null and the page is the
        // favorites string.
        if (selectedItem == null) {
            selectedItem = watchedMovieItems.firstOrNull() ?: favoriteMovieItems.firstOrNull()
            currentPage = if (watchedMovieItems.isNotEmpty()) R.string.dashboard_recent_movies else R.string.dashboard_favorite_movies
        }

        // 7. Movies Section
        val mv = movieItems
        val currentMovieTabContent = mv.filter { it.key != "weekly_film" }
        val newMoviePreviewCombined = newFeatured + currentMovieTabContent + categoryRows

        // The diff is computed against the old list, and featuredItems is assigned before
        // dispatching. The adapter therefore reads the new shelves when it is notified.
        val diffResult = DialogHelpers.calculateDiff(
            DiffCallback(oldMoviePreviewCombined, newMoviePreviewCombined, 2),
            detectMoves = true
        )
        featuredItems = newFeatured
        diffResult.dispatchTo(adapter)

        // Update state

        val newMovieState = allWatched.size to sHistory.size
        if (movieState != newMovieState) {
            movieState = newMovieState
            SystemClock.elapsedRealtime()
        }
        val newSeriesState = watchedMovieItems.size to watchedSeriesItems.size
        if (seriesState != newSeriesState) {
            seriesState = newSeriesState
            SystemClock.elapsedRealtime()
        }

        if (isNotTelevision()) {
            refreshNestedItems()
        }

        // Position 0 is rebound when the selection changed or any shelf content changed.
        val fpChanged = newMoviePreviewCombined != oldMoviePreviewCombined
        if (previousSelectedItem != selectedItem || fpChanged) {
            adapter.notifyItemChanged(0)
        }

        // 8. Fetch Missing Details

        val favoriteMovieDetailIds = favoriteMovieList.asSequence()
            .map { it.streamId }
            .filter { id ->
                val categoryId = movieCategoryMap()?.get(id)
                categoryId != null && !categoryId.isBlank() && movieIds.contains(categoryId) && !blockedMovieIds.contains(categoryId)
            }
            .take(20)
        val watchedMovieDetailIds = allWatched.asSequence()
            .filter { it.isSignificantlyWatched() }
            .map { it.movie.streamId }
            .filter { id ->
                val categoryId = movieCategoryMap()?.get(id)
                categoryId != null && !categoryId.isBlank() && movieIds.contains(categoryId) && !blockedMovieIds.contains(categoryId)
            }
            .take(20)
        // Favorite and watched ids are each capped at 20, so the union holds up to 40 distinct
        // ids.
        val movieDetailIds = (favoriteMovieDetailIds + watchedMovieDetailIds).toSet()

        val favoriteSeriesDetailIds = favoriteSeries.asSequence()
            .map { it.seriesId }
            .filter { id ->
                val categoryId = seriesCategoryMap()?.get(id)
                categoryId != null && !categoryId.isBlank() && seriesIds.contains(categoryId) && !blockedSeries.contains(categoryId)
            }
            .take(20)
        val watchedSeriesDetailIds = sHistory.asSequence()
            .filter { it.isSignificantlyWatched() }
            .map { it.series.seriesId }
            .filter { id ->
                val categoryId = seriesCategoryMap()?.get(id)
                categoryId != null && !categoryId.isBlank() && seriesIds.contains(categoryId) && !blockedSeries.contains(categoryId)
            }
            .take(20)
        val seriesDetailIds = (favoriteSeriesDetailIds + watchedSeriesDetailIds).toSet()

        // Details are fetched only for the enabled kinds, and only while a context, a session and
        // a view are all present.
        if (isDetailVisible || seriesLoaded) {
            val appCtx = context?.applicationContext
            if (appCtx != null) {
                val session = currentSession()
                if (session != null) {
                    val rootView = view
                    if (rootView != null) {
                        val targetCols = columnCount
                        val scope = viewLifecycleOwner.lifecycleScope
                        if (isDetailVisible) {
                            // The cache is pruned to ids still needed before the loaded set is
                            // taken. The scheduler then gets the wanted ids and the already-loaded
                            // subset of them.
                            selectedItems.keys.retainAll(movieDetailIds)
                            val loadedMovieIds = selectedItems.keys.toSet()
                            movieSources.schedule(scope, movieDetailIds, loadedMovieIds,
                                DetailLoadCallback(targetCols, 0, session, this, appCtx, rootView),
                                LoadHistoryJob(appCtx, session, this, null),
                                ViewStateFunction(this, 0)
                            )
                        }
                        if (seriesLoaded) {
                            cardCache.keys.retainAll(seriesDetailIds)
                            val loadedSeriesIds = cardCache.keys.toSet()
                            disposables.schedule(scope, seriesDetailIds, loadedSeriesIds,
                                DetailLoadCallback(targetCols, 1, session, this, appCtx, rootView),
                                LoadFilteredItemsJob(appCtx, session, this, null),
                                ViewStateFunction(this, 1)
                            )
                        }
                    }
                }
            }
        }
        refreshDetail()
    }
}
