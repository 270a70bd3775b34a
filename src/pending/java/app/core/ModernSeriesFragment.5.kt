package app.core

import android.content.res.Configuration
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.media3.exoplayer.ExoPlayer
import androidx.recyclerview.widget.RecyclerView
import com.renmerix.mooda.tv.activities.MainActivity
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.withContext
import retrofit2.Response

// Fragment that drives the series screen: catalogue loading, the category list and series selection.
class ModernSeriesFragment : Fragment(), SeriesListCallback, CategoryCallback {
    lateinit var username: String
    lateinit var password: String
    lateinit var serverUrl: String
    var hasSelection = false
    var waitingToScroll = false
    var isPaused = false
    var cardView: View? = null
    var currentSeriesId: String? = null
    var pendingPlay: Runnable? = null
    var titleView: TextView? = null
    var ratingView: TextView? = null
    var infoView: TextView? = null
    var plotView: TextView? = null
    var genreView: TextView? = null
    var filterMode = 0
    var playerContainer: FrameLayout? = null
    var playerView: PlayerBridge? = null
    var contentPanel: LinearLayout? = null
    var actionButtonsLayout: LinearLayout? = null
    var episodesButton: Button? = null
    var removeRecentButton: Button? = null
    var panelPlaying = false
    var lastSeriesId: Int? = null
    var player: ExoPlayer? = null
    var episodeList: RecyclerView? = null
    var categoryList: RecyclerView? = null
    var categoryPanel: View? = null
    var mobileControls: LinearLayout? = null
    var emptyText: TextView? = null
    var categoryHeaderText: TextView? = null
    var searchScreen: SearchScreen? = null
    var isSearchActive = false
    var cachedSeries: List<Series>? = null
    var hasCachedSeries = false
    var isLoadingMore = false
    var backgroundGridItems: List<*>? = null
    var episodeJob: Job? = null
    var searchQuery: String? = null
    var seriesGrid: RecyclerView? = null
    var pendingRowFocus: String? = null
    var selectedCategoryId: String? = null
    var categoryFilterChecked = false
    var selectedPosition = 0
    var focusedSeriesId: Int? = null
    var episodesOpen = false
    var detailsExpanded = false
    var panelVisible = false
    lateinit var loadingView: View
    var searchActivatedTime: Long = 0L
    var currentSeries: Series? = null
    var seriesCategoryId: String? = null
    lateinit var cacheManager: WatchCacheManager
    var isDataLoaded = false
    var currentEpisodeId: Int? = null

    val handler = Handler(Looper.getMainLooper())
    val rowIndexByKey = LinkedHashMap<Any, Any>()
    val loadMutex = Mutex()
    val categoryItems = ArrayList<Category>()
    // Search results shown so far and all search results, keyed by category.
    val loadedGroups = LinkedHashMap<String, List<Series>>()
    val allGroups = LinkedHashMap<String, List<Series>>()
    val requestManager = BoundedBuffer(21)
    val favoriteSelection = BoundedBuffer()

    fun updateSeriesList() {
        val rootView = view ?: return
        val favoriteChannels = currentCatalogue()?.filterByType(cacheManager.significantSeries.map { it.series }, SeriesOrder.RECENT) ?: emptyList()
        val adultKeywords = listOf("adult", "xxx", "18+", "+18", "erotic", "porn", "sex", "nsfw", "for adults")
        // A category counts as adult when its lowercased name contains any keyword as a substring.
        // Its series are then dropped from the recent list.
        val adultCategories = categoryItems.filter { row -> adultKeywords.any { keyword -> row.name.lowercase().contains(keyword) } }.map { it.categoryId }.toSet()
        val filteredAdultChannels = favoriteChannels.filterNot { it.categoryId in adultCategories }
        activity?.runOnUiThread {
            showRecentSeries(rootView, filteredAdultChannels)
        }
    }

    fun loadData() {
        loadingView.visibility = View.GONE
        showOverlay(true)
        isDataLoaded = false
        // The application context keeps the coroutine from holding the activity. If the fragment
        // is detached, it returns after the overlay has already been shown.
        val appContext = context?.applicationContext ?: return
        // The search time is read now, so the load is tied to the search state at the moment it
        // was requested.
        val capturedTime = searchActivatedTime
        fragmentScope().launch {
            prepareContentData(
                fragment = this@ModernSeriesFragment,
                context = appContext,
                currentSearchTime = capturedTime
            )
        }
    }

