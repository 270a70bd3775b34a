package app.core

import android.content.SharedPreferences
import android.os.Bundle
import android.os.SystemClock
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import java.util.ArrayDeque
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class CategoryPolicy : Fragment() {

    lateinit var prefs: SharedPreferences
    lateinit var cachePrefs: SharedPreferences
    lateinit var favoritesWatcher: PreferenceListWatcher
    lateinit var recyclerView: SafeRecyclerView
    lateinit var adapter: HomeMenuAdapter
    var selectedItem: DisplayEntry? = null
    var hasPlayed: Boolean = false
    var hasFocusOverride: Boolean = false
    var loadJob: Job? = null
    var isLoading: Boolean = false
    var currentCategory: String? = null
    var channelGroups: Map<Any, Any>? = null
    var seriesGroups: Map<Any, Any>? = null
    var movieState: Genre2? = null
    var seriesState: Genre2? = null
    var sourceOverrides: Map<Any, Any>? = null
    var channelsDirty: Boolean = false
    var seriesLoaded: Boolean = false
    var isDetailVisible: Boolean = false
    var moviesLoaded: Boolean = false
    var viewGeneration: Int = 0
    val pendingItems = ArrayList<SharedPreferences>()
    val preferenceChangeListener: PreferenceChangeHandler
    lateinit var allItems: List<Any>
    lateinit var seriesItems: List<Any>
    val downloadedIds: LinkedHashSet<Any>
    lateinit var movieItems: List<Any>
    lateinit var genreList: List<Any>
    lateinit var historyItems: List<Any>
    lateinit var seenKeys: Set<Any>
    val cacheMap: LinkedHashMap<Any, Any>
    val itemCache: LruMap
    val cardCache: LinkedHashMap<Any, Any>
    val removedKeys: LinkedHashSet<Any>
    val countCache: LinkedHashMap<Any, Any>
    lateinit var categoryRows: List<Any>
    var lastLoadTime: Long = 0
    val pendingActions: ArrayDeque<Any>
    val channelDetails: LinkedHashMap<Any, Any>
    val defaultMovieIds: LinkedHashMap<Any, Any>
    val loadedPages: LinkedHashMap<Any, Any>
    val inFlightLoads: LinkedHashMap<Any, Any>
    val disposables: BatchJobScheduler
    val movieCacheScheduler: BatchJobScheduler
    lateinit var combinedState: Genre2
    lateinit var channelBlacklist: Set<Any>
    lateinit var blockedSeries: Set<Any>
    lateinit var blockedMovieIds: Set<Any>
    lateinit var channelFilters: Set<Any>
    lateinit var seriesIds: Set<Any>
    lateinit var movieIds: Set<Any>
    lateinit var isSearching: MetaVideoDetectionTask2
    val recentCache: LruMap

    override fun onViewCreated(view: View, bundle: Bundle?) {
        // Incremented on every view creation, so each new view gets a distinct generation number.
        viewGeneration++
        // Reset all per-view state before the list is wired up again.
        historyItems = emptyList()
        seenKeys = emptySet()
        lastLoadTime = TimeUtils.currentTime()
        itemCache.clear()
        cardCache.clear()
        cacheMap.clear()
        movieItems = emptyList()
        seriesItems = emptyList()
        downloadedIds.clear()
        recentCache.clear()
        allItems = emptyList()
        selectedItem = null
        hasPlayed = false
        channelGroups = null
        seriesGroups = null
        channelDetails.clear()
        defaultMovieIds.clear()
        loadedPages.clear()
        inFlightLoads.clear()
        disposables.reset()
        movieCacheScheduler.reset()
        SystemClock.elapsedRealtime()
        movieState = null
        seriesState = null
        sourceOverrides = null
        // combinedState and the lateinit sets are non-null, so they are reset to empty values
        // rather than null.
        combinedState = Genre2(emptyList(), emptyList())
        channelBlacklist = emptySet()
        blockedSeries = emptySet()
        blockedMovieIds = emptySet()
        channelFilters = emptySet()
        seriesIds = emptySet()
        movieIds = emptySet()
        channelsDirty = false
        seriesLoaded = false
        isDetailVisible = false
        moviesLoaded = false
        // A fresh instance is created per view; the search collector below captures this instance,
        // so it must be assigned before the collectors are built.
        isSearching = MetaVideoDetectionTask2(false)
        genreList = emptyList()
        hasFocusOverride = false
        removedKeys.clear()
        countCache.clear()
        categoryRows = emptyList()
        pendingActions.clear()
        isLoading = false
        currentCategory = null
        // The observer is registered before the adapter is attached to the list, so it sees every
        // change from the first bind onward.
        adapter = HomeMenuAdapter(this).also {
            it.registerAdapterDataObserver(AdapterChangeObserver(this))
        }
        // recyclerView is lateinit; if it has not been assigned before this point, this access
        // throws UninitializedPropertyAccessException.
        recyclerView.adapter = adapter
        val storage = AppStorage.getInstance(requireContext())
        val callback = CategoryCallback(this, 3)
        favoritesWatcher = PreferenceListWatcher(storage.store, "favorites_list", callback)
        // Mode 0 is Context.MODE_PRIVATE.
        val moviePrefs = requireContext().getSharedPreferences("watched_movies", 0)
        // The same listener instance serves every watched preferences file registered here.
        moviePrefs.registerOnSharedPreferenceChangeListener(preferenceChangeListener)
        prefs = moviePrefs
        val seriesPrefs = requireContext().getSharedPreferences("watched_series", 0)
        seriesPrefs.registerOnSharedPreferenceChangeListener(preferenceChangeListener)
        cachePrefs = seriesPrefs
        for (name in listOf("favorite_series", "recent_channels")) {
            val extraPrefs = requireContext().getSharedPreferences(name, 0)
            extraPrefs.registerOnSharedPreferenceChangeListener(preferenceChangeListener)
            pendingItems.add(extraPrefs)
        }
        UsageTracker.track(requireContext(), "open", 0, adapter.itemCount, 0)
        // Runs after prefs and cachePrefs are assigned and the adapter is attached.
        refreshDashboard()
        val searchState = isSearching
        // Coroutines in the view lifecycle scope are cancelled when this view is destroyed, not
        // when the fragment is.
        val scope = viewLifecycleOwner.lifecycleScope
        val searchCollector = SearchStateCollector(searchState, this, null)
        val catalogCollector = CatalogCollector(this, null)
        val historyCollector = HistoryCollector(this, null)
        scope.launch(block = SearchStateLauncher(searchCollector, null))
        scope.launch(block = CatalogLauncher(catalogCollector, null))
        scope.launch(block = HistoryLauncher(historyCollector, null))
        viewLifecycleOwner.lifecycleScope.launch(block = DashboardLoader(this, null))
        viewLifecycleOwner.lifecycleScope.launch(block = CategoryLoader(this, null))
        // Only non-television devices get the initial action posted to the list.
        if (!isTelevision()) {
            // post defers the action to a later pass of the main thread, after the adapter is set.
            recyclerView.post(InitialScrollAction(this, 0))
        }
        // The handle is kept so the content load can be referenced after launch; it is launched
        // after all collectors start.
        loadJob = viewLifecycleOwner.lifecycleScope.launch(block = ContentLoadTask(this, null))
    }

}
