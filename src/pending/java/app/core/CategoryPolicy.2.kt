package app.core

import android.content.SharedPreferences
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.media3.ui.PlayerView
import com.renmerix.mooda.tv.R
import com.renmerix.mooda.tv.utils.WatchedMovie
import com.renmerix.mooda.tv.utils.WatchedSeries
import java.util.ArrayList
import java.util.HashSet
import java.util.LinkedHashMap
import java.util.LinkedHashSet
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext
import retrofit2.Response

class CategoryPolicy : Fragment() {
    lateinit var prefs: SharedPreferences
    var cachePrefs: SharedPreferences? = null
    lateinit var adapter: HomeMenuAdapter
    var viewsBound = false
    var titleView: TextView? = null
    var rowsAdapter: HomeRowsAdapter? = null
    var heroBanner: HeroBanner? = null
    var contentView: View? = null
    var activeTag: String? = null
    var playerView: PlayerView? = null
    var previewOverlay: View? = null
    var playerContainer: FrameLayout? = null
    var rowsContainer: LinearLayout? = null
    var currentPage = 0
    var focusedRowKey: String? = null
    var focusedPosition = 0
    var dashboardShown = false
    var loadJob: Job? = null
    var lastFocusChange = 0L
    var playerStarted = false
    var pendingSelection: Pair<*, *>? = null
    var channelGroups: Map<String, String>? = null
    var movieRecommendationsDone = false
    var seriesRecommendationsDone = false
    var loadGeneration = 0
    val isLoading = AtomicBoolean(false)
    val rows = ArrayList<Any>()
    val coroutineScope = DurationBadgeListener()
    var hiddenRowKeys: Set<*>? = null
    var expandedRowKeys: Set<*>? = null
    val focusCoordinator: FocusCoordinator
    var lastCategoryKey: String? = null
    var rowCount = 0
    var movieRows: List<*>? = null
    var seriesRows: List<*>? = null
    var liveRows: List<*>? = null
    var favoriteRows: List<*>? = null
    var cachedRows: List<*>? = null
    val rowStateStore: RowStateStore
    val rowViewsByKey: LinkedHashMap<Any?, Any?>
    var historyRows: List<*>? = null
    var lastLoadTime = 0L
    val rowItemsByKey: LinkedHashMap<Any?, Any?>
    lateinit var movieIds: Set<String>
    lateinit var seriesIds: Set<String>
    lateinit var channelFilters: Set<String>
    lateinit var blockedMovieIds: Set<String>
    lateinit var blockedSeries: Set<String>
    lateinit var channelBlacklist: Set<String>
    lateinit var loadState: CodedOutput