    suspend fun fetchData(forceReload: Boolean, requireCatalogue: Boolean): Response<*> {
        // Loads run one at a time, so a second caller waits here and then usually gets the cache
        // this call filled. The finally block always releases the lock, even on a cancellation or
        // a thrown error.
        loadMutex.lock()
        try {
            val viewAtStart = view
            // Server and username are joined with a NUL separator, so that pairs such as "ab"+"c"
            // and "a"+"bc" give different tokens.
            val tokenAtStart = serverUrl + "\u0000" + username
            // The credentials are captured once, so the worker, the superseded check and the disk
            // cache write all use the same account even if the fields change meanwhile.
            val serverAtStart = serverUrl
            val usernameAtStart = username
            val passwordAtStart = password
            val currentSeries = cachedSeries
            if (!forceReload && hasCachedSeries && currentSeries != null && (!requireCatalogue || currentCatalogue() != null)) {
                return Response.success(currentSeries)
            }
            val appContext = context?.applicationContext
            // The disk cache is only read when nothing is in memory and no catalogue is required.
            // With forceReload the disk copy is kept, but the network fetch still runs.
            if (appContext != null && !hasCachedSeries && !requireCatalogue) {
                val diskSeries = SeriesDiskCache.loadSeries(appContext, serverUrl, username, false).takeUnless { it.isNullOrEmpty() }
                if (diskSeries != null) {
                    cachedSeries = diskSeries
                    hasCachedSeries = true
                    if (!forceReload) return Response.success(diskSeries)
                }
            }
            val response = requestManager.runLimited(SeriesFetchWorker(serverAtStart, usernameAtStart, passwordAtStart))

            // A newer view or account replaced this request while it was running.
            if (viewAtStart == null || view !== viewAtStart || tokenAtStart != serverUrl + "\u0000" + username) {
                // This is the same type that kotlinx coroutines treat as cancellation, so a
                // superseded load ends without being handled as a failure. The mutex is still
                // released by the finally block.
                throw CancellationException("Superseded series catalogue")
            }
            if (response.isSuccessful && response.body() != null) {
                // Parsing runs off the main thread, and only the UI binding is switched to Main.
                val categorized = withContext(Dispatchers.Default) { processResponseData(response) }
                withContext(Dispatchers.Main) { prepareUi(viewAtStart, this@ModernSeriesFragment, tokenAtStart, categorized) }
            }

            @Suppress("UNCHECKED_CAST")
            val body = response.body() as List<Series>?
            val data = if (response.isSuccessful) body else null
            if (data != null) {
                cachedSeries = data
                hasCachedSeries = true
                if (appContext != null) {
                    fragmentScope().launch(Dispatchers.IO) {
                        // The write is keyed by the account captured at the start, not by the
                        // current fields.
                        cacheSeriesList(appContext, serverAtStart, usernameAtStart, data)
                    }
                }
            }
            return response
        } finally {
            loadMutex.unlock()
        }
    }

    fun onCategoryChanged(categoryId: String) {
        // Updates for categories other than the selected one are ignored.
        if (selectedCategoryId == categoryId) {
            showCategory(categoryFilterChecked)
        }
    }

