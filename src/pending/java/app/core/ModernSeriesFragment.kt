package app.core

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ModernSeriesFragment : Fragment(), PlaybackCallback, PlaybackProvider {
    var username: String? = null
    var password: String? = null
    var server: String? = null
    var hasSelection: Boolean = false

    var isPaused: Boolean = false
    var focusRestorePending: Boolean = false
    var contentView: View? = null
    var trailerUrl: String? = null
    var pendingRunnable: Runnable? = null
    var loadJob: kotlinx.coroutines.Job? = null
    var titleView: TextView? = null
    var subtitleView: TextView? = null
    var filmDuration: TextView? = null
    var filmQuality: TextView? = null
    var genreView: TextView? = null
    var castView: TextView? = null
    var descriptionView: TextView? = null
    var directorView: TextView? = null
    var logoImage: ImageView? = null
    var detailState: SeriesDetailState? = null
    var selectedPosition: Int = 0
    var extraView: TextView? = null
    var castView2: TextView? = null
    var filmStarIcon: ImageView? = null
    var castView3: TextView? = null
    var backdropImage: ImageView? = null
    var playerContainer: FrameLayout? = null
    var playerView: PlayerView? = null
    var trailerHelper: TrailerPlayerHelper? = null
    var backgroundGradientLeft: View? = null
    var backgroundGradientBottom: View? = null
    var ambilightGlow: View? = null
    var detailPanel: LinearLayout? = null
    var contentPanel: LinearLayout? = null
    var actionButtonsContainer: LinearLayout? = null
    var backButton: Button? = null
    var playButton: Button? = null
    var favoriteButton: Button? = null
    var detailsButton: Button? = null
    var removeRecentButton: Button? = null

    var hasContent: Boolean = false
    var lastSeriesId: Int? = null
    var currentItem: Series? = null
    var player: ExoPlayer? = null

    var episodeList: RecyclerView? = null
    var episodeList2: RecyclerView? = null
    var cardView: View? = null
    var emptyState: LinearLayout? = null
    var emptyTitle: TextView? = null
    var emptyMessage: TextView? = null
    var episodeAdapter: SearchScreen? = null
    var searchActive: Boolean = false
    var lastCategoryKey: String? = null
    var cachedSeries: List<Series>? = null
    var hasCachedSeries: Boolean = false
    val loadMutex = kotlinx.coroutines.sync.Mutex()
    var controlsVisible: Boolean = false
    var loadJob2: kotlinx.coroutines.Job? = null
    var favoriteJob: kotlinx.coroutines.Job? = null
    var episodeItems: List<Series>? = null
    var episodeItems2: List<Any> = emptyList()
    var detailJob: kotlinx.coroutines.Job? = null
    var lastQuery: String? = null
    var currentSeries: String? = null
    var categoryAdapter: MediaAdapter? = null
    var gridView: RecyclerView? = null
    var countView: TextView? = null
    var adapter: ModernSeriesPosterAdapter? = null
    var imageBaseUrl: String? = null
    var category: String? = null
    var filterEnabled: Boolean = false
    var defaultIndex: Int = 0
    var selectedId: Int? = null
    var contentView2: View? = null
    var isSearchActive: Boolean = false
    var categoryListener: CategoryFocusHandler? = null
    var expanded: Boolean = false
    var fadeAnimator: ValueAnimator? = null
    var focusHelper: FocusHelper? = null
    var categoryChanged: Boolean = false
    var compactAnimator: ValueAnimator? = null
    var canPlay: Boolean = false
    var hasLoaded: Boolean = false
    var delayedRestore: Runnable? = null
    var backAction: FullscreenExitAction? = null
    var loadingContainer: FrameLayout? = null
    var emptyStateView: View? = null
    var retryButton: Button? = null
    var pulseAnimator: ValueAnimator? = null
    var loadingLogo: View? = null
    var fadeAnimator2: ObjectAnimator? = null
    var loadingDot1: View? = null
    var loadingDot2: View? = null
    var loadingDot3: View? = null
    var rowsModel: SeriesCategoryAdapter? = null
    val categories: ArrayList<Any?> = java.util.ArrayList<kotlin.Any?>()
    val itemsByCategory: LinkedHashMap<Any?, Any?> = java.util.LinkedHashMap<kotlin.Any?, kotlin.Any?>()
    val cachedGroups: LinkedHashMap<Any?, Any?> = java.util.LinkedHashMap<kotlin.Any?, kotlin.Any?>()
    val offsets: LinkedHashMap<Any?, Any?> = java.util.LinkedHashMap<kotlin.Any?, kotlin.Any?>()
    val trackedItems: LinkedHashSet<Any?> = java.util.LinkedHashSet<kotlin.Any?>()
    var fragmentScope: CoroutineScope? = null
    var enterTime: Long = 0L
    val catalogueCache: BoundedBuffer = BoundedBuffer(21)
    var currentItem2: Series? = null
    val seriesKeyCache: BoundedBuffer = BoundedBuffer()
    var previousEpisodeId: Int? = null
    var lastRefreshMillis: Long = 0

    var currentSource: String? = null
    var dataLoaded: Boolean = false
    var controlsVisible2: Boolean = false
    var active: Boolean = false
    var generation: Int = 0
    var firstLoad: Boolean = true
    var autoPlayController: AutoPlayController? = null
    var repository: WatchCacheManager? = null
    var favorites: SeriesFavoritesStore? = null
    var isDataLoaded: Boolean = false
    var seriesLoading: Boolean = false
    var cachedEntry: SelectedItem<*, *>? = null
    var navJob: kotlinx.coroutines.Job? = null
    val pendingIds: kotlin.collections.MutableSet<kotlin.Any?> = java.util.Collections.synchronizedSet<kotlin.Any?>(java.util.HashSet<kotlin.Any?>())
    val activeRequests: java.util.concurrent.atomic.AtomicInteger = java.util.concurrent.atomic.AtomicInteger(0)
    var loadAttempts: Int = 0
    var focusJob: kotlinx.coroutines.Job? = null
    var playbackSeq: Int = 0
    var isOverlayVisible: Boolean = false
    var currentEpisodeId: Int? = null
    val mainHandler: Handler = Handler(Looper.getMainLooper())
    val rowsByKey: LinkedHashMap<Any?, Any?> = java.util.LinkedHashMap<kotlin.Any?, kotlin.Any?>()
    val shelfBuffer: ArrayList<Any?> = java.util.ArrayList<kotlin.Any?>()

    companion object {
        suspend fun loadCachedSeries(fragment: ModernSeriesFragment, series: Series, seq: Int) {
            // Returns silently when the fragment is no longer attached; the application context is
            // used so the IO work holds no reference to the activity.
            val context = fragment.getContext()?.getApplicationContext() ?: return
            // No trailer url means nothing to play, so nothing else happens.
            val url = withContext(Dispatchers.IO) { SeriesTrailerLoader(series, context).invoke() } ?: return

            // Drop the result if a newer request started or the focused series changed
            if (seq != fragment.playbackSeq) {
                return
            }
            val safeHeader = fragment.currentItem2
            if (safeHeader == null || safeHeader.getSeriesId() != series.getSeriesId()) {
                return
            }
            // The trailer url is stored on the series only once it is confirmed to still be the
            // focused one.
            series.setYoutubeTrailer(url)
            // meta may be null; the trailer is still loaded with the url in that case.
            val meta: String? = withContext(Dispatchers.IO) { TrailerDetailLoader(url).invoke() }


            fragment.loadTrailer(series, url, meta, seq)
        }

        fun refreshFocusedItem(fragment: ModernSeriesFragment) {
            if (!fragment.isAdded || !fragment.isPhone()) {
                return
            }
            // Throttle repeated refreshes
            val nowMs = SystemClock.uptimeMillis()
            // Calls within 80 ms of the last accepted refresh are dropped; with the last at 1000
            // ms, a call at 1050 is ignored and one at 1080 proceeds. uptimeMillis does not jump
            // when the wall clock is changed.
            if (nowMs - fragment.lastRefreshMillis < 80L) {
                return
            }
            // The timestamp moves only when a refresh is accepted, so a steady stream of calls
            // still gets one through every 80 ms.
            fragment.lastRefreshMillis = nowMs
            // Cancels any delayed task first so it cannot fire after this immediate refresh has
            // already acted.
            fragment.pendingRunnable?.let { runnable ->
                fragment.mainHandler.removeCallbacks(runnable)
            }
            fragment.pendingRunnable = null
            // With content shown but nothing selected, the player is shown again instead of
            // restarting playback.
            if (fragment.hasContent && !fragment.hasSelection) {
                fragment.showPlayer()
                return
            }
            fragment.currentItem2?.let { item ->
                startPlayback(fragment, item, true, 4)
            }
        }

        suspend fun loadSeries(fragment: ModernSeriesFragment, isServerSwitch: Boolean) {
            // A call made while a load is running returns at once rather than waiting; the flag is
            // cleared in the finally block, even on error or cancellation.
            if (fragment.seriesLoading) {
                return
            }
            fragment.seriesLoading = true
            try {

                try {
                    // One week ago, in seconds
                    val cutoff = (System.currentTimeMillis() / 1000) - (7 * 24 * 60 * 60)

                    // Cached recents are shown first only when the server is not being switched.
                    if (!isServerSwitch) {
                        val dataCache = DataCacheManager.instance
                        val cachedRecents = withContext(Dispatchers.IO) {
                            // requireContext throws when detached, which lands in the outer catch.
                            RecentlyAddedWeekLoader(fragment.requireContext().applicationContext).invoke()
                        }

                        // Cached recents appear before the network fetch finishes; a null or empty
                        // result shows nothing.
                        if (!cachedRecents.isNullOrEmpty()) {
                            cachedRecents.size
                            withContext(Dispatchers.Main) { ShowRecentListAction(fragment, cachedRecents).invoke() }
                        }
                    }


                    try {
                        val response = fragment.fetchSeriesCatalogue(isServerSwitch, true)
                        // An unsuccessful response shows nothing and runs no error action.
                        if (response.isSuccessful) {
                            val body = response.body()
                            val allSeries = body ?: emptyList<Series>()

                            // An empty catalogue leaves the earlier cachedSeries and search
                            // results untouched.
                            if (allSeries.isNotEmpty()) {
                                fragment.cachedSeries = allSeries
                                fragment.hasCachedSeries = true
                                if (fragment.searchActive && fragment.isAdded) {
                                    fragment.loadShelf(fragment.episodeAdapter?.query ?: "", false)
                                }
                            }
                            allSeries.size
                            // Filtering and resolving run on Default to keep list work off the
                            // main thread; only the final display switches to Main.
                            val recentList = withContext(Dispatchers.Default) {
                                ProcessSeriesListAction(fragment, allSeries, cutoff).invoke()
                            }
                            val showList = withContext(Dispatchers.Default) {
                                ResolveSeriesListAction(fragment, recentList).invoke()
                            }

                            showList.size
                            withContext(Dispatchers.Main) { RecentlyAddedLoader2(fragment, showList).invoke() }
                        }
                    } catch (e: Exception) {
                        // Cancellation is rethrown so the coroutine actually stops instead of
                        // being logged as a fetch error.
                        if (e is CancellationException) {
                            throw e
                        }
                        android.util.Log.e("ModernSeriesFragment", "Error bulk fetching series", e)

                        // Catalogue failures are handled here and never reach the outer catch,
                        // which only sees failures from the cached-recents step.
                        withContext(Dispatchers.Main) { CoroutineAction(fragment).invoke() }
                    }


                } catch (e: Exception) {
                    // Cancellation is rethrown here for the same reason as in the inner catch.
                    if (e is CancellationException) {
                        throw e
                    }
                    android.util.Log.e("ModernSeriesFragment", "Error in loadRecentlyAddedSeries", e)

                    withContext(Dispatchers.Main) { RecentErrorAction(fragment).invoke() }
                }
            } finally {
                fragment.seriesLoading = false
            }
        }
    }
}
