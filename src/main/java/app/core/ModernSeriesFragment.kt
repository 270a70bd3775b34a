package app.core

import androidx.core.content.ContextCompat
import app.core.BooleanHolder
import app.core.CategoryProvider
import app.core.DeferredViewUpdate
import app.core.DetailViews
import app.core.DimensionRange
import app.core.EpisodeAdapter
import app.core.FavoriteKey
import app.core.FocusRequester
import app.core.FocusState
import app.core.FragmentViewLambda
import app.core.Histogram
import app.core.PerformanceModeTask
import app.core.SearchScreen
import app.core.SeriesCategoryAdapter
import app.core.SortComparator2
import app.core.TrailerManager
import app.core.TrailerUtils
import app.core.ViewLambdaDispatch
import app.core.ViewState2
import app.core.VodCatalogDiskCache
import app.core.FocusRequester as FocusController
import app.core.SeriesCategoryAdapter as SeriesRowsAdapter
import app.core.SeriesCategoryAdapter as MediaRowsAdapter
import app.core.DeferredViewUpdate as FocusRestoreTask
import app.core.FocusState as FocusRestoreResult
import app.core.FavoriteKey as SeriesKey
import app.core.FavoriteKey as FavoriteSelection
import app.core.SortComparator2 as ItemComparator
import app.core.CategoryProvider as CachedRow
import app.core.DimensionRange as LayoutMeasure
import app.core.TrailerManager as SharedPlayerHolder
import app.core.TrailerManager as PreviewPlayerHolder
import app.core.TrailerManager as PlayerHolder
import app.core.TrailerUtils as TrailerPlayback
import app.core.TrailerUtils as TrailerPlayerHelper
import app.core.VodCatalogDiskCache as SeriesDiskCache
import app.core.DetailViews as SeriesDetailState
import app.core.DetailViews as DetailBinder
import app.core.EpisodeAdapter as EpisodePresenter
import app.core.ViewState2 as SeriesViewState
import app.core.MediaCheckpointLogger.INSTANCE as MediaCheckpointLogger
import app.core.UiUtils.Companion.applyPlayerLayoutSizes
import app.core.UiUtils.Companion.scaleGroupLayout
import app.core.UiUtils.Companion.styleBackButton
import app.core.UiUtils.Companion.applyTvGridLayout
import androidx.core.graphics.drawable.DrawableCompat
import app.core.PerformanceModeTask as PerformanceModeRunnable
import app.core.PlayerBridge as PlayerOverlay
import app.core.ActionClickListener3 as TrailerExitListener
import app.core.TvKeyListener2 as TrailerKeyListener
import app.core.PlayerBridge
import app.core.BooleanHolder as CancelFlag
import app.core.SearchScreen as SearchPanel
import app.core.ViewLambdaDispatch as SearchPanelCallback
import app.core.FragmentViewLambda as SearchPanelAction
import app.core.Histogram as WatchCacheManager
import app.core.AppHelper.isGlossyTvMode
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.view.animation.OvershootInterpolator
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.view.updateLayoutParams
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.exoplayer.DefaultLoadControl
import androidx.media3.exoplayer.DefaultRenderersFactory
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import androidx.media3.ui.AspectRatioFrameLayout
import androidx.media3.ui.PlayerView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.renmerix.mooda.tv.R
import com.renmerix.mooda.tv.activities.MainActivity
import com.renmerix.mooda.tv.utils.NativeUtils
import com.renmerix.mooda.tv.utils.observeFavoriteChanges
import java.text.SimpleDateFormat
import java.util.Collections
import java.util.HashSet
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import java.util.regex.Pattern
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.withContext
import retrofit2.Response

// Fragment that drives the series screen: catalogue loading, the category list and series selection.
@Suppress("TooManyFunctions", "LargeClass")
class ModernSeriesFragment : Fragment(), MarkerInterface3, Marker2 {
    /**
     * Filled from the fragment arguments in onCreate, empty when an argument is missing; joined
     * with the server by a NUL character, they form the account key that cached results and
     * returning requests are checked against.
     */
    lateinit var username: String
    lateinit var password: String
    /**
     * Nullable server from the arguments. onCreate copies it into serverUrl, which becomes empty
     * when this is null; the catalogue fetch and prepareUi use serverUrl, while findCachedRow,
     * refreshSearchResults and loadCachedRow build their key from this field.
     */
    @JvmField
    var server: String? = null
    // ===== Status =====

    @JvmField
    var hasSelection = false
    @JvmField
    var isPaused: Boolean = false
    /**
     * Set when the phone search fragment is pushed over this one; while it is true
     * isPlaybackVisible returns false, so no preview or trailer starts behind the search screen.
     */
    @JvmField
    var focusRestorePending = false
    /**
     * The root view that navigation was built for: ensureViewHelper compares it by identity and
     * builds a new FocusController when the view was recreated. onDestroyView clears it, and
     * openSeriesSearch stores the focused view in it before the search fragment opens.
     */
    var contentView: View? = null
    /**
     * URL of the trailer last loaded into the player. loadTrailer compares a freshly resolved URL
     * with it to reuse a player that is already ready, playTrailerFullscreen refuses to start
     * while it is empty, and stopTrailer clears it.
     */
    @JvmField
    var trailerUrl: String? = null
    /**
     * A runnable posted on mainHandler. showDetail, setPanelShown, refreshFocusedItem and the rows
     * selection path remove it from mainHandler before changing the panel, so it has to be posted
     * there and not on handler.
     */
    @JvmField
    var pendingRunnable: Runnable? = null
    /**
     * The search shelf job started by loadShelf. A new call cancels the previous one so only the
     * latest query fills the grid, and onPause and onDestroyView cancel it as well.
     */
    var loadJob: Job? = null
    lateinit var titleView: TextView
    lateinit var subtitleView: TextView
    lateinit var filmDuration: TextView
    lateinit var filmQuality: TextView
    lateinit var genreView: TextView
    lateinit var castView: TextView
    lateinit var descriptionView: TextView
    lateinit var directorView: TextView
    var logoImage: ImageView? = null
    var detailState: SeriesDetailState? = null
    @JvmField
    var selectedPosition: Int = 0
    /** Bumped on every detail bind; each poster bitmap load carries the value of its bind. */
    @JvmField
    var posterLoadSeq: Int = 0
    lateinit var extraView: TextView
    lateinit var castView2: TextView
    lateinit var filmStarIcon: ImageView
    lateinit var castView3: TextView
    lateinit var backdropImage: View
    lateinit var playerContainer: FrameLayout
    lateinit var playerView: PlayerView
    var trailerHelper: TrailerPlayerHelper? = null
    lateinit var backgroundGradientLeft: View
    lateinit var backgroundGradientBottom: View
    lateinit var ambilightGlow: View
    lateinit var detailPanel: LinearLayout
    lateinit var contentPanel: LinearLayout
    lateinit var actionButtonsContainer: LinearLayout
    lateinit var backButton: Button
    lateinit var playButton: Button
    lateinit var favoriteButton: Button
    lateinit var detailsButton: Button
    lateinit var removeRecentButton: Button
    /**
     * True while the rows/phone detail is open for currentItem. showDetail sets it and showPlayer
     * clears it, returning early when it is already false; onResume restarts the trailer only
     * while it is set.
     */
    @JvmField
    var hasContent: Boolean = false
    /**
     * The series id of the previous selection or started trailer. The rows flow compares it to
     * detect a second selection of the same series. The grid flow compares it so that no new
     * delayed preview is scheduled for a series whose trailer already started. Selecting a
     * different series resets it to null.
     */
    var lastSeriesId: Int? = null
    @JvmField
    var currentItem: Series? = null
    /**
     * The single player instance. ensurePlayer builds it on first use and every trailer path
     * reuses it; stopTrailer releases and nulls it, so the next ensurePlayer call builds a fresh
     * one. It is built on the main looper and so must only be used from the main thread.
     */
    @JvmField
    var player: ExoPlayer? = null
    lateinit var episodeList: RecyclerView
    var episodeList2: RecyclerView? = null
    @JvmField
    var cardView: View? = null
    var emptyState: LinearLayout? = null
    var emptyTitle: TextView? = null
    var emptyMessage: TextView? = null
    @JvmField
    var searchActive: Boolean = false
    /**
     * The category shown before openSearch switched to search results. showRecentWeek returns to
     * it, or to the weekly row when it is null.
     */
    var lastCategoryKey: String? = null
    /**
     * The whole catalogue from the last successful fetch or from the disk cache, usable only while
     * hasCachedSeries is true. Search, metadata refresh and checkForUpdates read it instead of
     * fetching again.
     */
    @JvmField
    var cachedSeries: List<Series>? = null
    var hasCachedSeries = false
    /**
     * Serializes fetchSeriesCatalogue so that only one catalogue request runs at a time. A caller
     * that waited behind a successful fetch finds cachedSeries filled and gets it back without a
     * new request, unless it forces a reload.
     */
    val loadMutex = Mutex()
    @JvmField
    var controlsVisible: Boolean = false
    @JvmField
    var loadJob2: kotlinx.coroutines.Job? = null
    lateinit var favoriteJob: Job
    var episodeItems: List<Series>? = null
    var episodeItems2: List<Any> = emptyList()
    var detailJob: Job? = null
    var lastQuery: String? = null
    var currentSeries: String? = null
    // The selected series is currentItem2 (the glossy detail buttons and posterLoadSeq's checks read it)
    var currentSeriesItem: Series? by ::currentItem2
    var categoryAdapter: MediaAdapter? = null
    // The grid is made only with the glossy layout; until then (or without it) there is none
    @JvmField
    var gridView: RecyclerView? = null
    var countView: TextView? = null
    var adapter: ModernSeriesPosterAdapter? = null
    /**
     * The category key the current poster adapter was built for. showCategory builds a new
     * ModernSeriesPosterAdapter only when category differs from it; otherwise it just updates the
     * items.
     */
    var imageBaseUrl: String? = null
    @JvmField
    var category: String? = null
    var filterEnabled: Boolean = false
    var defaultIndex: Int = 0
    /**
     * The series id last chosen in the glossy grid. showCategory and onResume look it up in the
     * category list to reselect the same poster after the list was rebuilt, and fall back to
     * defaultIndex when it is gone.
     */
    var selectedId: Int? = null
    var contentView2: View? = null
    var isSearchActive: Boolean = false
    /**
     * Focus requester whose pending work is cancelled before almost every panel, search or
     * category change, so a late request can't pull focus back to an old target; onDestroyView
     * detaches and drops it.
     */
    var categoryListener: FocusRequester? = null
    /**
     * True while the tall detail panel with the back button and the action buttons is shown.
     * collapseDetails sets it, while expandDetails and hiding the panel clear it; actionsEnabled,
     * setSearchButtonsEnabled and isDetailAreaVisible read it.
     */
    @JvmField
    var expanded: Boolean = false
    /**
     * The panel size animator currently running. Every animation start cancels the previous one
     * first, so two animators never write the panel's layout params at once; scrollToSelectedItem
     * checks isRunning to hold focus moves while it animates.
     */
    @JvmField
    var fadeAnimator: ValueAnimator? = null
    var focusHelper: FocusHelper? = null
    /**
     * Whether the side column is in its compact state. setCompactLayout returns early when the
     * requested state equals it, and handleTvBack treats a compact column like an open panel.
     */
    var categoryChanged: Boolean = false
    var compactAnimator: ValueAnimator? = null
    /**
     * Whether the detail panel is open over the glossy grid. setPanelShown changes it and returns
     * early when it is unchanged, isPanelOpen returns it, and selectPoster does nothing while it
     * is false.
     */
    @JvmField
    var canPlay: Boolean = false
    /**
     * Used in glossy mode only: showOverlay(false) hides the loading container only when this is
     * true, and otherwise keeps it visible. onCreateView sets it from whether categories already
     * held more than one row.
     */
    @JvmField
    var hasLoaded: Boolean = false
    @JvmField
    var delayedRestore: Runnable? = null
    /**
     * Set while the fullscreen trailer overlay is up. handleBack runs it before anything else,
     * exitFullscreen clears it, and onDestroyView invokes it so the overlay doesn't outlive the
     * view.
     */
    var backAction: FullscreenExitAction? = null
    lateinit var loadingContainer: FrameLayout
    lateinit var emptyStateView: View
    lateinit var retryButton: Button
    var pulseAnimator: ValueAnimator? = null
    var loadingLogo: View? = null
    var fadeAnimator2: ObjectAnimator? = null
    var loadingDot1: View? = null
    var loadingDot2: View? = null
    var loadingDot3: View? = null
    /**
     * Adapter of the rows list. Its detachCount works as a token: code that wants to cancel a
     * queued focus restore increments it and clears pendingFocus, while FocusRestoreTask is given
     * the value that was current when it was posted.
     */
    lateinit var rowsModel: SeriesCategoryAdapter
    /**
     * The rows in display order. Indices here must match the rows adapter's positions, because
     * updateSeasonEntry passes the same indices to notifyItemMoved, notifyItemInserted and
     * notifyItemRemoved.
     */
    @JvmField
    val categories = ArrayList<Category>()
    /**
     * The series shown per category key. updateSeasonEntry and prepareUi write cachedGroups with
     * the same entries, and updateEpisodeCount uses the larger of the two lists as the total.
     */
    @JvmField
    val itemsByCategory = LinkedHashMap<String, List<Series>>()
    @JvmField
    val cachedGroups: LinkedHashMap<String, List<Series>> = java.util.LinkedHashMap()
    /**
     * A per-category amount that updateEpisodeCount adds to a position found only in
     * itemsByCategory; a missing key counts as 0.
     */
    val offsets: LinkedHashMap<String, Int> = java.util.LinkedHashMap()
    val trackedItems: LinkedHashSet<Any?> = java.util.LinkedHashSet<kotlin.Any?>()
    /**
     * Coroutine scope of the current view, rebuilt in onCreateView; getScope falls back to
     * lifecycleScope before the first view exists.
     */
    var fragmentScope: CoroutineScope? = null
    @JvmField
    var enterTime: Long = 0L
    val catalogueCache: BoundedBuffer = BoundedBuffer(21)
    @JvmField
    var currentItem2: Series? = null
    val seriesKeyCache: BoundedBuffer = BoundedBuffer()
    var previousEpisodeId: Int? = null
    /**
     * Uptime of the last refreshFocusedItem call that ran; calls within 80 ms of it are dropped.
     */
    var lastRefreshMillis: Long = 0
    @JvmField
    var currentSource: String? = null
    var controlsVisible2: Boolean = false
    var active: Boolean = false
    /**
     * Token for focus restores. restoreGridFocus takes ++generation for its callback, and
     * onLoadFinished, activate and onDestroyView bump it, so callbacks created earlier hold a
     * smaller value than the field.
     */
    var generation = 0
    /**
     * True until activate first runs. On a first view outside glossy mode, onCreateView arms the
     * rows adapter's pendingFocus, and activate consumes this flag exactly once.
     */
    var firstLoad = true
    lateinit var autoPlayController: AutoPlayController
    /**
     * The watch store singleton; onCreate also assigns it to cacheManager, so both names refer to
     * one instance.
     */
    lateinit var repository: WatchCacheManager
    lateinit var favorites: SeriesFavoritesStore
    var isDataLoaded: Boolean = false
    /**
     * Re-entrance guard of the companion loadSeries: a call made while another is running returns
     * at once, and the finally block clears the flag even on failure or cancellation.
     */
    var seriesLoading: Boolean = false
    /**
     * Pair of account key and catalogue index. findCachedRow hands out the second value only when
     * the first equals the current account key, so an index built for another account is never
     * used.
     */
    @JvmField
    var cachedEntry: SelectedItem<*, *>? = null
    var navJob: kotlinx.coroutines.Job? = null
    /**
     * Thread-safe set that showPendingOrEmpty copies and sorts into the "all" row while that row
     * is still empty.
     */
    val pendingIds: kotlin.collections.MutableSet<kotlin.Any?> = java.util.Collections.synchronizedSet<kotlin.Any?>(java.util.HashSet<kotlin.Any?>())
    val activeRequests: java.util.concurrent.atomic.AtomicInteger = java.util.concurrent.atomic.AtomicInteger(0)
    var loadAttempts: Int = 0
    var focusJob: kotlinx.coroutines.Job? = null
    /**
     * Trailer request token. showTrailer takes ++playbackSeq and stopTrailer increments it;
     * startPreview, loadPreview, loadCachedSeries and loadTrailer drop their work when the value
     * they captured no longer equals it. Example: showTrailer for A takes 5, then showTrailer for
     * B takes 6; when A's result arrives it carries 5 and is dropped.
     */
    var playbackSeq: Int = 0
    /**
     * Set by loadPreview when a trailer request becomes active and cleared by stopTrailer;
     * loadTrailer plays nothing while it is false.
     */
    var isOverlayVisible: Boolean = false
    /**
     * The seriesId whose trailer is requested or playing. It is compared with the selection before
     * a player is reused or started, and stopTrailer clears it.
     */
    var currentEpisodeId: Int? = null
    /**
     * Main-thread handler for pendingRunnable, delayedRestore and autoplayRestore, while handler
     * below carries pendingPlay. A runnable can only be removed through the handler it was posted
     * on, so each runnable must stay with its own handler.
     */
    @JvmField
    val mainHandler = Handler(Looper.getMainLooper())
    val rowsByKey: LinkedHashMap<Any?, Any?> = java.util.LinkedHashMap<kotlin.Any?, kotlin.Any?>()
    /**
     * get_series_info bodies keyed by series id. bindDetails shows the season counts of an entry
     * found here without starting a fetch.
     */
    @JvmField
    val seriesInfoById: LinkedHashMap<Int, ApiBody> = LinkedHashMap()
    val shelfBuffer: ArrayList<Any?> = java.util.ArrayList<kotlin.Any?>()
    var categoryId: String? = null
    var categoryTitle: String? = null
    var detailsShown = false
    var viewsReady = false
    var restored = false
    lateinit var posterView: ImageView
    var durationView: TextView? = null
    lateinit var ratingView: TextView
    var playerOverlay: PlayerOverlay? = null
    lateinit var detailOverlay: LinearLayout
    /**
     * Rows/phone flow: whether a series' detail is open, and which series. selectSeries sets both,
     * and onSeriesSelected collapses the detail on a repeated selection.
     */
    var isExpanded = false
    var selectedIndex: Int? = null
    var expandedSeries: Series? = null
    var extractionJob: Job? = null
    var rowsAdapter: SeriesRowsAdapter? = null
    var titleOverride: String? = null
    var startedWithDetail = false
    var loadFinished = false
    var restoring = false
    var focusRestoreRunning = false
    var focusRestored = false
    /**
     * previewJob is the delayed preview started by startPreview and previewSeriesId the series it
     * belongs to. previewAttached records that a running player was reattached to the view instead
     * of being restarted.
     */
    var previewJob: Job? = null
    var previewAttached = false
    var previewSeriesId: Int? = null
    val seriesById = LinkedHashMap<Int, Series>()
    /**
     * Remembers the key of the last tapped series, so a touch device can tell a second tap on the
     * same poster from a first tap on a new one.
     */
    val selectionTracker = SelectionTracker()
    var detailBinder: DetailBinder? = null
    var focusedRow = 0
    var currentCategory: String? = null
    var lastCategory: String? = null
    var selectedSeriesId: Int? = null
    var pendingJob: Job? = null
    var posterTarget: FragmentImageTarget? = null
    var focusedIndex = 0
    lateinit var ratingIcon: ImageView
    lateinit var trailerAction: Button
    lateinit var infoAction: Button
    lateinit var bannerList: RecyclerView
    var cachedFlat: List<*>? = null
    var loadSeeded = false
    var selectionSuspended = false
    var navigation: FocusController? = null
    var currentSeries2: Series? = null
    val loadedEntries = ArrayList<Any?>()
    lateinit var serverUrl: String
    var waitingToScroll = false
    var currentSeriesId: String? = null
    var pendingPlay: Runnable? = null
    var infoView: TextView? = null
    var plotView: TextView? = null
    var filterMode = 0
    var actionButtonsLayout: LinearLayout? = null
    var episodesButton: Button? = null
    var panelPlaying = false
    var categoryList: RecyclerView? = null
    var categoryPanel: View? = null
    var mobileControls: LinearLayout? = null
    var emptyText: TextView? = null
    var categoryHeaderText: TextView? = null
    var searchScreen: SearchScreen? = null
    var isLoadingMore = false
    var backgroundGridItems: List<*>? = null
    var episodeJob: Job? = null
    var searchQuery: String? = null
    var seriesGrid: RecyclerView? = null
    var pendingRowFocus: String? = null
    var selectedCategoryId: String? = null
    var categoryFilterChecked = false
    var focusedSeriesId: Int? = null
    var episodesOpen = false
    var detailsExpanded = false
    var panelVisible = false
    lateinit var loadingView: View
    var searchActivatedTime: Long = 0L
    var seriesCategoryId: String? = null
    lateinit var cacheManager: WatchCacheManager
    /**
     * Main-thread handler for pendingPlay, the delayed grid and phone previews; removals of
     * pendingPlay must go through this handler, not through mainHandler.
     */
    val handler = Handler(Looper.getMainLooper())
    val rowIndexByKey = LinkedHashMap<Any, Any>()
    val categoryItems = ArrayList<Category>()
    // Search results shown so far and all search results, keyed by category.

    val loadedGroups = LinkedHashMap<String, List<Series>>()
    val allGroups = LinkedHashMap<String, List<Series>>()
    /**
     * fetchSeriesCatalogue runs the catalogue network request through this buffer's runLimited.
     */
    val requestManager = BoundedBuffer(21)
    val favoriteSelection = BoundedBuffer()
        var focusedItem: Series? = null
        var categoryRecycler: RecyclerView? = null
        var searchHeader: LinearLayout? = null
        @JvmField
        var searchPanel: SearchPanel? = null
        // --- Coroutine jobs ---