    fun onSeriesSelected(item: Series, categoryId: String?, fromGrid: Boolean) {
        if (!isPlaybackVisible()) return
        val currentContext = context
        val isTv = currentContext != null && DeviceUtils.isGlossyTvMode(currentContext)
        // On TV, a selection only counts as stable when focus sits inside a grid item while
        // episodes are closed and the panel is visible.
        val stableGridSelection = if (!episodesOpen && panelVisible && isTv) {
            val focused = seriesGrid?.findFocus()
            val grid = seriesGrid
            val itemView = if (focused != null && grid != null) grid.findContainingItemView(focused) else null
            itemView != null
        } else {
            false
        }
        if (stableGridSelection) {
            focusedSeriesId = item.originalStreamID
        }
        if (isTv) {
            if (stableGridSelection) {
                if (isSearchActive) searchScreen?.saveQuery()
                val focused = seriesGrid?.findFocus()
                val focusedChild = focused?.let { seriesGrid?.findContainingItemView(it) }
                val pos = focusedChild?.let { seriesGrid?.getChildAdapterPosition(it) }?.takeIf { it >= 0 }
                if (pos != null) {
                    selectedPosition = pos
                    // Load more search results once the focus gets near the end of what is shown.
                    if (isSearchActive && selectedCategoryId == "glossy_search" && !isLoadingMore) {
                        val shown = loadedGroups["glossy_search"] ?: emptyList()
                        val all = allGroups["glossy_search"] ?: emptyList()
                        // With 100 results shown, a focus at position 70 or later loads more. When
                        // fewer than 30 are shown, the threshold is negative and any position
                        // triggers a load.
                        if (shown.size < all.size && pos >= shown.size - 30) {
                            // This flag is set before the posted load runs, so repeated focus
                            // changes cannot queue a second load.
                            isLoadingMore = true
                            seriesGrid?.post { loadMoreSearchResults() }
                        }
                    }
                }
            }
            setSearchButtonsEnabled(stableGridSelection)
            if (stableGridSelection) {
                setPanelShown(true)
                setSidePanelVisible(true)
            }
        }
        val seriesChanged = currentSeries?.originalStreamID != item.originalStreamID
        if (seriesChanged && detailsExpanded && isTv) {
            expandDetails(false)
        }
        // Clearing this lets the delayed preview below be scheduled again for the new series.
        if (seriesChanged) lastSeriesId = null

        seriesCategoryId = categoryId
        currentSeries = item
        if (stableGridSelection) updateEpisodeCount()
        if (seriesChanged) {
            val playing = currentEpisodeId
            val selected = item.originalStreamID
            // Playback is kept when the newly selected id matches the one already playing.
            if (playing == null || playing != selected) stopPanelPlayback()
        }
        bindDetails(item, true)
        if (panelPlaying) updateActionButtons()

        // Only the latest selection may start a delayed preview, so any earlier pending one is
        // cancelled first.
        pendingPlay?.let(handler::removeCallbacks)
        pendingPlay = null
        // Start the preview once the selection has stayed on the same series for a while.
        if (fromGrid && isTv && stableGridSelection && !detailsExpanded) {
            if (lastSeriesId != item.originalStreamID) {
                pendingPlay = Runnable { showGridPanel(item) }
                    .also { handler.postDelayed(it, 6000L) }
            }
        } else if (fromGrid && !isTv) {
            if (lastSeriesId != item.originalStreamID && !isPanelOpen() && !panelPlaying && !hasSelection) {
                pendingPlay = Runnable { showTrailer(item, true) }
                    .also { handler.postDelayed(it, 6000L) }
            }
        }

        val shouldPlay = if (isPanelOpen() && panelVisible) {
            favoriteSelection.value == FavoriteSelection("series", item.originalStreamID)
        } else {
            false
        }
        if (!isTv || stableGridSelection || shouldPlay) {
            showTrailer(item)
        }
    }

    fun showCategoryList(): Boolean {
        episodesOpen = false
        stopPreview()
        if (isSearchActive) {
            closeSearch()
        }
        // Episodes, the preview and search are closed even when this returns false.
        val categories = categoryList ?: return false
        panelVisible = true
        setPanelShown(false)
        setSidePanelVisible(false)
        setSearchButtonsEnabled(false)
        categoryPanel?.visibility = View.VISIBLE
        mobileControls?.let { controls ->
            val context = requireContext()
            // TV detection is cached after the first check.
            val isTelevision = DeviceUtils.isTvCached ?: run {
                val packageManager = context.packageManager
                // Any one of UI mode, television feature or leanback features marks the device as
                // a TV.
                val detected = (context.resources.configuration.uiMode and Configuration.UI_MODE_TYPE_MASK) == Configuration.UI_MODE_TYPE_TELEVISION ||
                    packageManager.hasSystemFeature("android.hardware.type.television") ||
                    packageManager.hasSystemFeature("android.software.leanback") ||
                    packageManager.hasSystemFeature("android.software.leanback_only")
                DeviceUtils.isTvCached = detected
                detected
            }
            controls.visibility = if (isTelevision) View.GONE else View.VISIBLE
        }
        emptyText?.visibility = View.GONE
        categories.visibility = View.VISIBLE
        categoryHeaderText?.visibility = View.VISIBLE
        restoreCategoryFocus()
        (activity as? MainActivity)?.selectSection("series", false)
        return true
    }
}