    companion object {
        @JvmStatic
        suspend fun loadRecommendations(
            fragment: CategoryPolicy,
            type: String,
            session: ApiConfig,
            state: CodedOutput,
            shouldContinue: () -> Boolean
        ) {
            if (!shouldContinue()) {
                return
            }
            (state.ready as CompletableDeferred<*>).await()
            // The await can suspend for a long time, so the caller's check runs again afterwards.
            // The per-type done flag stops a second pass from rebuilding recommendations that are
            // already finished.
            if (!shouldContinue() ||
                (if (type == "movie") fragment.movieRecommendationsDone else fragment.seriesRecommendationsDone)
            ) {
                return
            }
            val applicationContext = fragment.requireContext().applicationContext
            val allowedIds = ListUtils.toSet(if (type == "movie") fragment.movieIds else fragment.seriesIds)
            val excludedIds = ListUtils.toSet(if (type == "movie") fragment.blockedMovieIds else fragment.blockedSeries)
            val candidates: Iterable<Pair<Int, String>>
            if (type == "movie") {
                val watched = ListUtils.take(
                    MediaStateManager.CACHE.provideLoaderRegistry(applicationContext).getUnwatchedMovies(),
                    20
                )
                val watchedPairs = ArrayList<Pair<Int, String>>(CollectionUtils3.collectionSizeOrDefault(watched, 10))
                for (item in (watched as Iterable<WatchedMovie>)) {
                    watchedPairs.add(Pair(item.movie.streamId, item.movie.categoryId))
                }
                val favorites = ListUtils.take(
                    FavoritesManager.sentinel.getInstance(applicationContext).getValidFavorites(),
                    20
                )
                val favoritePairs = ArrayList<Pair<Int, String>>(CollectionUtils3.collectionSizeOrDefault(favorites, 10))
                for (film in (favorites as Iterable<Film>)) {
                    favoritePairs.add(Pair(film.streamId, film.categoryId))
                }
                candidates = ListUtils.concat(watchedPairs, favoritePairs)
            } else {
                val watched = ListUtils.take(
                    WatchCacheManager.swatchPool.provideSeriesRegistry(applicationContext).getWatchedSeries(),
                    20
                )
                val watchedPairs = ArrayList<Pair<Int, String>>(CollectionUtils3.collectionSizeOrDefault(watched, 10))
                for (item in (watched as Iterable<WatchedSeries>)) {
                    watchedPairs.add(Pair(item.series.seriesId, item.series.categoryId))
                }
                val favorites = ListUtils.take(
                    SeriesFavoritesStore.lock.getInstance(applicationContext).getValidFavorites(),
                    20
                )
                val favoritePairs = ArrayList<Pair<Int, String>>(CollectionUtils3.collectionSizeOrDefault(favorites, 10))
                for (series in (favorites as Iterable<Series>)) {
                    favoritePairs.add(Pair(series.seriesId, series.categoryId))
                }
                candidates = ListUtils.concat(watchedPairs, favoritePairs)
            }
            // Keep only the first entry for each id
            val seenIds = HashSet<Int>()
            val unique = ArrayList<Pair<Int, String>>()
            for (item in candidates) {
                val id = item.first
                if (seenIds.add(id)) {
                    unique.add(item)
                }
            }
            // Each source is capped at 20 before merging and the result is capped again after
            // removing duplicates. For example, 15 watched plus 10 favorites with 5 shared ids
            // gives 20 unique pairs. With no overlap, 40 pairs are cut to the first 20.
            val limited = ListUtils.take(unique, 20)
            // ids keeps the same order as limited, so position i in idArray matches limited[i].
            val ids = ArrayList<Int>(CollectionUtils3.collectionSizeOrDefault(limited, 10))
            for (item in limited) {
                ids.add(item.first)
            }
            val idArray = ListUtils.toIntArray(ids)
            // Batch building runs on Dispatchers.Default with the ids, their pairs, and the
            // allowed and excluded sets. An empty result ends the load with no network call.
            val batches = withContext(
                Dispatchers.Default,
                MembershipSync(idArray, limited, allowedIds, excludedIds, null)
            ) as List<*>
            if (!shouldContinue() || batches.isEmpty()) {
                return
            }
            val baseUrl = RetrofitProvider.baseUrl
            val api = RetrofitProvider.getApi(session.serverUrl)
            // Movies and series share the same retry runner and 5000 ms timeout. The flag passed
            // to CandidateResolver and DashboardErrorHandler (0 or 1) and the one passed to
            // ViewStateFunction (3 or 4) switch the type.
            if (type == "movie") {
                AppHelper.VARIANT_8.runWithRetries(
                    batches = batches,
                    shouldRun = shouldContinue,
                    block = IoQueryJob(api, session, null),
                    dropIfMissing = CandidateResolver(idArray, allowedIds, excludedIds, null, 0),
                    applyResult = ViewStateFunction(fragment, 3),
                    preFilter = DashboardErrorHandler(fragment, 0),
                    timeoutMillis = 5000L
                )
            } else {
                AppHelper.VARIANT_8.runWithRetries(
                    batches = batches,
                    shouldRun = shouldContinue,
                    block = TextLoader(api, session, null),
                    dropIfMissing = CandidateResolver(idArray, allowedIds, excludedIds, null, 1),
                    applyResult = ViewStateFunction(fragment, 4),
                    preFilter = DashboardErrorHandler(fragment, 1),
                    timeoutMillis = 5000L
                )
            }
        }

        @JvmStatic
        suspend fun loadDashboard(fragment: CategoryPolicy): Any? {
            // Returns false without loading when there is no session or the fragment has no view.
            val session = fragment.getSession() ?: return false
            val serverUrl = session.serverUrl
            val mediaKey = MediaKey(session.username, serverUrl)
            val appContext = fragment.requireContext().applicationContext
            val api = RetrofitProvider.createApi(serverUrl, RetrofitProvider.apiCache, RetrofitProvider.httpClient)
            val root = fragment.view ?: return false
            val state = fragment.loadState
            // The generation is read once here and passed to every task, so each task can check it
            // against the current screen.
            val generation = fragment.loadGeneration
            val titles = arrayOf(
                "recent_movies_tr" to fragment.getString(R.string.dashboard_recent_turkish_movies),
                "recent_movies_de" to fragment.getString(R.string.dashboard_recent_german_movies),
                "recent_series_tr" to fragment.getString(R.string.dashboard_recent_turkish_series),
                "recent_series_de" to fragment.getString(R.string.dashboard_recent_german_series)
            )
            val rowTitles = mapOf(*titles)
            val cachedRowsRef = ValueHolder(0)
            cachedRowsRef.value = fragment.cachedRows
            val movieRowsRef = ValueHolder(0)
            val empty = emptyList<Any>()
            // Movie and series rows both start as the same empty list until the loaders fill them.
            movieRowsRef.value = empty
            val seriesRowsRef = ValueHolder(0)
            seriesRowsRef.value = empty
            val snapshotHelper = AppHelper.VARIANT_9
            val detailsLoader = VodDetailsLoader(api, session, null)
            val ioTask = IoTask(api, session, null)
            val movieListUpdater = MovieListUpdater(fragment, session, state, appContext, generation, root, null)
            val seriesLoader = SeriesLoader2(fragment, session, state, appContext, generation, root, null)
            val snapshotTask = DashboardTask(generation, 5, session, fragment, appContext, root)
            val snapshot = snapshotHelper.fetchPairSnapshot(
                detailsLoader,
                ioTask,
                movieListUpdater,
                seriesLoader,
                snapshotTask,
                Defaults.snapshotMode
            ) as Pair<*, *>? ?: return false
            // The snapshot fetch suspends, so the screen is checked again before any rows are
            // built from it.
            if (!isCurrentScreen(session, appContext, generation, fragment, root)) {
                return false
            }
            val resultCheck = ResultCheck(snapshot, null)
            val setup = SetupSuspendLambda(snapshot, null)
            val catalogRefresher = CatalogRefresher(
                fragment, cachedRowsRef, movieRowsRef, seriesRowsRef, state, appContext, session, generation,
                root, api, mediaKey, rowTitles, null
            )
            val seriesCatalogLoader = SeriesCatalogLoader(
                fragment, state, appContext, session, generation, root, api, mediaKey, seriesRowsRef,
                cachedRowsRef, rowTitles, null
            )
            val dashboardTask = DashboardTask(generation, 2, session, fragment, appContext, root)
            val parallelMode = Defaults.parallelMode
            return coroutineScope(
                ParallelCheck(dashboardTask, resultCheck, catalogRefresher, parallelMode, setup, seriesCatalogLoader, null)
            )
        }

        @JvmStatic
        suspend fun loadUserData(fragment: CategoryPolicy) {
            val session = fragment.getSession() ?: return
            val result = withContext(Dispatchers.IO, LiveCatalogLoader(session, fragment, null)) as Pair<*, *>
            // The IO call can outlast the fragment. Results are dropped if it is detached or its
            // view is gone.
            if (!fragment.isAdded || fragment.view == null) {
                return
            }
            val categories = result.first as List<Category>?
            if (categories != null) {
                // The filter set holds category keys in the order the server returned them.
                fragment.channelFilters = categories.mapTo(LinkedHashSet()) { category -> category.key }
                fragment.channelBlacklist = AdultCategoryFilter.adultCategoryIdsManaged2(
                    categories.map { category ->
                        // Only positive parent ids are passed on
                        CategoryInfo(
                            category.key,
                            category.name,
                            category.parentId?.takeIf { it > 0 }?.toString()
                        )
                    }
                )
            }
            val groups = result.second
            // Null groups leave the previous channelGroups in place.
            if (groups != null) {
                fragment.channelGroups = groups as Map<String, String>
            }
            fragment.refreshDashboard()
        }

        @JvmStatic
        suspend fun fetchDetails(
            fragment: CategoryPolicy,
            api: ApiService,
            username: String,
            password: String,
            item: Pair<*, *>
        ): Any? {
            return try {
                // The id may arrive as any Number. It is turned into an Int first, so 12.0 is sent
                // as "12".
                val seriesId = (item.first as Number).toInt().toString()
                val now = System.currentTimeMillis()
                findEpisodeLabel(
                    item,
                    (UiUtils2.fetchSeriesInfo(api, username, password, seriesId, now) as Response<*>)
                        .takeIf(Response<*>::isSuccessful)
                        ?.body() as SeriesInfo?
                )
            } catch (ex: Exception) {
                // Cancellation must still propagate so the coroutine stops. Any other failure only
                // yields null for this item.
                if (ex is CancellationException) {
                    throw ex
                }
                null
            }
        }

        @JvmStatic
        fun buildMovieRow(
            fragment: CategoryPolicy,
            list: ArrayList<Film>,
            language: String,
            categoryNames: Map<String, String>
        ): Shelf {
            // Only titles added within the last six months, in seconds
            val cutoff = java.util.Calendar.getInstance()
            cutoff.add(java.util.Calendar.MONTH, -6)
            // Integer division truncates to whole epoch seconds, matching the unit of film.added.
            // For example, 90500 ms becomes 90 s.
            val cutoffSeconds = cutoff.timeInMillis / 1000
            // A language of "tr" gives the key "six_movies_tr" and the cache key "_six_movies_tr".
            val key = "six_movies_$language"
            // A film must be in an allowed category, not in a blocked one, and match the language.
            // Only then are its age and rating checked.
            val filtered = list.filter { film ->
                fragment.movieIds.contains(film.categoryId) &&
                film.categoryId !in fragment.blockedMovieIds &&
                    CategoryPolicy.matchesLanguage(
                        film.name,
                        film.categoryId,
                        categoryNames,
                        language
                    )
            }
                .filter { film ->
                    (NumberParser.toLongOrNull(film.added) ?: 0L) >= cutoffSeconds
                }
                .filter { film ->
                    (DoubleParser.toDoubleOrNull(film.ratingValue?.replace(',', '.') ?: "") ?: 0.0) >= 5.0
                }
            // Up to 36 films are passed through ChunkUtils.sample together with lastLoadTime and
            // the row key.
            val checkHasChanged = ChunkUtils.sample(
                filtered,
                36,
                fragment.lastLoadTime,
                key
            ).map { film ->
                MediaItem2(
                    id = film.streamId,
                    streamType = "movie",
                    name = film.name,
                    cover = film.streamIcon,
                    coverBig = film.backdrop,
                    rating = film.rating,
                    ratingValue = film.ratingValue,
                    rawStreamType = film.rawStreamType,
                    originalLanguage = film.originalLanguage,
                    movie = film,
                    source = language
                )
            }
            return Shelf(
                items = checkHasChanged,
                hasMore = true,
                cacheKey = "_$key",
                ""
            )
        }

        @JvmStatic
        fun buildSeriesRow(
            fragment: CategoryPolicy,
            list: ArrayList<Series>,
            language: String,
            categoryNames: Map<String, String>
        ): Shelf {
            // Only series updated within the last six months, in seconds
            val cutoff = java.util.Calendar.getInstance()
            cutoff.add(java.util.Calendar.MONTH, -6)
            // The cutoff is in epoch seconds, the same unit as series.lastModified.
            val cutoffSeconds = cutoff.timeInMillis / 1000
            val key = "six_series_$language"
            val filtered = list.filter { series ->
                fragment.seriesIds.contains(series.categoryId) &&
                series.categoryId !in fragment.blockedSeries &&
                    CategoryPolicy.matchesLanguage(
                        series.name,
                        series.categoryId,
                        categoryNames,
                        language
                    )
            }
                .filter { series ->
                    (series.lastModified?.let(NumberParser::toLongOrNull) ?: 0L) >= cutoffSeconds
                }
                .filter { series ->
                    (DoubleParser.toDoubleOrNull(series.ratingValue?.replace(',', '.') ?: "") ?: 0.0) >= 5.0
                }
            // Series use sampleAlternate with the same limit of 36, lastLoadTime and key.
            val checkHasChanged = ChunkUtils.sampleAlternate(
                filtered,
                36,
                fragment.lastLoadTime,
                key
            ).map { series ->
                MediaItem2(
                    id = series.seriesId,
                    streamType = "series",
                    name = series.name,
                    cover = series.cover,
                    coverBig = series.backdropPaths?.firstOrNull(),
                    rating = series.rating,
                    ratingValue = series.ratingValue,
                    originalLanguage = series.originalLanguage,
                    series = series,
                    source = language
                )
            }
            return Shelf(
                items = checkHasChanged,
                hasMore = true,
                cacheKey = "_$key",
                ""
            )
        }
    }
}