        var searchJob: Job? = null
        var gridRecycler: RecyclerView? = null
        var posterAdapter: ModernSeriesPosterAdapter? = null
        val seriesCache = LinkedHashMap<Any?, Any?>()
        /**
         * Alias of expanded: the action buttons are shown only on the tall panel.
         */
        val actionsEnabled: Boolean get() = expanded
        var compactMode = false
        var panelOpen = false
        var resetJob: Runnable? = null
        var pendingReloadJob: Runnable? = null
        var backShortcutTarget: View? = null
    var logoAnimator: ObjectAnimator? = null
    var playerBridge: PlayerBridge? = null
    lateinit var resultsList: RecyclerView
    var episodePresenter: EpisodePresenter? = null
    var firstEpisodeFocusReceived: Boolean = false
    var toBeDisposable: List<Any> = emptyList()
    lateinit var adapterFavoriesShownItems: List<Any>
    var refreshJob: Job? = null
    lateinit var flagView: TextView
    var anchorView: View? = null
    var animator: ValueAnimator? = null
    lateinit var categoriesRecyclerView: RecyclerView
    var glossySeasonList: RecyclerView? = null
    var glossyCoverPanel: View? = null
    var glossyEmptyState: LinearLayout? = null
    var glossyEmptyTitle: TextView? = null
    var glossyEmptyMessage: TextView? = null
    var currentItems: List<Any?>? = null
    var glossyEpisodeGrid: RecyclerView? = null
    var activeCategoryKey: String? = null
    var autoplayHandle: AutoplayHandle? = null
    var dot1: View? = null
    var dot2: View? = null
    var dot3: View? = null
    // Incremented every time the view scope is rebuilt.

    var fragmentScopeGeneration: Long = 0L
    /**
     * The rows adapter receives copies of both maps, taken when onCreateView builds it;
     * rememberScrollPosition writes scrollPositions afterwards.
     */
    val groupedSeriesByKey = mutableMapOf<String, Map<String, List<Any>>>()
    val scrollPositions = mutableMapOf<Int, Int>()
    private val TAG = "ModernSeriesFragment"
    private var episodesJob: Job? = null
    var trailerJob: Job? = null
    lateinit var hintLabel: android.widget.TextView
    val loadedRows = LinkedHashSet<Any>()
    private var lastRefreshKey: String? = null
    private var autoplayRestore: Runnable? = null
    private var scrollState = 0
    private var stateTick = 0
    var isFragmentHidden: Boolean = false
    var savedFocusView: View? = null
    var playing: Boolean = false
    var viewScope: CoroutineScope? = null
    var viewState: SeriesViewState? = null
    private val focusMemory = FocusMemory()

    /**
     * Grid or row selection of a series. In glossy mode on a TV it shows the series and opens the
     * tall panel with focus on play. On a touch screen it binds the panel but keeps the grid,
     * unless the screen started with details; then a second tap on the same series opens it.
     * Example on touch with startedWithDetail: a first tap on id 7 stays in the grid, a second tap
     * on 7 opens the panel. Outside glossy mode it drives the inline preview and opens the detail
     * on a repeated selection.
     */
    fun onSeriesSelected(series: Series) {
        if (!isAdded) return
        val ctx = context
        if (ctx != null && AppHelper.isGlossyTvMode(ctx)) {
            val context1 = context
            val touchMode = if (context1 != null) {
                // The TV check is computed once and cached in AppHelper.cachedIsTelevision, so later calls
                // skip the package manager queries.
                val isTv = AppHelper.cachedIsTelevision ?: run {
                    val packageManager = context1.packageManager
                    val tv = (context1.resources.configuration.uiMode and Configuration.UI_MODE_TYPE_MASK) == Configuration.UI_MODE_TYPE_TELEVISION ||
                        packageManager.hasSystemFeature("android.hardware.type.television") ||
                        packageManager.hasSystemFeature("android.software.leanback") ||
                        packageManager.hasSystemFeature("android.software.leanback_only")
                    AppHelper.cachedIsTelevision = tv
                    tv
                }
                !isTv
            } else {
                false
            }
            // Remembered so that showCategory and onResume can find this poster again.
            selectedId = series.seriesId
            // On touch screens only a second tap on the same series opens the details
            val sameAsLast = if (touchMode) {
                val tracker = selectionTracker
                val key = SeriesKey("series", series.seriesId)
                val same = tracker.lastKey == key
                tracker.lastKey = key
                same
            } else {
                true
            }
            // Touch screens stay in the grid unless the screen was entered with details; on a TV
            // this is always false, so the panel always opens.
            val context2 = context
            val stayInGrid = if (context2 != null) {
                val isTv = AppHelper.cachedIsTelevision ?: run {
                    val packageManager = context2.packageManager
                    val tv = (context2.resources.configuration.uiMode and Configuration.UI_MODE_TYPE_MASK) == Configuration.UI_MODE_TYPE_TELEVISION ||
                        packageManager.hasSystemFeature("android.hardware.type.television") ||
                        packageManager.hasSystemFeature("android.software.leanback") ||
                        packageManager.hasSystemFeature("android.software.leanback_only")
                    AppHelper.cachedIsTelevision = tv
                    tv
                }
                !isTv && !startedWithDetail
            } else {
                false
            }
            // The posted work runs only if the same view is still attached, so a post queued
            // before the view was recreated does nothing.
            view?.let { v -> v.post { if (view === v) { FragmentViewLambda(this, 7).invoke(); FragmentViewLambda(this, 8).invoke() } } }
            // titleOverride, when set, replaces the cleaned series name on the panel title.
            showSeriesInfo(series, titleOverride ?: series.name, false)
            if (!stayInGrid && sameAsLast) {
                showDetailPanel()
                setPanelExpanded(true)
                focusPlayButton()
            } else {
                setPanelExpanded(false)
                hideDetailPanel()
                focusGrid()
            }
        } else {
            // Previews play only off phones (isPreviewEnabled). Selecting the series already in
            // currentItem either hands the running preview player back to the view or restarts the
            // preview; selecting another series only rebinds the panel.
            if (isPreviewEnabled()) {
                if (isAdded && isPreviewEnabled()) {
                    val current = currentItem
                    if (current != null && current.seriesId == series.seriesId) {
                        val state = player?.playbackState
                        // The running player is reused only when it belongs to this series and is
                        // playing, ready or buffering. Any other state forces a fresh preview,
                        // which also replaces an idle or failed player.
                        if (previewSeriesId == series.seriesId) {
                            val p = player
                            if (p != null && (p.isPlaying || state == Player.STATE_READY || state == Player.STATE_BUFFERING)) {
                                previewJob?.cancel()
                                previewAttached = true
                                playerView.player = player
                                playerContainer.visibility = View.VISIBLE
                                playerContainer.bringToFront()
                                playerContainer.translationZ = 12f
                            } else {
                                startPreview(series, true)
                            }
                        } else {
                            startPreview(series, true)
                        }
                    } else {
                        showSeriesInfo(series, series.name, false)
                    }
                }
                // lastSeriesId turns a repeated selection into selectSeries. An open detail is
                // collapsed first, and the panel is rebound when a different series was picked.
                val sameSeries = lastSeriesId == series.seriesId
                lastSeriesId = series.seriesId
                if (isExpanded) {
                    val expandedId = expandedSeries?.seriesId
                    collapseDetails()
                    if (expandedId != series.seriesId) {
                        showSeriesInfo(series, series.name, false)
                    }
                } else if (sameSeries) {
                    selectSeries(series)
                } else {
                    showSeriesInfo(series, series.name, false)
                }
            } else {
                // Without previews (phones), selecting the series that is already expanded
                // collapses it, and any other selection opens its detail through selectSeries.
                if (isExpanded) {
                    val expanded = expandedSeries
                    if (expanded != null && expanded.seriesId == series.seriesId) {
                        collapseDetails()
                        return
                    }
                }
                if (isPreviewEnabled() && isExpanded) {
                    val expanded = expandedSeries
                    if (expanded == null || expanded.seriesId != series.seriesId) {
                        detailOverlay.animate().cancel()
                        gridView!!.animate().cancel()
                        pendingRunnable?.let { mainHandler.removeCallbacks(it) }
                        previewJob?.cancel()
                        stopPreview()
                        isExpanded = false
                        expandedSeries = null
                        currentItem = series
                        detailsShown = false
                        detailOverlay.visibility = View.INVISIBLE
                        detailOverlay.alpha = 0f
                        detailOverlay.translationY = 0f
                        gridView!!.alpha = 1f
                        gridView!!.translationY = 0f
                        posterView.visibility = View.INVISIBLE
                        setHeaderVisible(true)
                        val panelParams = detailPanel.layoutParams
                        panelParams.height = detailPanelHeight()
                        detailPanel.layoutParams = panelParams
                        val width = widthFraction(0.42f)
                        (playerContainer.layoutParams as? FrameLayout.LayoutParams)?.let { params ->
                            params.width = width
                            playerContainer.layoutParams = params
                        }
                        (posterView.layoutParams as? FrameLayout.LayoutParams)?.let { params ->
                            params.width = width
                            posterView.layoutParams = params
                        }
                        view?.post(DeferredAction5(this, series, 3))
                        return
                    }
                }
                selectSeries(series)
            }
        }
    }

    // Accepts epoch seconds or "yyyy-MM-dd[ HH:mm:ss]" dates; returns epoch seconds or 0

    fun parseTimestamp(value: String?): Long {
        // A numeric string is already in seconds and is returned unchanged, so "1700000000" gives
        // 1700000000; null, blank or unparsable input gives 0.
        if (value == null || value.isBlank()) return 0L
        value.toLongOrNull()?.let { return it }
        // The longer pattern is tried first because DateFormat.parse accepts a matching prefix, so
        // trying "yyyy-MM-dd" first would accept a full timestamp and drop its time. Dates are
        // read in the default time zone, and a pattern that fails throws and falls through to the
        // next.
        for (pattern in listOf("yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd")) {
            try {
                val date = SimpleDateFormat(pattern, Locale.getDefault()).parse(value)
                if (date != null) {
                    return date.time / 1000
                }
            } catch (_: Exception) {
            }
        }
        return 0L
    }

    /**
     * Rows layout only: puts focus on the first series of the first non-empty category once data
     * is in. It runs only when no restore is running or done, some data exists and the error state
     * is hidden. It takes fresh generation and detachCount tokens and posts a FocusRestoreTask
     * with the chosen category key and first series id. When no category in the adapter has items,
     * it reports NO_DATA to the callback instead.
     */
    fun restoreGridFocus() {
        val ctx = context
        if ((ctx == null || !AppHelper.isGlossyTvMode(ctx)) && !restoring && !focusRestoreRunning && !focusRestored &&
            isAdded && categories.isNotEmpty()
        ) {
            if (emptyStateView.visibility != View.VISIBLE) {
                if (itemsByCategory.values.any { it.isNotEmpty() }) {
                    val root = view ?: return
                    val adapter = rowsModel ?: return
                    // Marked before posting, so a second call while this restore is queued stops
                    // at the guard above.
                    focusRestoreRunning = true
                    // generation and the adapter's detachCount both advance, so the callback and
                    // the task each carry a token that any later cancellation moves past.
                    val token = ++generation
                    val grid = categoriesRecyclerView
                    val first = firstLoad
                    val callback = FocusRestoreCallback(token, this, root, adapter)
                    val requestToken = ++adapter.detachCount
                    @Suppress("UNCHECKED_CAST") val itemsByKey = adapter.seriesByCategory as Map<String, List<Series>>
                    // The adapter's own categories and map are searched, so the restore targets
                    // what the list actually shows.
                    val category = (adapter.items as List<Category>).firstOrNull { !itemsByKey[it.key].isNullOrEmpty() }
                    if (category == null) {
                        callback.invoke(FocusRestoreResult.NO_DATA)
                        return
                    }
                    val key = category.key
                    val firstId = itemsByKey.getValue(key).first().seriesId
                    val rootView = grid.rootView
                    val focused = rootView.findFocus()
                    grid.post(FocusRestoreTask(requestToken, adapter, grid, rootView, callback, first, focused, key, firstId))
                }
            }
        }
    }

    /**
     * Ends a load: hides the overlay and tells MainActivity. With any series listed, the error
     * state is hidden. With none, it shows the error state, resets the focus-restore flags, bumps
     * generation and detachCount so restores queued by the load are dropped, and moves focus to
     * the retry button.
     */
    fun onLoadFinished() {
        loadFinished = true
        setLoading(false)
        (activity as? MainActivity)?.onContentLoaded()
        if (itemsByCategory.values.any { it.isNotEmpty() }) {
            emptyStateView.visibility = View.GONE
            return
        }
        restoring = false
        emptyStateView.visibility = View.VISIBLE
        focusRestoreRunning = false
        focusRestored = false
        generation++
        rowsModel?.let {
            it.detachCount++
            it.pendingFocus = false
        }
        retryButton.requestFocus()
    }

    /**
     * Fills the "all" row from pendingIds, and runs only while that row is still empty. When
     * nothing is pending, a ScreenRefreshTask runs instead. Both go through runOnUiThread because
     * they touch views.
     */
    fun showPendingOrEmpty() {
        if (itemsByCategory["all"].isNullOrEmpty()) {
            val ids = pendingIds
            if (ids.isNotEmpty()) {
                val list = ids.toList().sortedWith(ItemComparator(25))
                @Suppress("UNCHECKED_CAST") activity?.runOnUiThread { updateSeasonEntry("all", getString(R.string.all), list as List<Series>) }
            } else {
                activity?.runOnUiThread(ScreenRefreshTask(this, 4))
            }
        }
    }

    fun focusPlayButton() {
        requestFocusSafely(playButton)
    }

    fun normalizeImageUrl(url: String?): String? {
        var value = url?.trim() ?: ""
        if (value.isEmpty() || value.equals("null", ignoreCase = true)) {
            return null
        }
        if (!value.startsWith("http://", ignoreCase = true) && !value.startsWith("https://", ignoreCase = true)) {
            if (value.startsWith("//")) {
                value = "https:$value"
            } else if (value.startsWith("/")) {
                value = "https://image.tmdb.org/t/p/w1280$value"
            }
        }
        return value
    }

    /**
     * Back from the fullscreen trailer: removes the overlay from the activity content and moves
     * the player back to the inline view before the fullscreen view lets it go. Playback resumes
     * at full volume and the player is published again as the shared player. Clearing backAction
     * stops handleBack from routing here again.
     */
    fun exitFullscreen(layout: FrameLayout, exoPlayer: ExoPlayer, fullscreenView: PlayerView) {
        val group = activity?.findViewById<ViewGroup>(android.R.id.content)
        group?.removeView(layout)
        playerView.player = exoPlayer
        if (!exoPlayer.isPlaying) {
            exoPlayer.play()
        }
        fullscreenView.player = null
        playerContainer.visibility = View.VISIBLE
        playerContainer.bringToFront()
        detailsButton.requestFocus()
        exoPlayer.volume = 1f
        SharedPlayerHolder.player = exoPlayer
        backAction = null
    }

    /**
     * Starts the delayed inline preview for series. A repeated call for the series already loading
     * or playing only resumes it, unless force is set. Otherwise the old preview is stopped first,
     * which bumps playbackSeq, and the new value is captured, so loadPreview drops the load if
     * anything else starts or stops a trailer during the one-second wait. The job lives in the
     * view's lifecycle scope and ends with the view.
     */
    fun startPreview(series: Series, force: Boolean = false) {
        if (!canPlayPreview()) return
        isPreviewEnabled()
        val ready = player?.playbackState == Player.STATE_READY || player?.playbackState == Player.STATE_BUFFERING
        val loading = previewJob?.isActive == true
        if (!force && previewSeriesId == series.seriesId && (loading || ready)) {
            if (ready) {
                player?.play()
                playerContainer.visibility = View.VISIBLE
            }
        } else {
            stopPreview()
            previewSeriesId = series.seriesId
            val seq = playbackSeq
            previewJob = viewLifecycleOwner.lifecycleScope.launch {
                delay(1000L)
                loadPreview(series, seq)
            }
        }
    }

    /**
     * Updates the favorite button text and heart icon. It returns quietly before the views exist
     * or after detaching.
     */
    fun setFavoriteLabel(text: String, isFav: Boolean) {
        val ctx = context ?: return
        if (!isAdded || view == null) return
        if (!::favoriteButton.isInitialized) return
        this.favoriteButton.text = text
        // The drawable is mutated before tinting, so the red or grey tint stays on this copy and
        // doesn't reach other users of the same resource. Glossy mode sizes it to 16dp with 6dp
        // padding; the other layout keeps intrinsic bounds with 10px padding.
        val d = ContextCompat.getDrawable(ctx, R.drawable.ic_heart_filled)?.mutate()
        d?.let { drawable ->
            DrawableCompat.setTint(drawable, if (isFav) 0xFFFF0000.toInt() else 0xFFCCCCCC.toInt())
            if (AppHelper.isGlossyTvMode(ctx)) {
                val iconSize = AppHelper.dpToPx(16, ctx)
                drawable.setBounds(0, 0, iconSize, iconSize)
                this.favoriteButton.setCompoundDrawablesRelative(drawable, null, null, null)
                this.favoriteButton.compoundDrawablePadding = AppHelper.dpToPx(6, ctx)
            } else {
                this.favoriteButton.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null)
                this.favoriteButton.compoundDrawablePadding = 10
            }
        }
    }

    /**
     * Re-applies the responsive panel layout for the current expanded state, plus the gradient
     * overlay. Callers run it after changing text sizes, widths or the expanded flag.
     */
    fun applyLayout() {
        val root = view ?: return
        IndexMath.applyResponsiveLayout(
            root,
            detailPanel,
            contentPanel,
            titleView,
            descriptionView,
            actionButtonsContainer,
            expanded,
        )
        posterView?.let { iv -> playerContainer?.let { c -> contentPanel?.let { ResultKt2.addGradientOverlay(iv, c, it) } } }
    }

    /**
     * Styles the header flag text. When the text equals that marker (ignoring case), it turns red
     * at a size IndexMath.floatAtLeast derives from half the title size and 11sp in pixels; any
     * other text is white at 22sp.
     */
    fun updateSubtitleStyle() {
        val text = castView2!!.text?.toString()?.trim().orEmpty()
        if (text.equals("TR ALTYAZI", ignoreCase = true)) {
            val density = resources.displayMetrics.scaledDensity
            val size = IndexMath.floatAtLeast(titleView!!.textSize * 0.5f, 11f * density)
            castView2!!.setTextColor(Color.RED)
            castView2!!.setTextSize(TypedValue.COMPLEX_UNIT_PX, size)
        } else {
            castView2!!.setTextColor(Color.WHITE)
            castView2!!.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22f)
        }
    }


    /**
     * Gate for every trailer and preview: the fragment must be attached, not hidden, visible, at
     * least STARTED, and not covered by the search fragment (focusRestorePending).
     */
    fun isPlaybackVisible(): Boolean {
        return isAdded && !isDetached && !isHidden && !focusRestorePending && isVisible &&
                lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)
    }

    /**
     * One-shot: after the first call it returns at once. The first call bumps generation and the
     * rows adapter's detachCount and clears pendingFocus, which disarms the first-load focus
     * restore armed in onCreateView; lifecycle callbacks and user navigation call it.
     */
    fun activate() {
        if (!firstLoad) return
        firstLoad = false
        active = true
        controlsVisible2 = false
        generation++
        rowsModel?.let { it.detachCount++; it.pendingFocus = false }
    }

    /**
     * Hides the card and the row's empty-state views, cancels pending focus work, and lets
     * MainActivity handle the navigation back.
     */
    fun hideRowViews() {
        categoryListener?.cancelPending()
        cardView?.visibility = View.GONE
        emptyState?.visibility = View.GONE
        emptyTitle?.visibility = View.GONE
        episodeList2?.visibility = View.GONE
        emptyMessage?.visibility = View.GONE
        (activity as? MainActivity)?.let {
            it.resetChannelZap()
            it.handleBackNavigation()
        }
    }

    /**
     * Plays a resolved trailer inline. The URL is resolved on the IO dispatcher, from the resolved
     * id when one is given, else from the raw URL; a null result ends the call. The selection
     * checks are repeated together with isPlaybackVisible right before the player is touched.
     */
    suspend fun loadTrailer(item: Series, rawUrl: String, resolvedYoutubeId: String?, seq: Int) {
        val url = withContext(Dispatchers.IO) {
            VideoUrlResolver(resolvedYoutubeId ?: rawUrl, this@ModernSeriesFragment, rawUrl, item).resolve(this)
        } ?: return

        // The result is stale once a newer request started or the selection changed.
        if (seq != playbackSeq || !isOverlayVisible) return
        if (currentItem2?.seriesId != item.seriesId || currentEpisodeId != item.seriesId) return

        // The resolved URL is also cached on the item itself.
        item.trailerUrl = url
        try {
            if (currentItem2?.seriesId == item.seriesId && currentEpisodeId == item.seriesId && isPlaybackVisible()) {
                val existingPlayer = player
                // Same URL on a player that is ready or buffering: reattach it and play without
                // preparing again, so the trailer is not loaded a second time.
                if (trailerUrl == url && existingPlayer != null &&
                    (existingPlayer.playbackState == Player.STATE_READY || existingPlayer.playbackState == Player.STATE_BUFFERING)
                ) {
                    playerView!!.player = existingPlayer
                    existingPlayer.play()
                    showTrailerFrame()
                    return
                }
                trailerUrl = url
                try {
                    activity?.runOnUiThread(PerformanceModeTask(4))
                } catch (e: Exception) { Log.w("ModernSeriesFragment", "Could not enable performance mode", e) }

                // ensurePlayer returns the existing player or builds one; setting a new media item
                // and preparing replaces whatever the player held.
                val exoPlayer = ensurePlayer()
                MediaCheckpointLogger.logCheckpoint("series", "trailer_start")
                exoPlayer.setMediaItem(MediaItem.fromUri(url))
                exoPlayer.prepare()
                playerView!!.player = exoPlayer
                exoPlayer.play()
                // Glossy mode fits the whole frame; the other layout zooms to fill the container
                // and crops the edges.
                playerView!!.resizeMode = if (context?.let { AppHelper.isGlossyTvMode(it) } == true) AspectRatioFrameLayout.RESIZE_MODE_FIT else AspectRatioFrameLayout.RESIZE_MODE_ZOOM
                activity?.runOnUiThread(ScreenRefreshTask(this, 7))
                exoPlayer.volume = 1f
            }
        } catch (e: Exception) {
            if (e !is CancellationException) PlaybackErrorReporter.reportThrowable("series", "trailer_inline", e)
            Log.e("ModernSeriesFragment", "Error playing trailer inline", e)
        }
    }

    /**
     * Leaves the glossy in-place search and runs only while searchActive. It restores eight grid
     * columns and hides the search panel. It returns to the category shown before the search, or
     * to the weekly row when none was saved. It also widens the column again and moves focus back
     * to the shelf.
     */
    fun showRecentWeek() {
        if (!searchActive) return
        categoryListener?.cancelPending()
        loadJob2?.cancel()
        searchActive = false
        (gridView?.layoutManager as? GridLayoutManager)?.spanCount = 8
        searchPanel?.root?.visibility = View.GONE
        // categoryChanged is set to true so the setCompactLayout(false) call below isn't skipped
        // by its equal-state check and really restores the full column.
        currentCategory = lastCategoryKey ?: categories.firstOrNull { it.key == "recently_added_week" }?.key
        categoryChanged = true
        setCompactLayout(false)
        showCategory(false)
        scrollToCurrentShelf()
    }

    // ================== Animation ==================


    fun expandDetails(restart: Boolean) {
        // Glossy mode only: shrinks the panel to its short form, with the back button and action
        // buttons hidden, four description lines, a 19sp title and 11sp text at 640dp width. The
        // panel height then animates over 240ms to the sheet height, or 216dp without a view. With
        // restart, the current series is kept in lastSeriesId and its poster is reselected,
        // falling back to selectedPosition when the id isn't in the category.
        val ctx = context ?: return
        if (!AppHelper.isGlossyTvMode(ctx)) return
        categoryListener?.cancelPending()
        expanded = false
        setSearchButtonsEnabled(false)

        lastSeriesId = if (restart) currentItem2?.seriesId else null
        backButton!!.visibility = View.GONE
        descriptionView!!.maxLines = 4
        titleView!!.textSize = 19f; descriptionView!!.textSize = 11f
        contentPanel!!.layoutParams.let { it.width = AppHelper.dpToPx(640, ctx); contentPanel!!.layoutParams = it }
        applyLayout()
        fadeAnimator?.cancel()

        // A laid-out height of zero or less means the panel still wraps its content.
        val from = detailPanel!!.layoutParams.height.takeIf { it > 0 } ?: detailPanel!!.height
        val to = view?.let { IndexMath.computeSheetWidth(it, false) } ?: AppHelper.dpToPx(216, ctx)

        val listener = SizeAnimatorListener(this, 5)
        fadeAnimator = ValueAnimator.ofInt(from, to).apply {
            duration = 240L
            interpolator = DecelerateInterpolator()
            addUpdateListener(listener)
            start()
        }

        updateRowsBackground()

        if (restart) {
            val list = itemsByCategory[currentCategory] ?: emptyList()
            val idx = list.indexOfFirst { it.seriesId == selectedSeriesId }
            selectPoster(if (idx >= 0) idx else selectedPosition)
        }
    }

    /**
     * Glossy mode only: grows the panel to its tall form with the back button and action buttons
     * enabled. The target is the tall sheet height, or 300dp without a view. Otherwise the text
     * grows to 24sp and 14sp over six lines at 660dp width and the height animates over 240ms,
     * re-running applyLayout at the end if the view still exists.
     */
    fun collapseDetails() {
        val ctx = context ?: return
        if (!AppHelper.isGlossyTvMode(ctx) || detailPanel == null) return
        categoryListener?.cancelPending()

        val targetHeight = view?.let { IndexMath.computeSheetWidth(it, true) } ?: AppHelper.dpToPx(300, ctx)

        lastSeriesId = null

        val from = detailPanel!!.layoutParams.height.takeIf { it > 0 } ?: detailPanel!!.height

        backButton!!.visibility = View.VISIBLE
        expanded = true
        setSearchButtonsEnabled(true)
        applyLayout()
        // On a TV the panel that is already tall enough only needs its focus back.
        if (from >= targetHeight) {
            // Television detection is computed once from the UI mode or the TV and leanback
            // features, then cached in AppHelper.cachedIsTelevision.
            val tv = AppHelper.cachedIsTelevision ?: run {
                val packageManager = ctx.packageManager
                val television = (ctx.resources.configuration.uiMode and Configuration.UI_MODE_TYPE_MASK) == Configuration.UI_MODE_TYPE_TELEVISION ||
                        packageManager.hasSystemFeature("android.hardware.type.television") ||
                        packageManager.hasSystemFeature("android.software.leanback") ||
                        packageManager.hasSystemFeature("android.software.leanback_only")
                AppHelper.cachedIsTelevision = television
                television
            }
            if (tv) {
                focusPrimaryButton(this)
                return
            }
        }

        focusPrimaryButton(this)
        fadeAnimator?.cancel()
        descriptionView!!.maxLines = 6
        titleView!!.textSize = 24f; descriptionView!!.textSize = 14f
        contentPanel!!.gravity = Gravity.TOP
        contentPanel!!.layoutParams.let { it.width = AppHelper.dpToPx(660, ctx); contentPanel!!.layoutParams = it }

        applyLayout()
        val updateListener = SizeAnimatorListener(this, 4)
        val endListener = object : android.animation.AnimatorListenerAdapter() { override fun onAnimationEnd(animation: android.animation.Animator) { if (view != null) applyLayout() } }
        val detailAnimator = ValueAnimator.ofInt(from, targetHeight).apply {
            duration = 240L
            interpolator = DecelerateInterpolator()
            addUpdateListener(updateListener)
            addListener(endListener)
            start()
        }
        fadeAnimator = detailAnimator

        updateRowsBackground()
    }

    /**
     * Hands the grid, the running panel animator and a supplier of the selection to
     * ItemAnimationHelper. The supplier finds the selected series in the current category and
     * returns its id as text plus its index, or null when the series isn't listed.
     */
    fun updateRowsBackground() {
        val r = view ?: return
        val recycler = gridView ?: return
        val fromWidth = IntHolder(0)
        val toWidth = IntHolder(0)

        ItemAnimationHelper.bindAnimator(
            recycler,
            fadeAnimator,
            PlayerControlsAction(this, r, 0),
            {
                // The selected series and its position in the category, cached in fromWidth.
                currentItem2?.let { item ->
                    val index = itemsByCategory[category].orEmpty().indexOfFirst { it.seriesId == item.seriesId }
                    if (index >= 0) { fromWidth.retries = index; toWidth.retries = item.seriesId; SelectedItem(item.seriesId.toString(), index) } else null
                }
            },
        )
    }

    /**
     * Closes the rows/phone detail. The trailer stays only when it belongs to the series just
     * shown; otherwise it is stopped. Then hasContent and currentItem are cleared and the action
     * buttons fade out. Over 350ms, the panel animates back to computePlayerHeight and the player
     * to 42% of the width.
     */
    fun showPlayer() {
        if (!hasContent) return

        // Read before currentItem is cleared below, then compared with currentEpisodeId to decide
        // whether the playing trailer can stay.
        lastSeriesId = currentItem?.seriesId
        val existingPlayer = player
        val keepPlayer = lastSeriesId != null && currentEpisodeId == lastSeriesId && existingPlayer != null

        if (keepPlayer) {
            playerView!!.player = existingPlayer
            playerContainer!!.visibility = View.VISIBLE
            playerContainer!!.bringToFront()
            posterView!!.animate().cancel()
            posterView!!.alpha = 0f
            player?.play()
        } else {
            stopTrailer()
        }

        hasContent = false
        currentItem = null
        layoutSeasonList(true)

        posterView!!.visibility = View.INVISIBLE
        actionButtonsContainer!!.animate().alpha(0f).translationY(50f).setDuration(250)
            .setInterpolator(AccelerateInterpolator()).withEndAction(ScreenRefreshTask(this, 1))

        // Height and width animate from their current measured values, so a panel caught
        // mid-animation continues from where it is.
        val detailAnimator = ValueAnimator.ofInt(detailPanel!!.height, computePlayerHeight())
        val playerAnimator = ValueAnimator.ofInt(playerContainer!!.width, widthFraction(0.42f))
        detailAnimator.duration = 350L
        detailAnimator.interpolator = AccelerateDecelerateInterpolator()
        playerAnimator.duration = 350L
        playerAnimator.interpolator = AccelerateDecelerateInterpolator()

        detailAnimator.addUpdateListener(SizeAnimatorListener(this, 0))
        playerAnimator.addUpdateListener(SizeAnimatorListener(this, 1))

        detailAnimator.addListener(object : android.animation.AnimatorListenerAdapter() { override fun onAnimationEnd(animation: android.animation.Animator) { if (view != null) updateBannerVisibility() } })

        detailAnimator.start()
        playerAnimator.start()

        // Phones reset the banner at once; other screens fade the rows back in from the dimmed,
        // lowered state that showDetail left.
        if (isPhone()) updateBannerVisibility() else
            episodeList!!.animate().alpha(1f).translationY(0f).setDuration(300).start()
    }

    /**
     * Panel height outside the detail: 280dp on non-phones, e.g. 560px at density 2; phones take
     * 38% through DimensionRange.
     */
    fun computePlayerHeight(): Int {
        if (!isPhone()) return (280 * resources.displayMetrics.density).toInt()
        return LayoutMeasure(11, requireContext(), view).height(0.38f)
    }

    /**
     * Returns null when nothing is cached or the entry belongs to another account; refreshUi then
     * starts a FavoriteSeriesLoader.
     */
    fun findCachedRow(): CachedRow? {
        // Cached rows are keyed by server and user joined with a NUL character.
        val key = "$server\u0000$username"
        return cachedEntry?.takeIf { it.first == key }?.second as CachedRow?
    }


    /**
     * Opens the detail for item. Glossy mode routes through the grid selection and the tall panel.
     * The rows/phone flow needs isPlaybackVisible; it cancels pendingRunnable, marks the selection
     * and binds the panel. It then loads the large backdrop, grows the panel and player and fades
     * the action buttons in. Last, it starts the trailer unless the same trailer is already
     * playing.
     */
    fun showDetail(item: Series) {
        activate()

        if (context?.let { AppHelper.isGlossyTvMode(it) } == true) {
            onSeriesSelected(item, category ?: item.categoryId, false)
            collapseDetails()
            playButton.requestFocus()
            return
        }

        if (!isPlaybackVisible()) return

        pendingRunnable?.let { mainHandler.removeCallbacks(it) }
        pendingRunnable = null
        hasSelection = true
        currentSeries2 = item
        currentSeriesItem = item
        hasContent = true

        layoutSeasonList(false)

        // When this series' trailer already plays, the player stays on top and the poster is
        // hidden, so playback continues without the poster flashing in.
        val isSamePlaying = currentEpisodeId == item.seriesId && player?.isPlaying == true

        if (isSamePlaying) {
            playerContainer.visibility = View.VISIBLE
            playerContainer.bringToFront()
            playerContainer.translationZ = 12f

            posterView.translationZ = 0f
            posterView.visibility = View.VISIBLE
            posterView.animate().cancel()
            posterView.alpha = 0f
        } else {
            playerContainer.visibility = View.GONE
            posterView.visibility = View.VISIBLE
            posterView.alpha = 1f
        }

        // The first backdrop entry that normalizes to a URL. bindDetails is asked to load the
        // backdrop itself only when there is none, so it doesn't start a second full load of the
        // same image.
        val poster = item.backdropPath?.firstNotNullOfOrNull { normalizeImageUrl(it as String?) }
        bindDetails(item, poster.isNullOrEmpty())

        if (!poster.isNullOrEmpty()) {
            // Swaps the small size segments for w1280, e.g. a path containing /w342/ then contains
            // /w1280/; other sizes pass unchanged.
            val resize = poster
                .replace("/w185/", "/w1280/")
                .replace("/w342/", "/w1280/")

            Glide.with(this)
                .load(resize)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .fitCenter()
                // Int.MIN_VALUE keeps the source resolution
                .override(Int.MIN_VALUE, Int.MIN_VALUE)
                .listener(ImageHolder(posterView))
                .into(posterView)
            posterView.visibility = View.VISIBLE
            posterView.alpha = if (isSamePlaying) 0f else 1f
        }

        // Phones take their height from DimensionRange. Other devices use 75% of the screen
        // height, e.g. 1080 px gives 810 px.
        val shouldExpand = isPhone()
        val targetHeight = if (shouldExpand) {
            val defaultHeight = DimensionRange.resolveViewDimensionDefault(
                DimensionRange(11, requireContext(), view), 0.56f, 0f, 6
            )
            defaultHeight
        } else {
            (resources.displayMetrics.heightPixels * 0.75f).toInt()
        }
        val targetWidth = widthFraction(0.56f)

        val heightAnim = ValueAnimator.ofInt(detailPanel.height, targetHeight)
        // The player grows from its measured width, or 42% of the screen when it isn't measured
        // yet, to targetWidth (56%).
        val previousWidth = playerContainer.width.takeIf { it > 0 } ?: widthFraction(0.42f)
        val widthAnim = ValueAnimator.ofInt(previousWidth, targetWidth)

        heightAnim.duration = 400
        heightAnim.interpolator = DecelerateInterpolator()
        widthAnim.duration = 400
        widthAnim.interpolator = DecelerateInterpolator()

        heightAnim.addUpdateListener { anim ->
            detailPanel.layoutParams = detailPanel.layoutParams.apply { height = anim.animatedValue as Int }
        }
        widthAnim.addUpdateListener { anim ->
            playerContainer.layoutParams = playerContainer.layoutParams.apply { width = anim.animatedValue as Int }
        }

        heightAnim.start()
        widthAnim.start()

        actionButtonsContainer.visibility = View.VISIBLE
        actionButtonsContainer.alpha = 0f
        actionButtonsContainer.translationY = 50f

        actionButtonsContainer.animate()
            .alpha(1f)
            .translationY(0f)
            .setDuration(350)
            .setInterpolator(OvershootInterpolator())
            .start()

        updateRemoveButton()

        // DeferredAction5 runs 450ms later, after the 350ms button animation has ended.
        actionButtonsContainer.postDelayed(DeferredAction5(this, item, 2), 450)

        if (shouldExpand) {
            updateBannerVisibility()
        } else {
            // Non-phones dim and lower the rows under the open panel; showPlayer undoes this.
            bannerList.animate().alpha(.3f).translationY(100f).setDuration(300).start()
        }

        if (!isSamePlaying) {
            startPlayback(this, item, false, 6)
        }
    }


    /**
     * Starts the search shelf load for key (the query) as the only loadJob. Unless reset, pending
     * focus work is cancelled first when search is active with the panel open.
     */
    fun loadShelf(key: String, reset: Boolean = false) {
        if (!reset && searchActive && canPlay) {cancelPending()}

        loadJob?.cancel()
        loadJob = viewLifecycleOwner.lifecycleScope.launch { GlossySearchLoader(this@ModernSeriesFragment, key, reset).load() }
    }


    /**
     * Posts a focus request for target through the view's FocusController. The ViewPredicate gets
     * the host view and category captured at this moment.
     */
    fun scheduleFocus(target: View) {
        val hostView = view ?: return
        val targetCategory = category
        val targetSeriesId = currentSeries2?.seriesId
        val ctrl = ensureViewHelper() ?: return

        ctrl.postFocusRequest(
            ViewPredicate(this, hostView, targetCategory, 2),
            { listOf(target) },
            FragmentViewLambda(this, 4),
            ValueFunction { it },
            80
        )
    }

    /**
     * Returns focus to the current shelf. In search it closes the panel and column and posts focus
     * back after 200ms. Otherwise it closes the panel and column and, on a TV, scrolls the rows
     * list to the current category's index (0 when not found) and posts a focus request there.
     */
    fun scrollToCurrentShelf() {
        cancelPending()
        val hostView = view ?: return
        val ctx = hostView.context
        // Television detection, cached once per process
        val isTv = AppHelper.cachedIsTelevision ?: run {
            val packageManager = ctx.packageManager
            val detected =
                (ctx.resources.configuration.uiMode and Configuration.UI_MODE_TYPE_MASK) == Configuration.UI_MODE_TYPE_TELEVISION ||
                    packageManager.hasSystemFeature("android.hardware.type.television") ||
                    packageManager.hasSystemFeature("android.software.leanback") ||
                    packageManager.hasSystemFeature("android.software.leanback_only")
            AppHelper.cachedIsTelevision = detected
            detected
        }
        val target = category

        if (searchActive) {
            setPanelShown(false)
            setCompactLayout(false)
            ensureViewHelper()?.postFocus(
                ViewPredicate(this, hostView, target, 0),
                FragmentViewLambda(this, 5),
                200L,
                true
            )
            return
        }

        val list = episodeList2 ?: return
        setPanelShown(false)
        setCompactLayout(false)
        // Non-TV devices stop after closing the panel and column; focus is not moved.
        if (!isTv) return

        val index = categories.indexOfFirst { it.key == target }
        val position = if (index >= 0) index else 0
        list.scrollToPosition(position)

        ensureViewHelper()?.postFocusRequest(
            ViewPredicate(this, hostView, target, 1),
            MultiTask(this, list, target, 8),
            FragmentViewLambda(this, 6),
            ValueFunction { it },
            80
        )
    }

    /**
     * TV only: focuses the poster at position in the glossy grid. It does nothing while selection
     * is suspended or the panel is closed. On an empty grid, a search falls back to the shelf;
     * otherwise filterEnabled records the request.
     */
    fun selectPoster(position: Int) {
        if (selectionSuspended || !canPlay){
            return
        }
        val hostView = view ?: return
        val recyclerView = gridView ?: return
        val ctx = hostView.context
        // Television detection, cached once per process
        val isTv = AppHelper.cachedIsTelevision ?: run {
            val packageManager = ctx.packageManager
            val detected =
                (ctx.resources.configuration.uiMode and Configuration.UI_MODE_TYPE_MASK) == Configuration.UI_MODE_TYPE_TELEVISION ||
                    packageManager.hasSystemFeature("android.hardware.type.television") ||
                    packageManager.hasSystemFeature("android.software.leanback") ||
                    packageManager.hasSystemFeature("android.software.leanback_only")
            AppHelper.cachedIsTelevision = detected
            detected
        }

        if (!isTv){
            return
        }

        if ((recyclerView.adapter?.itemCount ?: 0) == 0) {
            if (searchActive && category == "glossy_search") {
                scrollToCurrentShelf()
                return
            }
            filterEnabled = true
            return
        }

        // Clamped to the grid, e.g. position 12 with 10 items gives 9; the focus request is posted
        // only when the category list has a series at that slot.
        val targetPosition = position.coerceIn(0, recyclerView.adapter!!.itemCount - 1)

        val targetCategory = category
        val items = itemsByCategory[targetCategory] ?: emptyList()
        val whoCares = items.getOrNull(targetPosition)

        if (whoCares != null) {
            val seriesId = whoCares.seriesId
            val sameCategory = canPlay
            val searchMode = searchActive

            ensureViewHelper()?.postFocusRequest(
                ViewStateCheck(this, hostView, targetCategory, sameCategory, searchMode),
                ScrollToItemLambda(this, targetCategory, targetPosition, recyclerView, seriesId),
                { recyclerView },
                ValueMapper.viewIdentity,
                80
            )
        }
    }

    /**
     * The per-view scope when one exists, else the fragment's lifecycle scope.
     */
    fun getScope(): CoroutineScope = fragmentScope ?: lifecycleScope


    /**
     * Slot of a fixed row, in the order weekly, recently watched, favorites, counting only the
     * rows present. Example with the weekly row and favorites present but no recently watched row:
     * weekly 0, recently watched 1, favorites 1, any other key min(2, categories.size).
     */
    fun computeOffsetZero(key: String): Int {
        if (key == "recently_added_week") return 0
        var index = 0
        if (categories.any { it.key == "recently_added_week" }) index = 1
        if (key == "recently_watched") return index
        if (categories.any { it.key == "recently_watched" }) index++
        if (key == "favorites") return index
        if (categories.any { it.key == "favorites" }) index++
        return minOf(index, categories.size)
    }


    /**
     * Builds the shared player once: 5s minimum and 30s maximum buffer, 2.5s buffered before
     * playback starts and 5s after a rebuffer. Decoder fallback is on, the player uses the main
     * looper, and the media source factory gets a DRM provider. It is bound to playerBridge, gets
     * an error listener and is published in the player holder. Later calls return the same
     * instance until stopTrailer releases it.
     */
    fun ensurePlayer(): ExoPlayer {
        if (player == null) {
            val lc = DefaultLoadControl.Builder()
                .setBufferDurationsMs(5000, 30000, 2500, 5000)
                .build()
            val renderers = DefaultRenderersFactory(requireContext()).setEnableDecoderFallback(true)
            val built = ExoPlayer.Builder(requireContext())
                .setRenderersFactory(renderers)
                .setLoadControl(lc)
                .setLooper(Looper.getMainLooper())
                .setMediaSourceFactory(
                    DefaultMediaSourceFactory(requireContext())
                        .setDrmSessionManagerProvider(DrmProviderFactory(1))
                )
                .build()
            player = built
            playerBridge?.bind(built)
            player?.let { it.addListener(PreviewPlayerErrorListener(this, it)) }
            PreviewPlayerHolder.player = player
        }
        return player!!
    }

    /**
     * Returns the FocusController for the current view, building a new one and detaching the old
     * one when the view changed; returns null without a view.
     */
    fun ensureViewHelper(): FocusController? {
        val hostView = view ?: return null
        if (contentView !== hostView) {
            navigation?.detach()
            contentView = hostView
            navigation = FocusController(hostView)
        }
        return navigation
    }


    /**
     * Back key order: pending focus work is dropped, then a fullscreen trailer closes, then the
     * touch-glossy handler runs, then the card. In search, back leaves the search panel, shrinks a
     * tall panel or returns to the shelf. Outside search it hides the row views when they hold
     * focus, else it shrinks or returns to the shelf. Returns false when nothing handled the key,
     * so the host acts.
     */
    fun handleBack(): Boolean {
        cancelPending()

        backAction?.let { it.invoke(); return true }
        if (handleTvBack()) return true

        if (cardView?.visibility == View.VISIBLE) {
            if (searchActive) {
                val rowActive = searchPanel?.root?.hasFocus() == true
                if (rowActive) {
                    showRecentWeek()
                } else if (expanded) {
                    expandDetails(true)
                } else {
                    scrollToCurrentShelf()
                }
                return true
            }

            val rowFocused = episodeList2?.hasFocus() == true
                    || emptyMessage?.hasFocus() == true
                    || emptyTitle?.hasFocus() == true
            if (rowFocused) {
                hideRowViews()
                return true
            }

            if (expanded) {
                expandDetails(true)
            } else {
                scrollToCurrentShelf()
            }
            return true
        }

        return false
    }

    /**
     * Back for glossy mode on non-TV devices only; TVs and the other layout return false. A tall
     * panel shrinks and the grid scrolls to the selected series. An open panel, a compact column
     * or search goes back to the leanback layout. Otherwise the row views hide and MainActivity
     * handles back.
     */
    fun handleTvBack(): Boolean {
        val ctx = context ?: return false
        // Television detection, cached once per process
        val isTv = AppHelper.cachedIsTelevision ?: run {
            val packageManager = ctx.packageManager
            val detected =
                (ctx.resources.configuration.uiMode and Configuration.UI_MODE_TYPE_MASK) == Configuration.UI_MODE_TYPE_TELEVISION ||
                    packageManager.hasSystemFeature("android.hardware.type.television") ||
                    packageManager.hasSystemFeature("android.software.leanback") ||
                    packageManager.hasSystemFeature("android.software.leanback_only")
            AppHelper.cachedIsTelevision = detected
            detected
        }
        if (isTv || !AppHelper.isGlossyTvMode(ctx)) return false

        if (expanded) {
            expandDetails(false)
            scrollToSelectedItem()
            return true
        }

        if (canPlay || categoryChanged || searchActive) {
            return showLeanbackLayout()
        }

        hideRowViews()
        return true
    }

    /**
     * Drops queued focus requests and the delayed restore, and clears filterEnabled.
     */
    fun cancelPending() {
        navigation?.cancelPending()
        filterEnabled = false
        delayedRestore?.let { mainHandler.removeCallbacks(it) }
        delayedRestore = null
    }

    /**
     * Any device not detected as a TV counts as a phone, tablets included. requireContext throws
     * when detached, so callers must be attached.
     */
    fun isPhone(): Boolean {
        val ctx = requireContext()
        // Television detection, cached once per process
        val isTv = AppHelper.cachedIsTelevision ?: run {
            val packageManager = ctx.packageManager
            val detected =
                (ctx.resources.configuration.uiMode and Configuration.UI_MODE_TYPE_MASK) == Configuration.UI_MODE_TYPE_TELEVISION ||
                    packageManager.hasSystemFeature("android.hardware.type.television") ||
                    packageManager.hasSystemFeature("android.software.leanback") ||
                    packageManager.hasSystemFeature("android.software.leanback_only")
            AppHelper.cachedIsTelevision = detected
            detected
        }
        return !isTv
    }

    /**
     * Phones only: undoes showDetail's dimming by cancelling the banner animation and restoring
     * its alpha and offset; glossy mode keeps the banner hidden.
     */
    fun updateBannerVisibility() {
        if (!::bannerList.isInitialized || !isPhone()) return
        bannerList.animate().cancel()
        bannerList.clearAnimation()
        bannerList.visibility = if (AppHelper.isGlossyTvMode(requireContext())) View.GONE else View.VISIBLE
        bannerList.alpha = 1f
        bannerList.translationY = 0f
    }

    /**
     * Loads one category's series in the fragment scope; the loader gets enterTime as it is at
     * this call.
     */
    fun loadShelfItems(item: Category) {
        val reset = enterTime
        getScope().launch { with(SeriesCategoryLoader2(this@ModernSeriesFragment, item, reset)) { load() } }
    }

    /**
     * Starts the favorites loader when the account has no catalogue index and no loader is
     * running, then posts a TaskRunner with the current category and series to the UI thread.
     */
    fun refreshUi() {
        val hostView = view ?: return
        if (findCachedRow() == null) {
            val job = navJob
            if (job == null || !job.isActive) {
                navJob = viewLifecycleOwner.lifecycleScope.launch { FavoriteSeriesLoader(this@ModernSeriesFragment).run() }
            }
        }
        val targetCategory = category
        val targetSeriesId = currentSeries2?.seriesId
        activity?.runOnUiThread(TaskRunner(this, hostView, targetCategory, targetSeriesId, 3))
    }

    /**
     * Rebuilds the recently watched row from the watch store. Significant series are filtered
     * against the catalogue, series in categories whose names contain an adult keyword are
     * dropped, and the row is updated on the UI thread. Without a catalogue the list is empty,
     * which removes the row.
     */
    fun updateSeriesList() {
        val rootView = view ?: return
        val favoriteChannels = currentCatalogue()?.filter(cacheManager.getSignificantSeries().map { it.series }, FilterSelector.TYPE_3) ?: emptyList()
        // Keywords match as substrings of the lowercased category name, e.g. a category named
        // "Adult Movies" contains "adult" and is excluded.
        val adultKeywords = listOf("adult", "xxx", "18+", "+18", "erotic", "porn", "sex", "nsfw", "for adults")
        val adultCategories = categoryItems.filter { row -> adultKeywords.any { keyword -> row.name.lowercase().contains(keyword) } }.map { it.categoryId }.toSet()
        val filteredAdultChannels = favoriteChannels.filterNot { it.categoryId in adultCategories }
        activity?.runOnUiThread {
            showRecentSeries(rootView, filteredAdultChannels)
        }
    }

    /**
     * Shows the loading overlay and starts loadSeriesContent in the fragment scope with
     * searchActivatedTime as it is now; when detached it returns after showing the overlay.
     */
    fun loadData() {
        loadingView.visibility = View.GONE
        showOverlay(true)
        isDataLoaded = false
        val appContext = context?.applicationContext ?: return
        val capturedTime = searchActivatedTime
        getScope().launch {
            loadSeriesContent(this, this@ModernSeriesFragment, appContext, capturedTime)
        }
    }

    /**
     * Returns the catalogue, one fetch at a time. Memory data is returned unless forceReload is
     * set, or requireCatalogue is set with no catalogue index. Without memory data and without
     * requireCatalogue the disk cache is tried, and returned unless forceReload. A
     * CancellationException discards the network result when the view or account changed
     * meanwhile. On success the result is grouped off the main thread, applied to the rows on the
     * main thread, kept in memory and saved to disk. The mutex is released in finally.
     */
    suspend fun fetchSeriesCatalogue(forceReload: Boolean, requireCatalogue: Boolean): Response<List<Series>> {
        loadMutex.lock()
        try {
            // Snapshot of view and account: the request runs with these credentials, and the live
            // values are compared against the snapshot when it returns.
            val viewAtStart = view
            val tokenAtStart = serverUrl + "\u0000" + username
            val serverAtStart = serverUrl
            val usernameAtStart = username
            val passwordAtStart = password
            val currentSeriesItem = cachedSeries
            if (!forceReload && hasCachedSeries && currentSeriesItem != null && (!requireCatalogue || currentCatalogue() != null)) {
                return Response.success(currentSeriesItem)
            }
            val appContext = context?.applicationContext
            if (appContext != null && !hasCachedSeries && !requireCatalogue) {
                val diskSeries = SeriesDiskCache.refreshCatalogOnIo(appContext, serverUrl, username, false).takeUnless { it.isNullOrEmpty() }
                if (diskSeries != null) {
                    cachedSeries = diskSeries
                    hasCachedSeries = true
                    if (!forceReload) return Response.success(diskSeries)
                }
            }
            val response = requestManager.runLimited { RetrofitProvider.getApi(serverAtStart).getSeries(usernameAtStart, passwordAtStart, "get_series", null) }

            // A newer view or account replaced this request while it was running.
            if (viewAtStart == null || view !== viewAtStart || tokenAtStart != serverUrl + "\u0000" + username) {
                throw CancellationException("Superseded series catalogue")
            }
            if (response.isSuccessful && response.body() != null) {
                val categorized = withContext(Dispatchers.Default) { processResponseData(response) }
                withContext(Dispatchers.Main) { prepareUi(viewAtStart, this@ModernSeriesFragment, tokenAtStart, categorized) }
            }

            @Suppress("UNCHECKED_CAST")
            val body = response.body() as List<Series>?
            val data = if (response.isSuccessful) body else null
            // A failed response or null body leaves the cache as it was and is returned to the
            // caller unchanged.
            if (data != null) {
                cachedSeries = data
                hasCachedSeries = true
                if (appContext != null) {
                    // The disk write runs in the background in the fragment scope, with the
                    // request's credentials rather than the current ones.
                    getScope().launch(Dispatchers.IO) {
                        SeriesDiskCache.saveSeriesCatalog(appContext, serverAtStart, usernameAtStart, data)
                    }
                }
            }
            return response
        } finally {
            loadMutex.unlock()
        }
    }

    /**
     * Re-shows the grid only when the changed category is the selected one.
     */
    fun onCategoryChanged(categoryId: String) {
        if (selectedCategoryId == categoryId) {
            showCategory(categoryFilterChecked)
        }
    }

    /**
     * Selection from the glossy grid or from a row. stableGridSelection holds only in glossy mode
     * with the panel visible, episodes closed and focus inside a grid item. Then the position is
     * stored, search may page further, and the buttons and side cover show. The panel binds item
     * and stops a trailer of another series. From the grid, the panel is scheduled after six
     * seconds on the same series (the trailer on non-glossy screens).
     */
    fun onSeriesSelected(item: Series, categoryId: String?, fromGrid: Boolean) {
        if (!isPlaybackVisible()) return
        val currentContext = context
        val isTv = currentContext != null && AppHelper.isGlossyTvMode(currentContext)
        val stableGridSelection = if (!episodesOpen && panelVisible && isTv) {
            val focused = seriesGrid?.findFocus()
            val grid = seriesGrid
            val itemView = if (focused != null && grid != null) grid.findContainingItemView(focused) else null
            itemView != null
        } else {
            false
        }
        if (stableGridSelection) {
            focusedSeriesId = item.seriesId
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
                        // Example: 60 results shown of 200, so focus at position 30 (60 − 30) or
                        // later posts the next page; isLoadingMore blocks further posts until it
                        // clears.
                        if (shown.size < all.size && pos >= shown.size - 30) {
                            isLoadingMore = true
                            seriesGrid?.post(ScreenRefreshTask(this, 5))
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
        // A different series closes the tall panel and forgets lastSeriesId, so its delayed
        // preview can be scheduled again.
        val seriesChanged = currentSeriesItem?.seriesId != item.seriesId
        if (seriesChanged && detailsExpanded && isTv) {
            expandDetails(false)
        }
        if (seriesChanged) lastSeriesId = null

        seriesCategoryId = categoryId
        currentSeriesItem = item
        if (stableGridSelection) updateEpisodeCount()
        // A trailer is stopped only when it belongs to another series; one already running for
        // this series keeps playing.
        if (seriesChanged) {
            val playing = currentEpisodeId
            val selected = item.seriesId
            if (playing == null || playing != selected) stopPanelPlayback()
        }
        bindDetails(item, true)
        if (panelPlaying) updateActionButtons()

        pendingPlay?.let(handler::removeCallbacks)
        pendingPlay = null
        // Start the preview once the selection has stayed on the same series for a while.
        if (fromGrid && isTv && stableGridSelection && !detailsExpanded) {
            if (lastSeriesId != item.seriesId) {
                pendingPlay = Runnable { showGridPanel(item) }
                    .also { handler.postDelayed(it, 6000L) }
            }
        } else if (fromGrid && !isTv) {
            if (lastSeriesId != item.seriesId && !isPanelOpen() && !panelPlaying && !hasSelection) {
                pendingPlay = Runnable { showTrailer(item, true) }
                    .also { handler.postDelayed(it, 6000L) }
            }
        }

        // With the panel open, the trailer starts only when favoriteSelection holds this very
        // series; otherwise it starts off glossy mode or on a stable grid selection.
        val shouldPlay = if (isPanelOpen() && panelVisible) {
            favoriteSelection.value == FavoriteSelection("series", item.seriesId)
        } else {
            false
        }
        if (!isTv || stableGridSelection || shouldPlay) {
            showTrailer(item)
        }
    }

    // FocusKeyListener (kind 0): LEFT on the grid's first column goes back to the category list.
    fun onLeftEdgeReached() = showCategoryList()

    /**
     * Back from the grid to the category column: closes episodes, preview and search, and hides
     * the panel and cover. It shows the column, with mobile controls only off a TV, restores the
     * selected category's focus and tells MainActivity the series section is selected. Returns
     * false when there is no column.
     */
    fun showCategoryList(): Boolean {
        episodesOpen = false
        stopPreview()
        if (isSearchActive) {
            closeSearch()
        }
        val categories = categoryList ?: return false
        panelVisible = true
        setPanelShown(false)
        setSidePanelVisible(false)
        setSearchButtonsEnabled(false)
        categoryPanel?.visibility = View.VISIBLE
        mobileControls?.let { controls ->
            val context = requireContext()
            // TV detection is cached after the first check.
            val isTelevision = AppHelper.cachedIsTelevision ?: run {
                val packageManager = context.packageManager
                val detected = (context.resources.configuration.uiMode and Configuration.UI_MODE_TYPE_MASK) == Configuration.UI_MODE_TYPE_TELEVISION ||
                    packageManager.hasSystemFeature("android.hardware.type.television") ||
                    packageManager.hasSystemFeature("android.software.leanback") ||
                    packageManager.hasSystemFeature("android.software.leanback_only")
                AppHelper.cachedIsTelevision = detected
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


        /**
         * TV only: switches the glossy grid to in-place search, and a second call while searching
         * returns to the shelf. It saves the current category, switches to six columns and an
         * empty "glossy_search" list, and creates the search panel once (250dp wide, 72dp top
         * margin on TV). It then narrows the column and shows the keypad. Without a catalogue a
         * SeriesSearchLoader is started; otherwise the current query runs and the metadata refresh
         * starts.
         */
        fun openSearch(): Boolean {
            val context = context ?: return false
            if (!AppHelper.isTelevision(context)) return false
            categoryListener?.cancelPending()
            if (searchActive) {
                scrollToCurrentShelf()
                return true
            }
            val group: ViewGroup = view?.findViewById<RelativeLayout>(ViewIds.contentContainer) ?: return false
            val pendingReset = resetJob
            if (pendingReset != null) mainHandler.removeCallbacks(pendingReset)
            resetJob = null
            if (panelOpen) setPanelShown(false)
            lastCategoryKey = category
            searchActive = true
            (gridRecycler?.layoutManager as? GridLayoutManager)?.spanCount = 6
            category = "glossy_search"
            itemsByCategory["glossy_search"] = emptyList()
            cachedGroups["glossy_search"] = emptyList()
            if (searchPanel == null) {
                val panel = SearchPanel(
                    context, "series", getString(R.string.search_series), SearchPanelCallback(this, 2),
                    SearchPanelAction(this, 10), SearchPanelAction(this, 11), SearchPanelCallback(this, 3),
                    SearchPanelAction(this, 12), true
                )
                val params = RelativeLayout.LayoutParams(AppHelper.dpToPx(250, context), -1)
                // TV / leanback detection, cached after the first check
                val isTv = AppHelper.cachedIsTelevision ?: run {
                    val packageManager = context.packageManager
                    val result = (context.resources.configuration.uiMode and 0xf) == 4
                        || packageManager.hasSystemFeature("android.hardware.type.television")
                        || packageManager.hasSystemFeature("android.software.leanback")
                        || packageManager.hasSystemFeature("android.software.leanback_only")
                    AppHelper.cachedIsTelevision = result
                    result
                }
                params.topMargin = if (isTv) AppHelper.dpToPx(72, context) else 0
                params.bottomMargin = AppHelper.dpToPx(6, context)
                group.addView(panel.root, params)
                searchPanel = panel
            }
            val isTv = AppHelper.cachedIsTelevision ?: run {
                val packageManager = context.packageManager
                val result = (context.resources.configuration.uiMode and 0xf) == 4
                    || packageManager.hasSystemFeature("android.hardware.type.television")
                    || packageManager.hasSystemFeature("android.software.leanback")
                    || packageManager.hasSystemFeature("android.software.leanback_only")
                AppHelper.cachedIsTelevision = result
                result
            }
            if (!isTv) {
                searchPanel?.root?.visibility = View.VISIBLE
            }
            listOf(emptyTitle, emptyMessage, categoryRecycler).forEach { it?.visibility = View.GONE }
            compactMode = true
            setCompactLayout(false)
            showCategory(false)
            searchPanel?.showKeypad()
            // Only one SeriesSearchLoader runs at a time. It receives every series loaded so far,
            // flattened, with the search entry left out.
            if (!hasCachedSeries) {
                val job = searchJob
                if (job == null || !job.isActive) {
                    // Everything loaded so far, without the search entry itself
                    val groups = cachedGroups.filterKeys { it != "glossy_search" }.values
                    val items = itemsByCategory.filterKeys { it != "glossy_search" }.values
                    val list = (groups + items).toList()
                    searchJob = viewLifecycleOwner.lifecycleScope.launch {
                        SeriesSearchLoader(this@ModernSeriesFragment, context, list.flatten()).run()
                    }
                    return true
                }
            }
            loadShelf(searchPanel?.query ?: "", false)
            refreshSearchResults()
            return true
        }

        /**
         * Focuses the grid poster of focusedItem. While a panel animation runs on a non-TV device,
         * only the row transition is refreshed. Otherwise it scrolls to the item's index and,
         * after layout, focuses it only if the view, category and item are still the same.
         */
        fun scrollToSelectedItem() {
            val activeFadeAnimator = fadeAnimator
            if (activeFadeAnimator != null && activeFadeAnimator.isRunning) {
                val context = context
                if (context != null) {
                    val isTv = AppHelper.cachedIsTelevision ?: run {
                        val packageManager = context.packageManager
                        val result = (context.resources.configuration.uiMode and 0xf) == 4
                            || packageManager.hasSystemFeature("android.hardware.type.television")
                            || packageManager.hasSystemFeature("android.software.leanback")
                            || packageManager.hasSystemFeature("android.software.leanback_only")
                        AppHelper.cachedIsTelevision = result
                        result
                    }
                    if (!isTv) {
                        updateRowsTransition()
                        return
                    }
                }
            }
            val root = view ?: return
            val recycler = gridRecycler ?: return
            val targetId = focusedItem?.seriesId ?: return
            val targetCategory = category ?: return
            val items = itemsByCategory[targetCategory].orEmpty()
            val targetIndex = items.indexOfFirst { it.seriesId == targetId }
            if (targetIndex < 0) return
            recycler.scrollToPosition(targetIndex)
            // Focus once the scroll is laid out, if the screen still shows that series.
            recycler.post {
                if (view === root && category == targetCategory && focusedItem?.seriesId == targetId) {
                    recycler.findViewHolderForAdapterPosition(targetIndex)?.itemView?.requestFocus()
                }
            }
        }

        /**
         * Refreshes the column after a row change. In search the grid stays on the search results;
         * otherwise a category that no longer exists falls back to the weekly row, then to the
         * first row.
         */
        fun updateCategorySelection() {
            categoryAdapter?.notifyDataSetChanged()
            if (searchActive) {
                category = "glossy_search"
                showCategory(false)
                return
            }
            val currentCategory = category
            if (currentCategory == null || categories.none { it.key == currentCategory }) {
                category = categories.firstOrNull { it.key == "recently_added_week" }?.key
                    ?: categories.firstOrNull()?.key
            }
            categoryAdapter?.setSelection(category)
            showCategory(false)
        }

        /**
         * Shows or hides the panel's action buttons. They show only when enabled is set and the
         * panel is tall (actionsEnabled). Hidden buttons are neither focusable nor clickable, so
         * D-pad focus can't land on them, and the remove button must also be visible. Off a TV the
         * poster adapter's animator follows the same state.
         */
        fun setSearchButtonsEnabled(enabled: Boolean) {
            if (playButton == null) return
            val shown = enabled && actionsEnabled
            val context = context
            if (context != null) {
                val isTv = AppHelper.cachedIsTelevision ?: run {
                    val packageManager = context.packageManager
                    val result = (context.resources.configuration.uiMode and 0xf) == 4
                        || packageManager.hasSystemFeature("android.hardware.type.television")
                        || packageManager.hasSystemFeature("android.software.leanback")
                        || packageManager.hasSystemFeature("android.software.leanback_only")
                    AppHelper.cachedIsTelevision = result
                    result
                }
                if (!isTv) {
                    val adapter = posterAdapter
                    if (adapter != null) adapter.animator.setEnabled(shown)
                }
            }
            actionButtonsContainer!!.visibility = if (shown) View.VISIBLE else View.GONE
            updateRemoveButton()
            listOf(backButton, playButton, favoriteButton, detailsButton).forEach {
                it!!.isFocusable = shown
                it.isClickable = shown
                it.alpha = 1f
            }
            val removeBtn = removeRecentButton!!
            removeBtn.isFocusable = shown && removeBtn.visibility == View.VISIBLE
            removeBtn.isClickable = removeBtn.isFocusable
        }

        /**
         * Search entry: TVs use the in-place search. Other devices push SeriesSearchFragment over
         * this one, hidden and on the back stack, passing the credentials as arguments.
         * focusRestorePending keeps trailers off while the search fragment is up. A failing
         * transaction only shows a toast.
         */
        fun openSeriesSearch() {
            activate()
            if (context?.let { AppHelper.isTelevision(it) } == true) {
                openSearch()
                return
            }
            contentView = activity?.currentFocus
            focusRestorePending = true
            val pendingReload = pendingReloadJob
            if (pendingReload != null) mainHandler.removeCallbacks(pendingReload)
            pendingReloadJob = null
            stopTrailer()
            try {
                val s = server
                val u = username
                val p = password
                val searchFragment = SeriesSearchFragment().apply {
                    arguments = Bundle().apply {
                        putString("server", s)
                        putString("username", u)
                        putString("password", p)
                    }
                }
                // hide plus add keeps this fragment and its state alive under the search; popping
                // the back stack shows it again, and onHiddenChanged restores focus.
                activity?.supportFragmentManager?.beginTransaction()
                    ?.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
                    ?.setReorderingAllowed(true)
                    ?.hide(this)
                    ?.add(ViewIds.fragment_container, searchFragment)
                    ?.addToBackStack("series_search")
                    ?.commit()
            } catch (ex: Exception) {
                Log.e("ModernSeriesFragment", "Error opening series search fragment")
                Toast.makeText(context, getString(R.string.search_open_failed), Toast.LENGTH_SHORT).show()
            }
        }

        /**
         * Plays the resolved trailer fullscreen in a black overlay added to the activity content.
         * It needs a selection, or a focused item on a TV, and a trailerUrl. The player is reused,
         * and prepared again only when it holds a different URI. backAction, the exit button and
         * the key listener each get the overlay, the player and the fullscreen view.
         */
        fun playTrailerFullscreen() {
            if (currentItem == null && !(context?.let { AppHelper.isTelevision(it) } == true && focusedItem != null)) return
            val url = trailerUrl
            if (url.isNullOrEmpty()) {
                Toast.makeText(context, getString(R.string.trailer_unavailable), Toast.LENGTH_SHORT).show()
                return
            }
            try {
                val player = ensurePlayer()
                val playerUrl = player.currentMediaItem?.localConfiguration?.uri?.toString()
                if (playerUrl != url) {
                    player.setMediaItem(MediaItem.fromUri(url))
                    player.prepare()
                }
                if (!player.isPlaying) player.play()
                player.volume = 1f

                val fullscreenLayout = FrameLayout(requireContext()).apply {
                    layoutParams = ViewGroup.LayoutParams(-1, -1)
                    setBackgroundColor(Color.BLACK)
                    id = View.generateViewId()
                }
                val fullscreenPlayer = PlayerView(requireContext()).apply {
                    layoutParams = ViewGroup.LayoutParams(-1, -1)
                    useController = false
                    this.player = player
                    resizeMode = 4
                }
                // The fullscreen view already holds the player, so the inline view is detached
                // only now, and the container is hidden under the overlay.
                playerView!!.player = null
                playerContainer!!.visibility = View.GONE

                val exitButton = Button(requireContext()).apply {
                    layoutParams = FrameLayout.LayoutParams(-2, -2).apply {
                        gravity = Gravity.TOP or Gravity.END
                        setMargins(0, 50, 50, 0)
                    }
                    text = "\u2715 " + getString(R.string.menu_exit)
                    textSize = 18f
                    setTextColor(-1)
                    setBackgroundColor(Color.parseColor("#AA000000"))
                    setPadding(30, 20, 30, 20)
                    setOnClickListener(TrailerExitListener(this@ModernSeriesFragment, fullscreenLayout, player, fullscreenPlayer, 1))
                }

                fullscreenLayout.addView(fullscreenPlayer)
                fullscreenLayout.addView(exitButton)
                activity?.findViewById<ViewGroup>(android.R.id.content)?.addView(fullscreenLayout)
                backAction = FullscreenExitAction(this, fullscreenLayout, player, fullscreenPlayer)
                fullscreenLayout.isFocusableInTouchMode = true
                fullscreenLayout.requestFocus()
                fullscreenLayout.setOnKeyListener(TrailerKeyListener(this, fullscreenLayout, player, fullscreenPlayer, 0))
            } catch (ex: Exception) {
                if (ex !is CancellationException) {
                    PlaybackErrorReporter.reportThrowable("series", "trailer_fullscreen", ex)
                }
                Log.e("ModernSeriesFragment", "Error playing trailer fullscreen", ex)
                // On any failure the URL is offered to other apps as an ACTION_VIEW video intent,
                // and a toast appears when none accepts it.
                val intent = Intent(Intent.ACTION_VIEW).apply { setDataAndType(Uri.parse(url), "video/*") }
                try {
                    startActivity(intent)
                } catch (_: Exception) {
                    Toast.makeText(context, getString(R.string.video_play_failed), Toast.LENGTH_SHORT).show()
                }
            }
        }

        /**
         * Starts the metadata refresh once per account. It needs a non-empty catalogue and returns
         * when currentSeries or lastQuery already holds the account key. lastQuery is set before
         * launching, so repeated calls don't start a second refresh; onDestroyView resets it.
         */
        fun refreshSearchResults() {
            val items = cachedSeries?.takeIf { hasCachedSeries && it.isNotEmpty() } ?: return
            val activeKey = "$server\u0000$username"
            if (currentSeries == activeKey || lastQuery == activeKey) return
            val root = view ?: return
            lastQuery = activeKey
            detailJob = viewLifecycleOwner.lifecycleScope.launch {
                refreshSeriesMetadata(root, activeKey, items)
            }
        }

        /**
         * On a TV with the tall panel, focus returns to focusView when it is one of the action
         * buttons, else to play. With the panel open, the poster of selectedSeriesId or selectedId
         * is reselected (defaultIndex when missing); otherwise the shelf takes focus. Other
         * devices post a FocusRestorer on the rows list.
         */
        fun restoreFocusAfterLayout(focusView: View?, selectedId: Int?) {
            val root = view ?: return
            val isTv = AppHelper.isTelevision(root.context)
            if (isTv) {
                if (actionsEnabled) {
                    var target = focusView
                    if (target != null && actionButtonsContainer!!.indexOfChild(target) < 0) target = null
                    reloadContent(target ?: playButton)
                    return
                }
                if (panelOpen) {
                    val items = category?.let { itemsByCategory[it] }.orEmpty()
                    val target = selectedSeriesId ?: selectedId
                    val index = items.indexOfFirst { target != null && it.seriesId == target }
                    selectPoster(if (index >= 0) index else defaultIndex)
                    return
                }
                scrollToCurrentShelf()
                return
            }
            val headerView = root.findViewById<View>(ViewIds.searchHeader)
            episodeList!!.post(FocusRestorer(this, root, headerView, focusView, selectedId, 0))
        }


    /**
     * Opens or closes the detail panel over the glossy grid; a call with the current state does
     * nothing. Opening animates the panel to the sheet width (216dp without a view) and refreshes
     * the rows transition. Closing stops the trailer, resets the panel to its short form, animates
     * it to zero and tells MainActivity. Both paths end by re-laying out the grid and updating the
     * count.
     */
    fun setPanelShown(shown: Boolean) {
        if (canPlay == shown) return
        categoryListener?.cancelPending()
        val ctx = context ?: return
        val grid = gridView ?: return
        canPlay = shown

        if (shown) {
            val root = view
            // dp to px rounds to the nearest pixel: 216dp at density 2 gives 216 × 2 + 0.5 =
            // 432.5, truncated to 432.
            val sw = root?.let { IndexMath.computeSheetWidth(it, false) }
                ?: (216 * ctx.resources.displayMetrics.density + 0.5f).toInt()

            fadeAnimator?.cancel()
            fadeAnimator = PanelAnimator.animatePanelWidth(
                detailPanel, grid, sw, (0 * ctx.resources.displayMetrics.density + 0.5f).toInt(),
                PlayerControlsAction(this, root, 2)
            )
            updateRowsTransition()
            (activity as? MainActivity)?.resetChannelZap()
        } else {
            pendingRunnable?.let { mainHandler.removeCallbacks(it) }
            pendingRunnable = null
            stopTrailer()
            fadeAnimator?.cancel()
            expanded = false
            setSearchButtonsEnabled(false)
            backButton.visibility = View.GONE
            descriptionView.maxLines = 4
            titleView.textSize = 19.0f
            descriptionView.textSize = 11.0f
            val contentParams = contentPanel.layoutParams
            contentParams.width = (640 * ctx.resources.displayMetrics.density + 0.5f).toInt()
            contentPanel.layoutParams = contentParams
            val root = view
            // TV detection, cached in DeviceProfile
            val isTv = AppHelper.cachedIsTelevision ?: run {
                val pm = ctx.packageManager
                val tv = (ctx.resources.configuration.uiMode and Configuration.UI_MODE_TYPE_MASK) ==
                    Configuration.UI_MODE_TYPE_TELEVISION ||
                    pm.hasSystemFeature("android.hardware.type.television") ||
                    pm.hasSystemFeature("android.software.leanback") ||
                    pm.hasSystemFeature("android.software.leanback_only")
                AppHelper.cachedIsTelevision = tv
                tv
            }
            // The closed panel keeps a 70dp minimum on a TV; other devices close it fully.
            val minW = if (isTv) (70 * ctx.resources.displayMetrics.density + 0.5f).toInt() else 0
            fadeAnimator = PanelAnimator.animatePanelWidth(
                detailPanel, grid, 0, minW,
                PlayerControlsAction(this, root, 3)
            )
            (activity as? MainActivity)?.playStream("series", false)
        }
        UiUtils.applyTvGridLayout(grid)
        updateEpisodeCount()
    }

    /**
     * Narrows or widens the glossy side column; a call with the current state does nothing.
     * Widening first shows the column's views, the search panel in search. The width animates over
     * 220ms from the card's width (150dp when unknown) to 14dp compact, 250dp in search or 150dp
     * otherwise, and the panel and grid margins follow.
     */
    fun setCompactLayout(compact: Boolean) {
        if (categoryChanged == compact) return
        val ctx = context ?: return
        val root = view ?: return
        val grid = gridView ?: return
        categoryChanged = compact
        compactAnimator?.cancel()

        // Sidebar views faded during the width animation
        val targetViews = listOfNotNull(emptyState, emptyTitle, emptyMessage, categoryList, searchPanel?.root)
        // The alpha of the first visible column view is applied to all of them so they fade
        // together from one value, or from 0 when none is visible.
        val savedAlpha = targetViews.firstOrNull { it.visibility == View.VISIBLE }?.alpha ?: 0f

        // Restore logic
        if (!compact) {
            val isTv = AppHelper.cachedIsTelevision ?: run {
                val pm = ctx.packageManager
                val tv = (ctx.resources.configuration.uiMode and Configuration.UI_MODE_TYPE_MASK) ==
                    Configuration.UI_MODE_TYPE_TELEVISION ||
                    pm.hasSystemFeature("android.hardware.type.television") ||
                    pm.hasSystemFeature("android.software.leanback") ||
                    pm.hasSystemFeature("android.software.leanback_only")
                AppHelper.cachedIsTelevision = tv
                tv
            }
            if (!isTv) emptyState?.visibility = View.VISIBLE
            if (searchActive) searchPanel?.root?.visibility = View.VISIBLE
            else listOf(emptyMessage, categoryList).forEach { it?.visibility = View.VISIBLE }
        }
        val startW = cardView?.layoutParams?.width ?: (150 * ctx.resources.displayMetrics.density + 0.5f).toInt()
        targetViews.forEach { it.alpha = savedAlpha }

        val endW = (when {
            compact -> 14
            searchActive -> 250
            else -> 150
        } * ctx.resources.displayMetrics.density + 0.5f).toInt()

        val panelMarginStart = (detailPanel.layoutParams as RelativeLayout.LayoutParams).marginStart
        val gridMarginStart = (grid.layoutParams as RelativeLayout.LayoutParams).marginStart

        // Margins keep a gap after the column: 8dp for the panel, 20dp (compact) or 12dp for the
        // grid. Example at density 1.5 with a 150dp column: 225.5 gives 225px, and the panel
        // margin is 225 + 12 = 237px.
        val panelMarginEnd = endW + (8 * ctx.resources.displayMetrics.density + 0.5f).toInt()
        val gridMarginEnd = endW + ((if (compact) 20 else 12) * ctx.resources.displayMetrics.density + 0.5f).toInt()

        val cancelFlag = CancelFlag()
        // Start Animator
        val animator = ValueAnimator.ofInt(startW, endW).apply {
            duration = 220
            interpolator = DecelerateInterpolator()
            addUpdateListener(
                FocusUpdateListener(
                    this@ModernSeriesFragment, root, grid, savedAlpha, compact, targetViews,
                    panelMarginStart, panelMarginEnd, gridMarginStart, gridMarginEnd, 0
                )
            )
            addListener(FragmentTransitionListener(cancelFlag, this@ModernSeriesFragment, root, compact, targetViews, 1))
            start()
        }
        compactAnimator = animator
    }

    /**
     * The search header is pinned only when vis is set, no detail is open and the action buttons
     * are hidden. The results list is then placed below the header, otherwise below the fixed top
     * section.
     */
    fun layoutSeasonList(vis: Boolean) {
        val shouldBePinnedInternal =
            vis && !hasContent && actionButtonsContainer?.visibility != View.VISIBLE
        view?.findViewById<View>(R.id.searchHeader)?.visibility =
            if (shouldBePinnedInternal) View.VISIBLE else View.GONE
        if (::resultsList.isInitialized) {
            (resultsList.layoutParams as? RelativeLayout.LayoutParams)?.apply {
                addRule(
                    RelativeLayout.BELOW,
                    if (shouldBePinnedInternal) R.id.searchHeader else R.id.fixedTopSection
                )
                resultsList.layoutParams = this
            }
        }
    }

    /**
     * Puts the player above the poster and hides the poster so the trailer shows.
     */
    fun showTrailerFrame() {
        playerContainer.visibility = View.VISIBLE
        playerContainer.bringToFront()
        playerContainer.translationZ = 12f
        posterView.animate().cancel()
        posterView.alpha = 0f
    }

    /**
     * In glossy mode a hide request takes effect only once hasLoaded is set; until then the
     * overlay stays. The pulse restarts only when the container wasn't already visible, so
     * repeated show calls don't reset the animation. The other layout shows and hides directly.
     */
    fun showOverlay(show: Boolean) {
        // Check if Modern UI is enabled
        val ctx = context
        val isModern = ctx != null && AppHelper.isGlossyTvMode(ctx)

        if (isModern) {
            if (show) {
                val alreadyVisible = loadingContainer.visibility == View.VISIBLE
                loadingContainer.visibility = View.VISIBLE
                if (!alreadyVisible) startPulseAnimation()
            } else if (hasLoaded) {
                stopPulseAnimation()
                loadingContainer.visibility = View.GONE
                loadingContainer.post(ScreenRefreshTask(this, 2))
            } else {
                val alreadyVisible = loadingContainer.visibility == View.VISIBLE
                loadingContainer.visibility = View.VISIBLE
                if (!alreadyVisible) startPulseAnimation()
            }
        } else {
            // Legacy behavior
            if (show) {
                loadingContainer.visibility = View.VISIBLE
                startPulseAnimation()
            } else {
                stopPulseAnimation()
                loadingContainer.visibility = View.GONE
            }
        }
    }

    /**
     * The logo pulses in alpha from 1 to 0.6 and back every 1.5s. The three dots cycle through
     * values 0 to 3 every 800ms, and only when all three views exist. Both repeat until
     * stopPulseAnimation, and each start cancels the previous animator first.
     */
    fun startPulseAnimation() {
        val logo = loadingLogo
        if (logo != null) {
            logoAnimator?.cancel()
            val animator = ObjectAnimator.ofFloat(logo, "alpha", 1f, 0.6f, 1f).apply {
                duration = 1500
                repeatCount = ObjectAnimator.INFINITE
            }
            animator.start()
            logoAnimator = animator
        }

        val dots = listOf(dot1, dot2, dot3)
        if (dots.all { dot -> dot != null }) {
            pulseAnimator?.cancel()
            val animator = ValueAnimator.ofInt(0, 3).apply {
                duration = 800
                repeatCount = ValueAnimator.INFINITE
                addUpdateListener(LoadingDotsUpdateListener(1, dots))
            }
            animator.start()
            pulseAnimator = animator
        }
    }

    /**
     * Cancels both animators and resets the logo to full alpha.
     */
    fun stopPulseAnimation() {
        logoAnimator?.cancel()
        logoAnimator = null
        pulseAnimator?.cancel()
        pulseAnimator = null
        loadingLogo?.animate()?.cancel()
        loadingLogo?.alpha = 1f
    }

    /**
     * Stops the trailer and releases the player. playbackSeq is bumped first, so every delayed
     * preview, resolution or load in flight sees a changed token and drops its result. The poster
     * comes back, the holders are cleared and performance mode is switched off on the UI thread.
     * Failures are logged, and reported unless they are cancellations.
     */
    fun stopTrailer() {
        playbackSeq++
        focusJob?.cancel()
        focusJob = null
        currentEpisodeId = null
        trailerUrl = null
        isOverlayVisible = false

        try {
            playerView.player = null
            playerBridge?.bindPlayer(null)
            // The view is detached before release, so it never holds a released player, and player
            // becomes null so ensurePlayer builds a new one next time.
            player?.release()
            player = null

            playerContainer.visibility = View.GONE
            posterView.visibility = View.VISIBLE
            posterView.alpha = 1f
            PlayerHolder.clear()
            TrailerPlayback.stopContentTrailers()
            currentEpisodeId = null
            isOverlayVisible = false

            try {
                activity?.runOnUiThread(PerformanceModeRunnable(5))
            } catch (e: Exception) {
                Log.w("ModernSeriesFragment", "Could not disable performance mode", e)
            }
        } catch (e: Exception) {
            if (e !is CancellationException) {
                PlaybackErrorReporter.reportThrowable("series", "trailer_stop", e)
            }
            Log.e("ModernSeriesFragment", "Error stopping trailer", e)
        }
    }


    /**
     * Screen width times f on non-phones, e.g. 1920px × 0.42 = 806.4, giving 806px; phones use
     * DimensionRange.
     */
    fun widthFraction(f: Float): Int {
        return if (isPhone()) {
            DimensionRange(
                11,
                requireContext(),
                view
            ).width(f)
        } else (resources.displayMetrics.widthPixels * f).toInt()
    }

    /**
     * Links the visible action buttons into a left/right focus ring;
     * down focus stays on the same button.
     */

    fun linkFocusRing() {
        if (!::backButton.isInitialized) return
        if (!::removeRecentButton.isInitialized) return
        val visibleButtons = listOf(backButton, playButton, favoriteButton, detailsButton, removeRecentButton)
            .filter { b -> b.visibility == View.VISIBLE }

        if (visibleButtons.isEmpty()) return // Nothing to link

        // Example with back, play and favorite visible: left of back is favorite and right of
        // favorite is back, so focus wraps around. Hidden buttons are left out of the ring.
        visibleButtons.forEachIndexed { index, button ->
            val leftNeighbor = visibleButtons[(index - 1 + visibleButtons.size) % visibleButtons.size]
            val rightNeighbor = visibleButtons[(index + 1) % visibleButtons.size]

            button.nextFocusLeftId = leftNeighbor.id
            button.nextFocusRightId = rightNeighbor.id
            button.nextFocusDownId = button.id
        }
    }

    /**
     * Adds, moves or removes the category row for [seriesId],
     * depending on whether [episodes] is empty.
     */

    fun updateSeasonEntry(seriesId: String, seriesName: String, episodes: List<Series>) {
        // Rows are matched by id, and the list goes into both maps. An existing row moves to
        // shelfPosition when that differs from its index, and a new row is inserted there; e.g.
        // recently watched goes into slot 1 when the weekly row is present. An empty list removes
        // an existing row and its data, and does nothing for an absent row.
        val index = categories.indexOfFirst { categoryItem -> categoryItem.id == seriesId }
        if (episodes.isNotEmpty()) {
            // Data arrived: hide the placeholder view
            emptyStateView.visibility = View.GONE
            itemsByCategory[seriesId] = episodes
            cachedGroups[seriesId] = episodes
            if (index != -1) {
                // Existing row: refresh its items
                rowsModel?.updateCategorySeries(seriesId, episodes)
                onCategoryChanged(seriesId)
                // Move the row if its sort position changed
                val currentPos = shelfPosition(seriesId)
                if (index != currentPos) {
                    categories.add(currentPos, categories.removeAt(index))
                    rowsModel?.notifyItemMoved(index, currentPos)
                    updateCategorySelection()
                }
            } else {
                // New row at its sort position
                val position = shelfPosition(seriesId)
                categories.add(position, Category(seriesId, seriesName, 0))
                updateCategorySelection()
                rowsModel?.notifyItemInserted(position)
            }
        } else if (index != -1) {
            // No items left: remove the row
            categories.removeAt(index)
            itemsByCategory.remove(seriesId)
            cachedGroups.remove(seriesId)
            rowsModel?.notifyItemRemoved(index)
            updateCategorySelection()
        }
    }

    /**
     * Updates the favorite button label for [series].
     */

    fun updateFavoriteLabel(series: Series) {
        // The favorite lookup happens here; the label update itself runs on the UI thread through
        // DelayedScroll.
        if (!::favoriteButton.isInitialized) return
        val favAsync = favorites.contains(series.seriesId)
        val text = getString(
            if (favAsync) R.string.remove_favorites else R.string.to_favorites
        )
        activity?.runOnUiThread(DelayedScroll(this, favAsync, text, 0))
    }


    /**
     * Shows "position / total" over the glossy grid. The total is the larger of the shown and
     * cached lists. With the panel open, the selection's 1-based position comes from the cached
     * list, else from the shown list plus the category offset. Example: 40 series with the
     * selection at index 4 gives "5 / 40", and the position is clamped to 1..40. Without a
     * position, only the total and the suffix show.
     */
    fun updateEpisodeCount() {
        val cat = category ?: return
        val list: List<Series> = itemsByCategory[cat] ?: emptyList()
        val cached: List<Series> = cachedGroups[cat] ?: emptyList()
        val max = maxOf<Int>(list.size, cached.size)
        val item = currentItem2
        val curId = item?.seriesId
        var episode: Int? = null
        if (canPlay && curId != null) {
            var cachedIndex = -1
            for ((index, entry) in cached.withIndex()) {
                if (entry.seriesId == curId) { cachedIndex = index; break }
            }
            var idx = -1
            for ((index, series) in list.withIndex()) {
                if (series.seriesId == curId) { idx = index; break }
            }
            if (cachedIndex >= 0) {
                episode = cachedIndex + 1
            } else if (idx >= 0) {
                episode = idx + (offsets[cat] ?: 0) + 1
            }
        }
        val cv = countView
        val suffix = getString(R.string.series_count_suffix)
        if (cv != null) {
            cv.visibility = View.VISIBLE
            cv.text = if (episode != null && max != 0) {
                "${episode.coerceIn(1, max)} / $max $suffix"
            } else {
                "$max $suffix"
            }
        }
    }

    /**
     * Shows the grid for the current category, falling back to the first row. A category change
     * cancels pending focus, builds a new poster adapter and binds its first series; the same
     * category only updates the items. showPanel opens the panel and focuses the first poster,
     * except in search. Otherwise, when the grid held focus, focus stays on the previously
     * selected series.
     */
    fun showCategory(showPanel: Boolean) {
        val grid = gridView ?: return
        val focused = grid.findFocus()
        // Focus inside a grid item counts as grid focus only while the tall panel isn't up.
        var wasFocused = focused != null && grid.findContainingItemView(focused) != null
        if (wasFocused && expanded) wasFocused = false
        val savedId = selectedId
        // Fall back to the first known category when none is selected yet
        val cat = category ?: categories.firstOrNull()?.id ?: return
        category = cat
        val list = itemsByCategory[cat] ?: emptyList()

        val categoryChanged = imageBaseUrl != cat
        if (categoryChanged) {
            categoryListener?.cancelPending()
        }

        val shouldUpdateAdapter = adapter == null || categoryChanged
        if (!shouldUpdateAdapter) {
            adapter?.updateItems(list)
        } else {
            adapter = ModernSeriesPosterAdapter(
                ArrayList(list),
                { item ->
                    val current = category
                    if (!isSearchActive && current != null) {
                        onSeriesSelected(item as Series, current, false)
                    }
                },
                { item -> showFavoriteDialog(item as Series) },
                null,
                true,
                true,
                cat,
                { isDown, keyCode ->
                    isDown == true && keyCode == KeyEvent.KEYCODE_BACK && grid.requestFocus()
                }, 8
            )
            grid.adapter = adapter
            imageBaseUrl = cat
        }

        // Always update metadata view with first item on category change
        if (categoryChanged && list.isNotEmpty()) {
            onSeriesSelected(list[0], cat, false)
        }

        // An empty search result doesn't open the panel; when the panel is already open and the
        // search screen isn't, focus goes back to the shelf.
        val isSearch = searchActive && cat == "glossy_search" && list.isEmpty()
        if (isSearch && canPlay && !isSearchActive) scrollToCurrentShelf()

        val shouldPlayPanel = showPanel && !isSearchActive && !isSearch
        if (shouldPlayPanel) setPanelShown(true)

        filterEnabled = shouldPlayPanel && list.isEmpty()

        if (shouldPlayPanel && list.isNotEmpty()) {
            selectPoster(0)
        } else if (!categoryChanged && canPlay && wasFocused && list.isNotEmpty()) {
            var idx = -1
            for ((n, series) in list.withIndex()) {
                if (savedId != null && series.seriesId == savedId) { idx = n; break }
            }
            selectPoster(if (idx >= 0) idx else defaultIndex)
        }
        updateEpisodeCount()
    }

    /**
     * Glossy mode shows the remove button only on the tall panel, with a selection, in the
     * recently watched category. The other layout checks currentItem and currentSource instead,
     * and upper-cases the label.
     */
    fun updateRemoveButton() {
        if (!::removeRecentButton.isInitialized) return
        val btn = removeRecentButton
        val ctx = context
        val tv = ctx != null && AppHelper.isGlossyTvMode(ctx)
        val show = if (tv) expanded && currentItem2 != null && category == "recently_watched"
        else currentItem != null && currentSource == "recently_watched"
        btn.visibility = if (show) View.VISIBLE else View.GONE
        if (show) btn.text = getString(R.string.remove_from_recent).let { if (!tv) it.uppercase(Locale.ROOT) else it }
        // The focus ring is relinked because the set of visible buttons may have changed.
        linkFocusRing()
    }

    /**
     * Shows seasons when more than one season has episodes, else the episode count of the one
     * season. Example: seasons with 10 and 8 episodes give 2 seasons, and a single season with 10
     * gives 10 episodes; empty seasons are not counted. No seasons, or an error, leaves the field
     * blank.
     */
    fun showSeasonCounts(body: ApiBody) {
        try {
            val map = body.episodes ?: emptyMap()
            var seriesCount = 0
            var total = 0
            for (value in map.values) {
                total += value.size
                if (value.isNotEmpty()) seriesCount++
            }
            if (seriesCount > 1) {
                filmDuration?.text = getString(R.string.seasons_count, seriesCount)
            } else if (seriesCount == 1) {
                filmDuration?.text = getString(R.string.episodes_count, total)
            } else {
                filmDuration?.text = ""
            }
        } catch (_: Exception) {
            filmDuration?.text = ""
        }
    }

    /**
     * Fills the detail panel from series: cleaned title and flag, rating, genre, release date,
     * plot, director and cast. It also shows the season counts, cached or fetched, plus the
     * quality badge, the backdrop and the favorite label. Earlier poster loads are cleared and
     * posterLoadSeq is bumped first, so only the bitmap target of this bind holds the current
     * value.
     */
    fun bindDetails(series: Series, loadBackdrop: Boolean) {
        if (!isAdded) return
        val name = series.name ?: ""
        var title = if (name.isNotBlank()) {
            // Removes bracketed or parenthesized codes of 2 to 6 letters and "CODE:" prefixes,
            // ignoring case, then normalizes; e.g. "[TR] Some Show" and "TR: Some Show" both end
            // as "Some Show" after the trim below.
            Pattern.compile("[\\[(]([A-Z]{2,6})[\\])]", Pattern.CASE_INSENSITIVE or Pattern.UNICODE_CASE)
                .matcher(name).replaceAll("").let {
                    Pattern.compile("\\b([A-Z]{2,6}):\\s*", Pattern.CASE_INSENSITIVE or Pattern.UNICODE_CASE)
                        .matcher(it).replaceAll("")
                }.let { AppUtils3.normalizeText(it) }
        } else ""

        val displayName = name
        val initialCountryCode = AppUtils3.extractCountryCode(displayName)
        var initialFlag: String = ""
        val rawName = name
        // Flag search order: a regional-indicator emoji pair used as it stands, then a bracketed
        // code, then a prefix code, each code turned into an emoji; the first non-blank result
        // wins. A country code from extractCountryCode takes precedence below.
        val flagPatterns = listOf(
            Pattern.compile("[\\x{1F1E6}-\\x{1F1FF}]{2}"),
            Pattern.compile("[\\[(]([A-Z]{2,6})[\\])]"),
            Pattern.compile("\\b([A-Z]{2,6}):")
        )
        for (pattern in flagPatterns) {
            val matcher = pattern.matcher(rawName)
            if (matcher.find()) {
                val flag = if (pattern == flagPatterns[0]) {
                    matcher.group()
                } else {
                    val code = matcher.group(1)
                    if (!code.isNullOrBlank()) AppUtils3.countryFlagEmoji(code.uppercase(Locale.US)) else ""
                }
                if (!flag.isNullOrBlank()) {
                    initialFlag = flag
                    break
                }
            }
        }

        // Strip flag emoji from the title and collapse whitespace
        if (title.isNotBlank()) {
            title = title.replace(Regex("[\\x{1F1E6}-\\x{1F1FF}]{2}"), "").trim().replace(Regex("\\s+"), " ")
        }
        titleView.text = title

        // Show flag if available
        val cc = initialCountryCode
        var assigned = false
        if (cc != null && cc.isNotBlank()) {
            if (AppUtils3.countryFlagEmoji(cc).takeIf { it.isNotEmpty() }?.also { flagView.text = it } != null) {
                flagView.visibility = View.VISIBLE
                updateSubtitleStyle()
                assigned = true
            }
        }
        if (!assigned) {
            if (initialFlag.isNotEmpty()) {
                flagView.text = initialFlag
                flagView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
                flagView.visibility = View.VISIBLE
                updateSubtitleStyle()
            } else {
                flagView.visibility = View.GONE
            }
        }
        extraView.visibility = View.GONE

        // Rating
        val r = series.rating ?: ""
        // Keeps digits and dots after dropping the star, e.g. "7.5 ⭐" gives "7.5"; a result of
        // "0", "." or nothing hides the rating and its icon.
        val ratingValue = if (r.isNotEmpty()) {
            CommonUtils.regexReplace("[^0-9.]", r.replace("⭐", ""), "")
        } else ""
        if (ratingValue.isNotEmpty() && ratingValue != "0" && ratingValue != ".") {
            subtitleView.text = ratingValue
            filmStarIcon.visibility = View.VISIBLE
        } else {
            subtitleView.text = ""
            filmStarIcon.visibility = View.GONE
        }

        // Genre and release year
        genreView.text = AppUtils3.normalizeText(series.genre ?: "")
        var releaseYear = AppUtils3.normalizeText(series.releaseDate ?: "")
        if (releaseYear.isNotEmpty()) {
            try {
                // A bare four-digit year gets "-01-01" appended; a full year-month-day value and
                // anything else stay as they are.
                if (!Pattern.compile("^\\d{4}-\\d{2}-\\d{2}$").matcher(releaseYear).matches()
                    && Pattern.compile("^\\d{4}$").matcher(releaseYear).matches()) {
                    releaseYear = "$releaseYear-01-01"
                }
            } catch (_: Exception) {}
        }
        castView.text = releaseYear

        // Plot
        val plot = AppUtils3.normalizeText(series.plot ?: "")
        descriptionView.text = plot.ifEmpty { plot.takeIf { it.isNotEmpty() } } ?: getString(R.string.no_description_available)

        // Director
        val dir = AppUtils3.normalizeText(series.director ?: "")
        val directorLabel = getString(R.string.director_label)
        directorView.text = getString(R.string.director_format, directorLabel, dir.replace("...", ""))

        // Cast
        val castText = AppUtils3.normalizeText(series.cast ?: "")
        val ctx = context
        val inTvMode = ctx != null && AppHelper.isGlossyTvMode(ctx)
        if (inTvMode) {
            castView3.visibility = View.GONE
            directorView.visibility = View.GONE
        } else if (castText.isNotEmpty()) {
            castView3.text = getString(R.string.cast_format, castText)
            castView3.visibility = View.VISIBLE
        } else {
            castView3.visibility = View.GONE
        }

        // Season counts
        filmDuration.text = ""
        // Stops the count fetch for the previously bound series. Counts already held in seriesInfoById
        // are shown without a fetch.
        episodesJob?.cancel()
        val cached = seriesInfoById[series.seriesId]
        if (cached != null) {
            showSeasonCounts(cached)
        } else {
            val view = view
            episodesJob = getScope().launch { fetchSeriesCount(this@ModernSeriesFragment, view, series) }
        }

        // Quality badge
        val lower = name.lowercase(Locale.ROOT)
        // Matching uses the lowercased raw name: 4K/UHD shows the quality logo, 1080p/FHD a blue
        // FHD badge, anything else neither.
        when {
            lower.contains("4k") || lower.contains("uhd") -> {
                filmQuality.visibility = View.GONE
                backdropImage.visibility = View.VISIBLE
            }
            lower.contains("1080p") || lower.contains("fhd") -> {
                filmQuality.text = getString(R.string.quality_fhd)
                filmQuality.setTextColor(Color.WHITE)
                filmQuality.background = ColorDrawable(0xFF0088FF.toInt())
                filmQuality.setPadding(8, 2, 8, 2)
                filmQuality.visibility = View.VISIBLE
                backdropImage.visibility = View.GONE
            }
            else -> {
                filmQuality.visibility = View.GONE
                backdropImage.visibility = View.GONE
            }
        }

        // Backdrop image
        var imageUrl: String? = series.backdropPath?.firstNotNullOfOrNull { normalizeImageUrl(it as String?) }

        // Cancel previous loads
        Glide.with(this).clear(posterView)
        posterLoadSeq++
        posterTarget?.let { Glide.with(this).clear(it) }
        posterTarget = null

        val url = imageUrl
        if (!url.isNullOrEmpty() && isAdded && context != null) {
            try {
                // With loadBackdrop the image goes straight into posterView; otherwise the
                // placeholder stays and the caller loads the view. The bitmap target is loaded
                // either way and carries this bind's posterLoadSeq.
                if (loadBackdrop) {
                    val options = RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.DATA)
                        .priority(Priority.HIGH)
                        .centerCrop()
                        .override(Integer.MIN_VALUE, Integer.MIN_VALUE)
                        .placeholder(R.drawable.bg_channel_item)
                        .error(R.drawable.bg_channel_item)
                    Glide.with(this).load(url).apply(options).listener(ImageHolder(posterView)).into(posterView)
                } else {
                    posterView.setImageResource(R.drawable.bg_channel_item)
                }
                posterTarget = FragmentImageTarget(this, posterLoadSeq, series, 0)
                Glide.with(this).asBitmap().load(url).into(posterTarget!!)
            } catch (_: Exception) {
                posterView.setImageResource(R.drawable.bg_channel_item)
            }
        } else {
            posterView.setImageResource(R.drawable.bg_channel_item)
        }

        // Favorite status
        val isFavorite = favorites.contains(series.seriesId)
        val favText = getString(if (isFavorite) R.string.remove_favorites else R.string.to_favorites)
        // The favorite state is read now, and the button update is posted through directorView.
        directorView.post(DeferredAction2(this, series, isFavorite, favText, 1))
    }


    /**
     * True only while the same view is shown, started and not hidden, the search screen is closed
     * and expectedCategory is still selected.
     */
    fun isCurrentView(view: View, expectedCategory: String): Boolean =
        !isSearchActive && isAdded && this.view == view && !isHidden
            && lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED) && category == expectedCategory

    /**
     * Reads the credentials from the arguments, creates the process-wide SeriesPositionCache once
     * and fetches the watch and favorites singletons. It must run before onCreateView, whose
     * bindings read these stores.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            username = it.getString("username", "")
            password = it.getString("password", "")
            server = it.getString("server", "")
        }

        val ctx = requireContext()
        // The null check is repeated inside the lock, so two callers racing past the first check
        // still create only one cache.
        if (SeriesPositionCache.instance == null) {
            synchronized(SeriesPositionCache.companion) {
                if (SeriesPositionCache.instance == null) {
                    SeriesPositionCache.instance = SeriesPositionCache(ctx.applicationContext)
                }
            }
        }
        ConcurrentHashMap<Any, Any>()
        ConcurrentHashMap<Any, Any>()
        ConcurrentHashMap<Any, Any>()
        ConcurrentHashMap<Any, Any>()
        ConcurrentHashMap<Any, Any>()
        ConcurrentHashMap<Any, Any>()
        // Initialize repositories
        repository = WatchCacheManager.getInstance(requireContext())
        favorites = SeriesFavoritesStore.getInstance(requireContext())
        // Other classes read the watch store and the server under these names too.
        cacheManager = repository
        // The non-null copy of server; a missing server becomes an empty string.
        serverUrl = server.orEmpty()
    }

    /**
     * Builds the view: a fresh coroutine scope, the detail views, phone sizing, button listeners
     * and the rows adapter, plus, in glossy mode, the side column and poster grid. It ends by
     * showing the loading overlay and starting loadSeries.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Drop the scope of the previous view and start a fresh one bound to the lifecycle.
        fragmentScope?.coroutineContext?.get(Job)?.cancel()
        fragmentScopeGeneration++
        fragmentScope = CoroutineScope(Dispatchers.Main.immediate + SupervisorJob(lifecycleScope.coroutineContext[Job]))
        val view = inflater.inflate(R.layout.fragment_modern_series_layout, container, false)
        titleView = view.findViewById(R.id.filmTitle)
        subtitleView = view.findViewById(R.id.filmRating)
        filmDuration = view.findViewById(R.id.filmDuration)
        filmQuality = view.findViewById(R.id.filmQuality)
        genreView = view.findViewById(R.id.filmGenre)
        castView = view.findViewById(R.id.filmReleaseYear)
        descriptionView = view.findViewById(R.id.filmDescription)
        directorView = view.findViewById(R.id.filmDirector)
        castView3 = view.findViewById(R.id.filmCast)

        posterView = view.findViewById(R.id.filmWallpaper)
        extraView = view.findViewById(R.id.filmCountryFlag)
        castView2 = view.findViewById(R.id.filmHeaderFlag)
        filmStarIcon = view.findViewById(R.id.filmStarIcon)
        backdropImage = view.findViewById(R.id.filmQualityLogo)

        playerContainer = view.findViewById(R.id.trailerContainer)
        playerView = view.findViewById(R.id.trailerPlayerView)
        backgroundGradientLeft = view.findViewById(R.id.backgroundGradientLeft)
        backgroundGradientBottom = view.findViewById(R.id.backgroundGradientBottom)
        ambilightGlow = view.findViewById(R.id.ambilightGlow)

        detailPanel = view.findViewById(R.id.fixedTopSection)
        contentPanel = view.findViewById(R.id.filmInfoPanel)
        actionButtonsContainer = view.findViewById(R.id.actionButtonsContainer)
        backButton = view.findViewById(R.id.btnZuruck)
        playButton = view.findViewById(R.id.btnAbspielen)
        favoriteButton = view.findViewById(R.id.btnFavoriten)
        detailsButton = view.findViewById(R.id.btnTrailer)
        removeRecentButton = view.findViewById(R.id.btnRemoveRecent)

        // Phones size the panel, the search header and the description, director and cast texts
        // from DimensionRange ratios of the screen.
        if (isPhone()) {
            val layoutMetrics = DimensionRange(11, requireContext(), view)
            val params = detailPanel.layoutParams
            params.height = computePlayerHeight()
            detailPanel.layoutParams = params
            applyPlayerLayoutSizes(layoutMetrics, { id -> view.findViewById(id) }, { contentPanel }, { titleView })

            view.findViewById<ViewGroup?>(R.id.searchHeader)?.let { header ->
                scaleGroupLayout(header, DimensionRange(11, requireContext(), view))
            }
            descriptionView.setTextSize(TypedValue.COMPLEX_UNIT_SP, layoutMetrics.resolveTextDimension(0.031f, 10f, 14f))
            descriptionView.setLineSpacing(0f, 1.08f)

            val phoneDetailText = layoutMetrics.resolveTextDimension(0.029f, 9.5f, 13f)
            directorView.setTextSize(TypedValue.COMPLEX_UNIT_SP, phoneDetailText)
            castView3.setTextSize(TypedValue.COMPLEX_UNIT_SP, phoneDetailText)
        }

        backButton.setOnClickListener(ActionClickListener2(this, 10))
        playButton.setOnClickListener(ActionClickListener2(this, 0))
        favoriteButton.setOnClickListener(ActionClickListener2(this, 1))
        detailsButton.setOnClickListener(ActionClickListener2(this, 2))
        removeRecentButton.setOnClickListener(ActionClickListener2(this, 3))

        // One key listener serves all action buttons: up goes to the grid, back goes through
        // handleBack.
        val actionButtonKeyListener = View.OnKeyListener { v, keyCode, event -> handleActionButtonKey(v, keyCode, event) }
        backButton.setOnKeyListener(actionButtonKeyListener)
        playButton.setOnKeyListener(actionButtonKeyListener)
        favoriteButton.setOnKeyListener(actionButtonKeyListener)
        detailsButton.setOnKeyListener(actionButtonKeyListener)
        removeRecentButton.setOnKeyListener(actionButtonKeyListener)

        // The ring is linked once here, and again whenever updateRemoveButton changes which
        // buttons show.
        linkFocusRing()

        categoriesRecyclerView = view.findViewById(R.id.categoriesRecyclerView)
        // The rows list is the list the focus restores post on, the banner that dims under the
        // open panel and the list laid out below the header; the header flag shows the title's
        // country. The error state is the loadingView the load hides first.
        episodeList = categoriesRecyclerView
        bannerList = categoriesRecyclerView
        resultsList = categoriesRecyclerView
        flagView = castView2
        loadingContainer = view.findViewById(R.id.loadingContainer)
        emptyStateView = view.findViewById(R.id.seriesLoadErrorContainer)
        loadingView = emptyStateView
        retryButton = view.findViewById(R.id.seriesLoadRetryButton)
        retryButton!!.setOnClickListener(ActionClickListener2(this, 4))

        loadingLogo = view.findViewById(R.id.loading_logo)
        dot1 = view.findViewById(R.id.dot1)
        dot2 = view.findViewById(R.id.dot2)
        dot3 = view.findViewById(R.id.dot3)

        val searchHeader = view.findViewById<LinearLayout?>(R.id.searchHeader)
        searchHeader?.setOnClickListener(ActionClickListener2(this, 5))
        searchHeader?.setOnKeyListener { _, keyCode, event -> handleSearchHeaderKey(keyCode, event) }

        layoutSeasonList(true)

        if (isPhone()) {
            val toggleExpand = ActionClickListener2(this, 9)
            detailPanel.setOnClickListener(toggleExpand)
            posterView.setOnClickListener(toggleExpand)
            playerContainer.setOnClickListener(toggleExpand)
        }

        titleView.text = getString(R.string.modern_series_experience)
        descriptionView.text = ""
        genreView.text = ""
        castView.text = getString(R.string.release_year_info)
        directorView.text = getString(R.string.director_placeholder).replace("...", "")
        subtitleView.text = getString(R.string.rating_placeholder)
        filmDuration.text = getString(R.string.duration_minute_placeholder)
        filmQuality.text = getString(R.string.quality_hd)

        // A controller left from an earlier view is stopped and its handler emptied before the new
        // one starts ticking on its own handler.
        if (::autoPlayController.isInitialized) autoPlayController.let { previous ->
            previous.isActive = false
            (previous.handler as Handler).removeCallbacksAndMessages(null)
        }
        val controller = AutoPlayController(requireContext())
        autoPlayController = controller
        if (!controller.isActive) {
            controller.isActive = true
            (controller.handler as Handler).post { controller.tick() }
        }
        view.findViewById<TextView>(R.id.phoneLiveTvButton).apply {
            if (!isPhone()) { visibility = View.GONE; return@apply }
            visibility = View.VISIBLE
            bringToFront()
            styleBackButton(view, this)
            setOnClickListener { openLiveTv(view) }
        }

        // The rows adapter receives the fragment's categories and itemsByCategory, plus callbacks
        // that route selection, previews, scroll memory and per-category loads back into this
        // fragment.
        rowsModel = MediaRowsAdapter(
            categories,
            itemsByCategory,
            LinkedHashMap<Any, Any>(groupedSeriesByKey),
            LinkedHashMap<Any, Any>(scrollPositions),
            { series, _ -> selectSeries(series as Series) },
            { presentTractivePreview() },
            { populateSeasonList() },
            { rememberScrollPosition() },
            { category, _ -> loadAllSeriesForCategory(category) },
            { updateSearchThumbnails() }
        )
        // On the first view outside glossy mode, pendingFocus is armed with a fresh detachCount
        // token; activate disarms it.
        if (firstLoad) {
            val firstContext = context
            if (firstContext == null || !isGlossyTvMode(firstContext)) {
                rowsModel?.let { adapter ->
                    adapter.detachCount++
                    adapter.pendingFocus = true
                }
            }
        }
        categoriesRecyclerView.layoutManager = LinearLayoutManager(requireContext())
        categoriesRecyclerView.adapter = rowsModel
        categoriesRecyclerView.setHasFixedSize(false)
        categoriesRecyclerView.itemAnimator = null
        categoriesRecyclerView.setItemViewCacheSize(10)
        CenterSnapHelper().attachToRecyclerView(categoriesRecyclerView)
        // Any scroll state change cancels a delayed preview, so scrolling through rows doesn't
        // start trailers.
        categoriesRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                cancelPendingTractivePreview()
            }
        })
        categoriesRecyclerView.setOnKeyListener { _, keyCode, event -> handleRowKey(keyCode, event) }

        // Glossy TV mode builds its own side column and episode grid around the detail panel.
        val tvContext = context
        // Glossy mode rebuilds the screen around a 150dp side column. The panel is 216dp high and
        // starts after the column. The search field, back entry and category list stack in the
        // column, and the eight-column poster grid fills the space under the panel.
        if (tvContext != null && isGlossyTvMode(tvContext)) {
            val rootLayout = view.findViewById<RelativeLayout?>(R.id.contentContainer)
            if (rootLayout != null) {
                val coverWidth = AppHelper.dpToPx(150, tvContext)
                detailPanel.updateLayoutParams<RelativeLayout.LayoutParams> {
                    width = ViewGroup.LayoutParams.MATCH_PARENT
                    height = AppHelper.dpToPx(216, tvContext)
                    marginStart = AppHelper.dpToPx(8, tvContext) + coverWidth
                    topMargin = 0
                }
                contentPanel.updateLayoutParams {
                    width = AppHelper.dpToPx(640, tvContext)
                }
                titleView.maxWidth = AppHelper.dpToPx(560, tvContext)
                genreView.updateLayoutParams<LinearLayout.LayoutParams> {
                    width = LinearLayout.LayoutParams.WRAP_CONTENT
                    weight = 0f
                }
                genreView.maxWidth = AppHelper.dpToPx(260, tvContext)
                filmDuration.maxLines = 1
                filmDuration.setSingleLine(true)
                contentPanel.gravity = Gravity.TOP
                posterView.scaleType = ImageView.ScaleType.FIT_END
                posterView.adjustViewBounds = false
                val playerLayout = playerContainer
                val playerFocus = playerLayout.findViewById<View>(R.id.playerGradientLeft)
                playerBridge = PlayerBridge(playerLayout, playerView, playerFocus)

                contentPanel.setPadding(
                    contentPanel.paddingLeft,
                    AppHelper.dpToPx(10, tvContext),
                    contentPanel.paddingRight,
                    0
                )

                descriptionView.updateLayoutParams<LinearLayout.LayoutParams> {
                    height = ViewGroup.LayoutParams.WRAP_CONTENT
                    weight = 0f
                }
                val titleParent = titleView.parent as? View
                if (titleParent != null) {
                    val titleParentParams = titleParent.layoutParams as? LinearLayout.LayoutParams
                    if (titleParentParams != null) {
                        titleParentParams.topMargin = 0
                        titleParent.layoutParams = titleParentParams
                    }
                }
                titleView.textSize = 19f
                titleView.maxLines = 1
                descriptionView.textSize = 11f
                descriptionView.maxLines = 4
                descriptionView.updateLayoutParams<LinearLayout.LayoutParams> {
                    height = ViewGroup.LayoutParams.WRAP_CONTENT
                    weight = 0f
                }
                directorView.visibility = View.GONE
                castView3.visibility = View.GONE
                actionButtonsContainer.visibility = View.GONE
                actionButtonsContainer.alpha = 1f
                actionButtonsContainer.updateLayoutParams {
                    width = ViewGroup.LayoutParams.MATCH_PARENT
                }
                actionButtonsContainer.gravity = Gravity.CENTER
                actionButtonsContainer.setPadding(0, 0, 0, 0)
                actionButtonsContainer.setBackgroundColor(0)
                backButton.visibility = View.GONE
                backButton.setOnClickListener { focusEpisodeRowDirect() }
                removeRecentButton.visibility = View.GONE
                listOf(playButton, favoriteButton, detailsButton).forEach { button ->
                    button.updateLayoutParams<LinearLayout.LayoutParams> {
                        marginEnd = (8 * tvContext.resources.displayMetrics.density + 0.5f).toInt()
                    }
                }
                UiUtils2.styleButtons(tvContext, playButton, favoriteButton, detailsButton)
                UiUtils2.styleButton(tvContext, backButton)
                UiUtils2.styleButton(tvContext, removeRecentButton)

                glossyCoverPanel = View(tvContext).apply {
                    background = AppHelper.createBackgroundGradient(tvContext)
                    visibility = View.GONE
                    rootLayout.addView(this, RelativeLayout.LayoutParams(coverWidth, RelativeLayout.LayoutParams.MATCH_PARENT))
                }
                glossyEmptyState = addHeaderRow(tvContext, rootLayout, coverWidth)
                glossyEmptyTitle = createBackButton(tvContext).apply {
                    setOnClickListener(ActionClickListener2(this@ModernSeriesFragment, 7))
                    setOnKeyListener { _, keyCode, event -> handleGlossyBackKey(keyCode, event) }
                    val top = RelativeLayout.LayoutParams(coverWidth, AppHelper.dpToPx(34, tvContext)).apply {
                        topMargin = AppHelper.dpToPx(54, tvContext)
                    }
                    rootLayout.addView(this, top)
                }
                val seasonList = createVodRecycler(tvContext)
                rootLayout.addView(seasonList, RelativeLayout.LayoutParams(coverWidth, RelativeLayout.LayoutParams.MATCH_PARENT).apply {
                    topMargin = AppHelper.dpToPx(94, tvContext)
                })
                glossyEmptyMessage = createSearchField(R.string.search_series, tvContext).apply {
                    setOnClickListener(ActionClickListener2(this@ModernSeriesFragment, 5))
                    setOnKeyListener { _, keyCode, event -> handleGlossySearchKey(keyCode, event) }
                    val top = RelativeLayout.LayoutParams(coverWidth, AppHelper.dpToPx(34, tvContext)).apply {
                        topMargin = AppHelper.dpToPx(54, tvContext)
                    }
                    rootLayout.addView(this, top)
                }
                glossySeasonList = seasonList
                categoryAdapter = MediaAdapter(categories) { group, _ -> selectCategory(categories[group as Int].id, false) }.also { it.focusIndex = glossyEmptyMessage!!.id }
                seasonList.adapter = categoryAdapter

                categoriesRecyclerView.visibility = View.GONE
                val episodeGrid = RecyclerView(tvContext, null)
                episodeGrid.id = View.generateViewId()
                episodeGrid.layoutManager = GridLayoutManager(tvContext, 8)
                episodeGrid.itemAnimator = null
                episodeGrid.clipChildren = false
                episodeGrid.clipToPadding = false
                // Draws the focused child last.
                episodeGrid.setChildDrawingOrderCallback { childCount, drawingPosition ->
                    val focusedIndex = episodeGrid.focusedChild?.let { episodeGrid.indexOfChild(it) } ?: -1
                    // Example with 5 children and focus on index 1: drawing positions 0 to 4 map
                    // to 0, 2, 3, 4, 1, so the focused poster is drawn last, above its neighbours.
                    when {
                        focusedIndex < 0 -> drawingPosition
                        drawingPosition == childCount - 1 -> focusedIndex
                        drawingPosition >= focusedIndex -> drawingPosition + 1
                        else -> drawingPosition
                    }
                }
                episodeGrid.overScrollMode = View.OVER_SCROLL_NEVER
                episodeGrid.setPadding(AppHelper.dpToPx(12, tvContext), AppHelper.dpToPx(24, tvContext), AppHelper.dpToPx(24, tvContext), AppHelper.dpToPx(48, tvContext))
                episodeGrid.isFocusable = true
                rootLayout.addView(episodeGrid, RelativeLayout.LayoutParams(-1, -1).apply {
                    addRule(RelativeLayout.BELOW, R.id.fixedTopSection)
                    marginStart = AppHelper.dpToPx(12, tvContext) + coverWidth
                    marginEnd = AppHelper.dpToPx(8, tvContext)
                    bottomMargin = AppHelper.dpToPx(10, tvContext)
                })
                glossyEpisodeGrid = episodeGrid
                gridView = episodeGrid
                enableSideFocus(episodeGrid) { glossyEmptyTitle }
                applyTvGridLayout(episodeGrid)
                countView = createGridCountLabel(rootLayout)
                // Right from the column goes to the grid and left from the grid to the column;
                // enableSideFocus above sends left from the grid's first column to the back entry.
                seasonList.nextFocusRightId = episodeGrid.id
                episodeGrid.nextFocusLeftId = seasonList.id

                view.findViewById<View?>(R.id.searchHeader)?.visibility = View.GONE
                applyLayout()
                autoplayHandle?.detach()
                // autoplayHandle exists only when the panel height can already be computed, and
                // then keeps the height in step through refreshDetailPanelHeight.
                autoplayHandle = if (computeDetailPanelHeight(view, isDetailAreaVisible()) == null) null
                else AutoplayHandle(view) { refreshDetailPanelHeight(view) }
                val panelParams = detailPanel.layoutParams
                panelParams.height = computeDetailPanelHeight(view, false) ?: panelParams.height
                detailPanel.layoutParams = panelParams
            }
        }

        if (isGlossyTvMode(requireContext())) {
            // hasLoaded follows whether categories already hold more than one row;
            // showOverlay(false) needs it before hiding the overlay.
            hasLoaded = categories.size > 1
            activeCategoryKey = "recently_added_week"
            view.post { showOverlay(true) }
        }
        // The root takes focus and routes its keys through handleRootKey.
        view.isFocusableInTouchMode = true
        view.requestFocus()
        view.setOnKeyListener { _, keyCode, event -> handleRootKey(keyCode, event) }
        showOverlay(true)
        loadSeries()
        return view
    }

    /**
     * Tears down everything tied to this view. Counters are bumped to invalidate queued work, and
     * jobs and animators are cancelled. Controllers are detached, Glide requests cleared and the
     * fullscreen overlay closed. stopTrailer runs after super and releases the player.
     */
    override fun onDestroyView() {
        generation += 1
        viewState = null
        refreshJob?.cancel()
        refreshJob = null
        viewScope?.let { it.coroutineContext[Job]?.cancel() }
        loadedRows.clear()
        if (::autoPlayController.isInitialized) {
            autoPlayController.running = false
            (autoPlayController.handler as Handler).removeCallbacksAndMessages(null)
            autoPlayController.callback = null
        }
        activate()
        MediaCheckpointLogger.logCheckpoint("series", "destroy_view")
        stopPulseAnimation()
        categoryListener?.detach()
        categoryListener = null
        contentView = null
        focusMemory.view = null
        autoplayHandle?.detach()
        autoplayHandle = null
        playing = false
        active = false
        isDataLoaded = false
        stateTick++
        if (::rowsModel.isInitialized) {
            rowsModel.detachCount++
            rowsModel.pendingFocus = false
        }
        loadJob?.cancel()
        loadJob = null
        rowsByKey.clear()
        playerBridge?.let { it.listener = null; it.container.removeOnLayoutChangeListener(it.resolveListener) }
        playerBridge = null
        scrollState++
        posterTarget?.let { Glide.with(this).clear(it) }
        posterTarget = null
        if (::posterView.isInitialized) {
            val requests = Glide.with(this)
            requests.clear(posterView)
        }
        episodesJob?.cancel()
        if (::favoriteJob.isInitialized) favoriteJob.cancel()
        trailerJob?.cancel()
        lastQuery = null
        searchPanel = null
        searchActive = false
        // backAction is invoked, not just cleared, so a fullscreen trailer overlay is removed from
        // the activity content together with the view.
        backAction?.invoke()
        backAction = null
        autoplayRestore?.let { mainHandler.removeCallbacks(it) }
        autoplayRestore = null
        fadeAnimator?.cancel()
        fadeAnimator = null
        pulseAnimator?.cancel()
        pulseAnimator = null
        if (::episodeList.isInitialized) episodeList.adapter = null
        super.onDestroyView()
        delayedRestore?.let { mainHandler.removeCallbacks(it) }
        delayedRestore = null
        stopTrailer()
        SeriesScreenHolder.current = null
    }

    /**
     * Hidden: stops focus work and the trailer and drops the delayed restore. Shown again:
     * restores focus from savedFocusView and the focused item; outside glossy mode a second
     * FocusRestorer runs 250ms later.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        if (hidden) {
            activate()
        }
        if (hidden) {
            categoryListener?.cancelPending()
        }
        super.onHiddenChanged(hidden)
        if (hidden) {
            if (::rowsModel.isInitialized) {
                rowsModel.focusController?.stop()
            }
            isFragmentHidden = true
            try {
                stopTrailer()
            } catch (e: Exception) {
            }
            delayedRestore?.let { mainHandler.removeCallbacks(it) }
            delayedRestore = null
        } else {
            isFragmentHidden = false
            val focusView = savedFocusView
            val itemId: Int? = focusedItem?.getSeriesId()
            restoreFocus(focusView, itemId)
            val context = context
            if (context == null || !AppHelper.isGlossyTvMode(context)) {
                episodeList.postDelayed(FocusRestorer(this, view, focusView, focusView, itemId, 0), 250L)
            }
            savedFocusView = null
        }
    }

    /**
     * Unregisters from the favorites store and the watch cache listeners so they don't call back
     * while paused, cancels the shelf load and stops the trailer; onResume registers again.
     */
    override fun onPause() {
        activate()
        categoryListener?.cancelPending()
        loadJob?.cancel()
        loadJob = null
        if (::rowsModel.isInitialized) {
            rowsModel.focusController?.stop()
        }
        super.onPause()
        context?.let {
            SeriesFavoritesStore.getInstance(it).listeners.remove(this)
            (WatchCacheManager.swatchPool.provideCacheStore(it).counts as MutableList<Any>).remove(this)
        }
        try {
            stopTrailer()
        } catch (e: Exception) {
            Log.e(TAG, "Error stopping TrailerManager", e)
        }
    }

    /**
     * Registers as a listener, with a contains check that avoids duplicates, and rebuilds the
     * recently watched row. In glossy mode it focuses play on a tall panel, or reselects
     * selectedId's poster when the panel is open. The other layout restarts the trailer of an open
     * detail. With rows present it checks for catalogue changes.
     */
    override fun onResume() {
        super.onResume()
        context?.let {
            val listeners = SeriesFavoritesStore.getInstance(it).listeners
            if (!listeners.contains(this)) {
                listeners.add(this)
            }
            val cacheListeners = WatchCacheManager.swatchPool.provideCacheStore(it).counts as MutableList<Any>
            if (!cacheListeners.contains(this)) {
                cacheListeners.add(this)
            }
        }
        if (isVisible) {
            isHidden
        }
        updateSeriesList()
        val context1 = context
        if (context1 != null && AppHelper.isGlossyTvMode(context1)) {
            if (expanded) {
                focusPrimaryButton(this)
            } else if (canPlay) {
                // Index of selectedId in the category, or defaultIndex when the series isn't
                // listed.
                val list = itemsByCategory[category] as List<Series>?
                val iterator = (list ?: emptyList()).iterator()
                var index = 0
                var foundIndex = -1
                while (true) {
                    if (!iterator.hasNext()) {
                        break
                    }
                    if (iterator.next().getSeriesId() == selectedId) {
                        foundIndex = index
                        break
                    }
                    index++
                }
                var integer: Int? = foundIndex
                if (foundIndex < 0) {
                    integer = null
                }
                selectPoster(integer ?: defaultIndex)
            }
        } else if (hasContent) {
            val item = currentItem
            if (item != null) {
                val activePlayer: Player? = player
                if (activePlayer == null || !activePlayer.isPlaying) {
                    startPlayback(this, item, false, 6)
                }
            }
            view?.post(ScreenRefreshTask(this, 0))
        }

        if (::rowsModel.isInitialized && categories.isNotEmpty()) {
            getScope().launch { checkForUpdates() }
        }
    }

    /**
     * Stops the trailer whenever the screen is no longer visible.
     */
    override fun onStop() {
        MediaCheckpointLogger.logCheckpoint("series", "stop")
        super.onStop()
        stopTrailer()
    }

    /**
     * Favorite changes are observed for the view's lifetime only.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val viewLifecycleOwner = getViewLifecycleOwner()
        viewLifecycleOwner.observeFavoriteChanges(favorites::observeChanges) { FragmentViewLambda(this, 9).invoke() }
    }

    // ===== Members other classes call =====

    /** Binds [series] to the detail panel without opening it; [title] replaces the cleaned name. */
    fun showSeriesInfo(series: Series, title: String?, expand: Boolean) {
        // currentItem2 is set before binding, so later checks against it refer to this series.
        currentItem2 = series
        bindDetails(series, true)
        if (!title.isNullOrBlank() && title != series.name) titleView.text = title
        if (expand) showDetailPanel()
    }

    fun showDetailPanel() = setPanelShown(true)

    fun hideDetailPanel() = setPanelShown(false)

    /** expanded is the tall panel with the back button; collapseDetails grows it, expandDetails shrinks it. */
    fun setPanelExpanded(expand: Boolean) {
        if (expand) collapseDetails() else if (expanded) expandDetails(false)
    }

    /**
     * The first grid that exists: the glossy grid, then the others.
     */
    fun focusGrid() {
        (glossyEpisodeGrid ?: gridRecycler ?: seriesGrid)?.requestFocus()
    }

    /** Inline trailer previews play on TV screens; phones open the panel first. */
    fun isPreviewEnabled(): Boolean = context != null && !isPhone()

    fun canPlayPreview(): Boolean = isPreviewEnabled() && isPlaybackVisible()

    /**
     * Claims the trailer slot for series. It returns if another trailer request came after the
     * preview was scheduled; otherwise it marks the series as current and visible, which
     * loadTrailer requires.
     */
    suspend fun loadPreview(series: Series, seq: Int) {
        if (seq != playbackSeq) return
        currentItem2 = series
        currentEpisodeId = series.seriesId
        isOverlayVisible = true
        loadCachedSeries(this, series, seq)
    }

    /**
     * Stops the preview and, through stopTrailer, releases the player.
     */
    fun stopPreview() {
        previewJob?.cancel()
        previewJob = null
        previewSeriesId = null
        previewAttached = false
        stopTrailer()
    }

    /** Opens the detail panel of [series] (the second selection of the same poster). */
    fun selectSeries(series: Series) {
        expandedSeries = series
        isExpanded = true
        showDetail(series)
    }

    fun setHeaderVisible(visible: Boolean) {
        view?.findViewById<View>(R.id.searchHeader)?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /** The panel's collapsed height: the computed sheet height, else 300dp. */
    fun detailPanelHeight(): Int =
        view?.let { IndexMath.computeSheetWidth(it, true) } ?: AppHelper.dpToPx(300, requireContext())

    fun setLoading(loading: Boolean) = showOverlay(loading)

    /**
     * When the view can't take focus yet, e.g. before layout, one retry is posted and runs only if
     * the fragment is still attached.
     */
    fun requestFocusSafely(target: View?) {
        if (target == null || !isAdded) return
        target.isFocusableInTouchMode = true
        if (!target.requestFocus()) target.post { if (isAdded) target.requestFocus() }
    }

    /** The leanback (non-glossy) layout: the rows list takes focus again. */
    fun showLeanbackLayout(): Boolean {
        if (!isAdded) return false
        setPanelShown(false)
        setCompactLayout(false)
        categoriesRecyclerView.visibility = View.VISIBLE
        restoreGridFocus()
        return true
    }

    fun currentCatalogue(): CachedRow? = findCachedRow()

    /** The recently watched row, first after the weekly one. */
    fun showRecentSeries(root: View, series: List<Series>) {
        if (view !== root || !isAdded) return
        updateSeasonEntry("recently_watched", getString(R.string.recently_watched), series)
    }

    /**
     * Series without a category id are grouped under the empty key.
     */
    fun processResponseData(response: Response<*>): Map<String, List<Series>> {
        @Suppress("UNCHECKED_CAST")
        val all = response.body() as List<Series>? ?: return emptyMap()
        return all.groupBy { it.categoryId ?: "" }
    }

    /** Fills the rows from the catalogue grouped by category, when the view and account are still the same. */
    fun prepareUi(root: View?, fragment: ModernSeriesFragment, token: String, groups: Map<String, List<Series>>) {
        // Results are dropped when the view or account changed. Only rows already in categories
        // are filled; groups without a row are ignored. A copy of categories is iterated, so the
        // list may change during the loop.
        if (root == null || fragment.view !== root || token != serverUrl + "\u0000" + username) return
        for (category in ArrayList(categories)) {
            val items = groups[category.id] ?: continue
            itemsByCategory[category.id] = items
            cachedGroups[category.id] = items
            rowsModel.updateCategorySeries(category.id, items)
        }
        onLoadFinished()
    }

    fun setSidePanelVisible(visible: Boolean) {
        glossyCoverPanel?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * Cancels a delayed preview, clears panelPlaying and stops the trailer.
     */
    fun stopPanelPlayback() {
        pendingPlay?.let(handler::removeCallbacks)
        pendingPlay = null
        panelPlaying = false
        stopTrailer()
    }

    fun updateActionButtons() {
        currentSeriesItem?.let { updateFavoriteLabel(it) }
        updateRemoveButton()
    }

    fun isPanelOpen(): Boolean = canPlay

    /** The panel of the grid selection, with its trailer. */
    fun showGridPanel(series: Series) {
        if (!isPlaybackVisible() || currentSeriesItem?.seriesId != series.seriesId) return
        lastSeriesId = series.seriesId
        panelPlaying = true
        showTrailer(series, true)
        updateActionButtons()
    }

    /** Starts the trailer of [series] in the panel; without [now] it waits briefly so fast scrolling starts none. */
    fun showTrailer(series: Series, now: Boolean = false) {
        if (!isPlaybackVisible()) return
        // The new token invalidates every older request.
        val seq = ++playbackSeq
        currentItem2 = series
        currentEpisodeId = series.seriesId
        trailerJob?.cancel()
        // DelayedCheckRunner waits, then loads the trailer if this is still the series shown.
        trailerJob = getScope().launch { DelayedCheckRunner(if (now) 0L else 800L, this@ModernSeriesFragment, series, seq).run() }
    }

    fun closeSearch() {
        isSearchActive = false
        searchScreen?.root?.visibility = View.GONE
    }

    /**
     * The selected category, or the first row when it isn't listed, is scrolled to and focused
     * after layout; without a view holder the list itself takes focus.
     */
    fun restoreCategoryFocus() {
        val list = categoryList ?: return
        val index = categories.indexOfFirst { it.id == selectedCategoryId }.coerceAtLeast(0)
        list.scrollToPosition(index)
        list.post { (list.findViewHolderForAdapterPosition(index)?.itemView ?: list).requestFocus() }
    }

    fun updateRowsTransition() = updateRowsBackground()

    /** Focus back on [target] (an action button) after the content changed. */
    fun reloadContent(target: View?) {
        if (target != null && target.isShown) requestFocusSafely(target) else focusPlayButton()
    }

    /** A row's slot: the fixed leading rows first, the others after them in panel order. */
    fun shelfPosition(key: String): Int {
        // Any other listed row keeps its index, and an unknown key goes to the end.
        if (key == "recently_added_week" || key == "recently_watched" || key == "favorites") return computeOffsetZero(key)
        return categories.indexOfFirst { it.id == key }.takeIf { it >= 0 } ?: categories.size
    }

    fun showFavoriteDialog(series: Series) {
        // toggle returns the new state: true means the series is now a favorite, so the label
        // offers removal.
        val added = favorites.toggle(series)
        val text = getString(if (added) R.string.remove_favorites else R.string.to_favorites)
        setFavoriteLabel(text, added)
    }

    fun handleActionButtonKey(v: View, keyCode: Int, event: KeyEvent): Boolean {
        // Only key-down counts: up returns to the grid, back goes through handleBack, and other
        // keys pass on.
        if (event.action != KeyEvent.ACTION_DOWN) return false
        return when (keyCode) {
            KeyEvent.KEYCODE_DPAD_UP -> { focusGrid(); true }
            KeyEvent.KEYCODE_BACK -> handleBack()
            else -> false
        }
    }

    fun handleSearchHeaderKey(keyCode: Int, event: KeyEvent): Boolean =
        event.action == KeyEvent.ACTION_DOWN && (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) &&
            run { openSeriesSearch(); true }

    fun openLiveTv(root: View) {
        if (view !== root) return
        (activity as? MainActivity)?.selectSection("live_tv", true)
    }

    fun presentTractivePreview() {
        currentSeriesItem?.let { showTrailer(it) }
    }

    fun cancelPendingTractivePreview() {
        pendingPlay?.let(handler::removeCallbacks)
        pendingPlay = null
    }

    fun populateSeasonList() = layoutSeasonList(true)

    /**
     * Only the first visible row is stored, under key 0.
     */
    fun rememberScrollPosition() {
        val list = categoriesRecyclerView
        val lm = list.layoutManager as? LinearLayoutManager ?: return
        scrollPositions[0] = lm.findFirstVisibleItemPosition()
    }

    fun loadAllSeriesForCategory(key: Any?) {
        categories.firstOrNull { it.id == key }?.let { loadShelfItems(it) }
    }

    /** A row's scrolling settled: the poster loads paused during the fling go on. */
    fun updateSearchThumbnails() {
        if (isAdded) Glide.with(this).resumeRequests()
    }

    fun handleRowKey(keyCode: Int, event: KeyEvent): Boolean =
        keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_DOWN && handleBack()

    fun handleRootKey(keyCode: Int, event: KeyEvent): Boolean = handleRowKey(keyCode, event)

    fun focusEpisodeRowDirect() {
        // requestFocus returns a Boolean, so the grid fallback runs only when there is no
        // episodeList2.
        episodeList2?.requestFocus() ?: focusGrid()
    }

    fun handleGlossyBackKey(keyCode: Int, event: KeyEvent): Boolean =
        event.action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && run { focusGrid(); true }

    fun handleGlossySearchKey(keyCode: Int, event: KeyEvent): Boolean = handleGlossyBackKey(keyCode, event)

    /** The glossy side column's pick: that category's grid. */
    fun selectCategory(key: String, showPanel: Boolean) {
        if (searchActive) showRecentWeek()
        category = key
        selectedCategoryId = key
        categoryAdapter?.setSelection(key)
        showCategory(showPanel)
        categories.firstOrNull { it.id == key }?.let { if (itemsByCategory[key].isNullOrEmpty()) loadShelfItems(it) }
    }

    /** Left from the grid's first column goes to the side column ([side]). */
    fun enableSideFocus(grid: RecyclerView, side: () -> View?) {
        // Left on a first-column poster moves focus to the side view. Example with 8 columns:
        // positions 0, 8 and 16 form the first column, since position % 8 == 0. Other keys and
        // columns pass on.
        grid.setOnKeyListener { _, keyCode, event ->
            if (event.action != KeyEvent.ACTION_DOWN || keyCode != KeyEvent.KEYCODE_DPAD_LEFT) return@setOnKeyListener false
            val focused = grid.findFocus() ?: return@setOnKeyListener false
            val item = grid.findContainingItemView(focused) ?: return@setOnKeyListener false
            val span = (grid.layoutManager as? GridLayoutManager)?.spanCount ?: 1
            if (grid.getChildAdapterPosition(item) % span == 0) side()?.requestFocus() == true else false
        }
    }

    /** The panel height for the visible detail area, or null before the root is measured. */
    fun computeDetailPanelHeight(root: View, visible: Boolean): Int? = IndexMath.computeSheetWidth(root, !visible)

    fun isDetailAreaVisible(): Boolean = expanded

    fun refreshDetailPanelHeight(root: View) {
        // Writes the height only when it changed, which avoids needless layout passes.
        val height = computeDetailPanelHeight(root, isDetailAreaVisible()) ?: return
        if (detailPanel.layoutParams.height != height) detailPanel.updateLayoutParams { this.height = height }
    }

    fun loadSeries() = loadData()

    /** Focus back where it was when the fragment was shown again. */
    fun restoreFocus(focusView: View?, seriesId: Int?) {
        restoreFocusAfterLayout(focusView, seriesId)
    }

    /** The week's additions as the first row; the first of them fills the panel. */
    fun showRecentlyAdded(series: List<Series>) {
        if (!isAdded) return
        updateSeasonEntry("recently_added_week", getString(R.string.this_week_additions), series)
        showOverlay(false)
        (activity as? MainActivity)?.fadeOutOverlay()
        series.firstOrNull()?.let { first ->
            currentItem2 = first
            showSeriesInfo(first, first.name, false)
        }
    }

    /**
     * The account's catalogue indexed by series id; FocusRestoreTask keeps it as
     * cachedEntry (the row filter of findCachedRow) when the view and account are still the same.
     */
    @Suppress("UNCHECKED_CAST")
    suspend fun loadCachedRow() {
        // The view is captured before the suspending fetch and handed to FocusRestoreTask together
        // with the account key.
        val root = view
        val key = "$server\u0000$username"
        val all = fetchSeriesCatalogue(false, false).body() ?: return
        val index = withContext(Dispatchers.Default) { CategoryProvider(all.associateBy { it.seriesId }) }
        withContext(Dispatchers.Main, app.core.FocusRestoreTask(root, this, key, index, null) as suspend CoroutineScope.() -> Any?)
    }

    /** On resume: reloads the catalogue when the panel's series changed meanwhile. */
    suspend fun checkForUpdates() {
        val root = view ?: return
        // Without a cached catalogue there is nothing to compare, so the call returns.
        val items = cachedSeries?.takeIf { hasCachedSeries } ?: return
        refreshSeriesMetadata(root, "$server\u0000$username", items)
    }

    /** get_series_info of [series] for this account (seasons and episodes). */
    suspend fun requestSeriesInfo(series: Series, username: String, password: String): Response<ApiBody> =
        AuthorizedRequest(this, username, password, series).execute()!!

    // The category load's progress (SeriesContentLoader).
    var isLoadingSeries = false
    /**
     * Thread-safe types hold the loaded count and ids, so loaders can update them from any thread.
     */
    var totalCategoryCount = 0
    val loadedCategoryCount = java.util.concurrent.atomic.AtomicInteger(0)
    val loadedCategoryIds: MutableSet<String> = Collections.synchronizedSet(HashSet())

    /** Every category is in: the series waiting for the "all" row go there, or it goes. */
    fun triggerAggregation() = showPendingOrEmpty()

    fun loadCategoryContent(category: Category) = loadShelfItems(category)

    /** The category load failed: the overlay goes and the error state shows when nothing is listed. */
    fun onLoadFailed() {
        isLoadingSeries = false
        onLoadFinished()
    }

    /** The "position / total" label over the glossy grid's top end. */
    fun createGridCountLabel(root: RelativeLayout): TextView {
        // Starts hidden; updateEpisodeCount shows it with its first text.
        val ctx = root.context
        val label = TextView(ctx).apply {
            setTextColor(Color.WHITE)
            textSize = 12f
            visibility = View.GONE
        }
        val params = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            addRule(RelativeLayout.ALIGN_PARENT_END)
            addRule(RelativeLayout.BELOW, R.id.fixedTopSection)
            marginEnd = AppHelper.dpToPx(12, ctx)
        }
        root.addView(label, params)
        return label
    }

    /**
     * Static entry points the helper classes call. Most forward to the fragment they are given,
     * while loadCachedSeries, refreshFocusedItem and loadSeries hold their own logic.
     */
    companion object {
        /** The fullscreen trailer's exit (FullscreenExitAction, the exit button and key): the player goes back inline. */
        @JvmStatic
        fun exitTrailerFullscreen(fragment: ModernSeriesFragment, layout: FrameLayout, player: ExoPlayer, view: PlayerView) {
            fragment.exitFullscreen(layout, player, view)
        }

        /**
         * Same as exitTrailerFullscreen.
         */
        @JvmStatic
        fun restorePlayer(fragment: ModernSeriesFragment, layout: FrameLayout, player: ExoPlayer, view: PlayerView) {
            fragment.exitFullscreen(layout, player, view)
        }

        /** The list listeners' name for refreshFocusedItem (80 ms throttle). */
        @JvmStatic
        fun refreshThrottled(fragment: ModernSeriesFragment) {
            refreshFocusedItem(fragment)
        }

        /** A category's series arrived: the grid focus restore runs if one is due. */
        @JvmStatic
        fun loadFirstRow(fragment: ModernSeriesFragment) {
            fragment.restoreGridFocus()
        }

        /** Focus on the panel's first action: play. */
        @JvmStatic
        fun focusPrimaryButton(fragment: ModernSeriesFragment) {
            fragment.focusPlayButton()
        }

        /** The trailer of [series] in the panel, at once when [now]; mask is the defaults' mask of the callers. */
        @JvmStatic
        fun startPlayback(fragment: ModernSeriesFragment, series: Series, now: Boolean, mask: Int) {
            fragment.showTrailer(series, now)
        }

        /** Shows [series] in the panel as the focused poster. */
        @JvmStatic
        fun bindMediaItem(fragment: ModernSeriesFragment, series: Series) {
            fragment.showSeriesInfo(series, series.name, false)
        }

        /**
         * Resolves the trailer for a preview. The trailer URL is looked up on the IO dispatcher
         * and dropped if playbackSeq or the selection changed. Otherwise it is stored on the
         * series and passed through NativeUtils.constructTrailerUrl on IO. loadTrailer gets both
         * results, prefers the constructed one when it isn't null, and checks the token again.
         */
        @JvmStatic
        suspend fun loadCachedSeries(fragment: ModernSeriesFragment, series: Series, seq: Int) {
            val context = fragment.getContext()?.getApplicationContext() ?: return
            val url = withContext(Dispatchers.IO) { SeriesTrailerLoader(series, context).load(this) } ?: return

            // Drop the result if a newer request started or the focused series changed
            if (seq != fragment.playbackSeq) {
                return
            }
            val safeHeader = fragment.currentItem2
            if (safeHeader == null || safeHeader.getSeriesId() != series.getSeriesId()) {
                return
            }
            series.setYoutubeTrailer(url)
            val meta: String? = withContext(Dispatchers.IO) { NativeUtils.constructTrailerUrl(url) }


            fragment.loadTrailer(series, url, meta, seq)
        }

        /**
         * Phone only, throttled to one run per 80ms: calls at 1000ms and 1050ms uptime run once,
         * and one at 1090ms runs again. It cancels pendingRunnable. An open detail without a
         * selection is closed; otherwise the current selection's trailer starts at once.
         */
        @JvmStatic
        fun refreshFocusedItem(fragment: ModernSeriesFragment) {
            if (!fragment.isAdded || !fragment.isPhone()) {
                return
            }
            // Throttle repeated refreshes
            val nowMs = SystemClock.uptimeMillis()
            if (nowMs - fragment.lastRefreshMillis < 80L) {
                return
            }
            fragment.lastRefreshMillis = nowMs
            fragment.pendingRunnable?.let { runnable ->
                fragment.mainHandler.removeCallbacks(runnable)
            }
            fragment.pendingRunnable = null
            if (fragment.hasContent && !fragment.hasSelection) {
                fragment.showPlayer()
                return
            }
            fragment.currentItem2?.let { item ->
                startPlayback(fragment, item, true, 4)
            }
        }

        /**
         * Loads the catalogue and the weekly additions, and a call made while a load runs returns
         * at once. Unless this is a server switch, cached weekly additions show first. Then the
         * catalogue is fetched, forced on a server switch, stored, and an active search is rerun.
         * The weekly list is then filtered and prepared on a background dispatcher and shown.
         * Cancellation propagates, other failures are logged and handled on the main thread, and
         * seriesLoading is cleared in finally.
         */
        @JvmStatic
        suspend fun loadSeries(fragment: ModernSeriesFragment, isServerSwitch: Boolean) {
            if (fragment.seriesLoading) {
                return
            }
            fragment.seriesLoading = true
            try {

                try {
                    // One week ago, in seconds
                    val cutoff = (System.currentTimeMillis() / 1000) - (7 * 24 * 60 * 60)

                    if (!isServerSwitch) {
                        val dataCache = DataCacheManager.INSTANCE
                        val cachedRecents = withContext(Dispatchers.IO) {
                            @Suppress("UNCHECKED_CAST") (RecentlyAddedWeekLoader(fragment.requireContext().applicationContext, null) as suspend CoroutineScope.() -> List<Series>?).invoke(this)
                        }

                        if (!cachedRecents.isNullOrEmpty()) {
                            withContext(Dispatchers.Main) { fragment.showRecentlyAdded(cachedRecents) }
                        }
                    }


                    try {
                        // requireCatalogue is true, so fetchSeriesCatalogue skips the disk-only
                        // answer. It goes to the network unless memory data and a catalogue index
                        // already exist.
                        val response = fragment.fetchSeriesCatalogue(isServerSwitch, true)
                        if (response.isSuccessful) {
                            val body = response.body()
                            val allSeries = body ?: emptyList<Series>()

                            if (allSeries.isNotEmpty()) {
                                fragment.cachedSeries = allSeries
                                fragment.hasCachedSeries = true
                                if (fragment.searchActive && fragment.isAdded) {
                                    fragment.loadShelf(fragment.searchPanel?.query ?: "", false)
                                }
                            }
                            // FilterRecentItems gets the cutoff computed above: now in epoch
                            // seconds minus 7 × 24 × 60 × 60 = 604800, one week.
                            val recentList = withContext(Dispatchers.Default) {
                                @Suppress("UNCHECKED_CAST") (FilterRecentItems(allSeries, fragment, cutoff, null) as suspend CoroutineScope.() -> List<Series>).invoke(this)
                            }
                            val showList = withContext(Dispatchers.Default) {
                                @Suppress("UNCHECKED_CAST") (ListForEachCoroutine(null, fragment, recentList) as suspend CoroutineScope.() -> List<Series>).invoke(this)
                            }

                            withContext(Dispatchers.Main) { fragment.showRecentlyAdded(showList) }
                        }
                    } catch (e: Exception) {
                        // Cancellation is rethrown so the coroutine really stops; catching it here
                        // would keep a cancelled load going into the error path.
                        if (e is CancellationException) {
                            throw e
                        }
                        android.util.Log.e("ModernSeriesFragment", "Error bulk fetching series", e)

                        withContext(Dispatchers.Main, CoroutineAction(fragment, null) as suspend CoroutineScope.() -> Any?)
                    }


                } catch (e: Exception) {
                    if (e is CancellationException) {
                        throw e
                    }
                    android.util.Log.e("ModernSeriesFragment", "Error in loadRecentlyAddedSeries", e)

                    withContext(Dispatchers.Main, SetFlagCoroutine(fragment, null) as suspend CoroutineScope.() -> Any?)
                }
            } finally {
                fragment.seriesLoading = false
            }
        }
    
    }
}
