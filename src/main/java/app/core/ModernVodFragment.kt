/*
 * Drives a film catalogue screen for television, glossy TV and touch layouts. fetchMovies reads
 * the account's catalogue under a mutex, trying memory first, then disk, then the network. The
 * films are grouped into category rows such as recently added, recently watched and favourites,
 * shown in a category column beside a film grid. Selecting a film fills the details header and may
 * start an inline ExoPlayer trailer over the poster. Generation counters (loadGeneration,
 * posterIndex, loadedPosition) are bumped on each new selection so late image and detail results
 * are ignored. Panel changes run as ValueAnimators, and focus moves go through posted tasks that
 * cancelPendingCallbacks drops.
 */
package app.core

import androidx.core.content.ContextCompat
import app.core.Histogram
import app.core.Histogram as WatchCacheManager
import app.core.BooleanHolder as AnimationFlag
import app.core.DimensionRange as ScreenScaler
import app.core.DimensionRange
import app.core.BooleanHolder
import app.core.PosterAdapter
import app.core.PosterAdapter as MovieAdapter
import app.core.SearchScreen
import app.core.SearchScreen as SearchController
import app.core.RequestSlot
import app.core.RequestSlot as DetailsGate
import app.core.FavoritesManager
import app.core.FavoritesManager as FavoritesStore
import app.core.MediaStateManager
import app.core.MediaStateManager as HistoryStore
import app.core.Histogram as WatchProgressStore
import com.bumptech.glide.RequestManager
import com.renmerix.mooda.tv.R.layout as Layouts
import app.core.TrailerManager as PlayerHolder
import app.core.FocusReturnTask as FocusRestoreTask
import app.core.PlayerBridge as PlayerOverlay
import app.core.PlayerBridge
import app.core.FragmentViewAccessor
import app.core.FragmentViewAccessor as FragmentAction
import app.core.BackdropFinder as BackdropLoader
import app.core.PaletteGlow as GlowController
import app.core.SeasonPagerAdapter as SeasonAdapter
import app.core.LongPressKeyHandler as KeyRepeatHandler
import app.core.FilmDetailsLoader
import app.core.FilmDetailsLoader as MetadataProvider
import app.core.Credentials as VodSession
import app.core.CategoryProvider
import app.core.CategoryProvider as CatalogSnapshot
import app.core.HiddenCategoryManager as AppSettings
import app.core.HiddenCategoryManager as PreferenceStore
import app.core.HiddenCategoryManager
import androidx.core.graphics.drawable.DrawableCompat
import app.core.TrailerManager
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.text.TextUtils
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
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
import androidx.media3.common.util.UnstableApi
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
import com.renmerix.mooda.tv.R
import com.renmerix.mooda.tv.activities.MainActivity
import com.renmerix.mooda.tv.activities.MoviePlayerActivity
import com.renmerix.mooda.tv.utils.NativeUtils
import com.renmerix.mooda.tv.utils.WatchedMovie
import com.renmerix.mooda.tv.utils.observeFavoriteChanges
import app.core.MediaCheckpointLogger.INSTANCE as MediaCheckpointLogger
import java.text.SimpleDateFormat
import java.util.Collections
import java.util.Date
import java.util.Locale
import java.util.regex.Pattern
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import retrofit2.Response

// This part of ModernVodFragment covers the film details panel: showing it,
// moving focus between the category list, the film grid and the action buttons,
// loading films and channel logos, and creating the ExoPlayer instance.
// This file shows part of the ModernVodFragment class: the category and film list
// handling, the details panel, the trailer and the overlay state.
// Fragment that shows the movie catalogue. Its lifecycle callbacks tear down or restore
// views, animations and background jobs as the fragment is hidden, shown, paused or destroyed.
@OptIn(markerClass = [UnstableApi::class])
class ModernVodFragment : Fragment() {
    /**
     * The account credentials, read from the arguments in onCreate with an empty default.
     * Catalogue caches key the account as server, a NUL character, then username. isCurrentRequest
     * compares all three fields against the values a fetch captured when it started.
     */
    lateinit var username: String
    lateinit var password: String
    lateinit var server: String
    /**
     * Holds open details in place: refreshSelection closes open details only while this is false,
     * and closeDetails resets it.
     */
    var detailsLocked: Boolean = false
    @JvmField var forceRefresh: Boolean = false
    var sortEnabled: Boolean? = null
    var stateRestored: Boolean = false
    var lastQuery: String? = null
    var loadJob: Job? = null
    var detailsJob: Job? = null
    var requestEpoch: Int = 0
    var selectedCategoryId: String? = null
    var pendingFocusIndex: Int? = null
    var dpadRepeatCount: Int = 0
    @JvmField var categoryAdapter: MediaAdapter? = null
    var movieAdapter: MovieAdapter? = null
    var selectedPosition: Int = 0
    var lastLoadAt: Long = 0L
    /**
     * While set, a TV click on a film skips the rebind and trailer logic in onMovieClicked and
     * only updates the click tracking.
     */
    var isTrailerExpanded: Boolean = false
    /**
     * Cleared together with trailerFinished and autoplayAllowed whenever a click rearms autoplay
     * for a film; resetTrailerState clears both as well.
     */
    var trailerStarted: Boolean = false
    var trailerFinished: Boolean = false
    var titleText: TextView? = null
    var yearText: TextView? = null
    var ratingText: TextView? = null
    var durationText: TextView? = null
    var genreText: TextView? = null
    var qualityLogo: ImageView? = null
    var plotText: TextView? = null
    var castText: TextView? = null
    var directorText: TextView? = null
    var countryText: TextView? = null
    var releaseText: TextView? = null
    lateinit var posterImage: ImageView
    var trailerLabel: TextView? = null
    lateinit var trailerContainer: FrameLayout
    lateinit var playerView: PlayerView
    var playerOverlay: PlayerOverlay? = null
    var backdropGradient: View? = null
    var topScrim: View? = null
    var bottomScrim: View? = null
    var emptyText: TextView? = null
    lateinit var heroLayout: LinearLayout
    var buttonRow: LinearLayout? = null
    lateinit var detailsPanel: LinearLayout
    lateinit var playButton: Button
    lateinit var trailerButton: Button
    lateinit var favoriteButton: Button
    var resumeButton: Button? = null
    var episodesButton: Button? = null
    // Fields only: setDetailsOpen/setHeroExpanded are the screen's functions of those names.
    @JvmField
    var detailsOpen: Boolean = false
    var detailsFocusIndex: Int? = null
    /**
     * The film whose details panel is open; onMovieClicked compares its id with the clicked film
     * to decide between closing the panel and showing another film.
     */
    var detailsMovie: Film? = null
    var detailsScrim: View? = null
    var listScrim: View? = null
    /**
     * A second player handle, separate from exoPlayer. releasePlayer and resumeTrailer act on this
     * one, while getPlayer2, playTrailer and stopTrailer manage exoPlayer.
     */
    var player: ExoPlayer? = null
    var playingMovie: Film? = null
    lateinit var movieList: RecyclerView
    @JvmField var categoryList: RecyclerView? = null
    var categoryContainer: View? = null
    var searchBar: LinearLayout? = null
    var searchText: TextView? = null
    var countText: TextView? = null
    var searchController: SearchController? = null
    var searchActive: Boolean = false
    var searchQuery: String? = null
    @Volatile

    var allMovies: List<Film>? = null
    @Volatile

    var pagingDone: Boolean = false
    var currentCategoryId: String? = null
    var currentCategoryName: String? = null
    var pagingJob: Job? = null
    @Volatile

    var lastPageAt: Long = 0L
    @Volatile

    var lastPageKey: Pair<*, *>? = null
    @Volatile

    var cachedCategories: List<*>? = null
    var categoriesJob: Job? = null
    var categoriesLoaded: Boolean = false
    var searchJob: Job? = null
    var trailerJob: Job? = null
    var episodes: List<*>? = null
    var episodeAdapter: EpisodeAdapter? = null
    var episodeList: RecyclerView? = null
    var seasonLabel: TextView? = null
    var seasonAdapter: SeasonAdapter? = null
    var trailerUrl: String? = null
    var backdropUrl: String? = null
    var trailerPrepared: Boolean = false
    var seasonIndex: Int = 0
    var backdropLoader: BackdropLoader? = null
    var glowEnabled: Boolean = false
    var glowAnimator: ValueAnimator? = null
    var glowController: GlowController? = null
    var backdropAnimating: Boolean = false
    var backdropAnimator: ValueAnimator? = null
    var autoplayDisabled: Boolean = false
    var returningFromPlayer: Boolean = false
    var pendingScrollTask: Runnable? = null
    var focusTracker: FocusMemory? = null
    var loadingContainer: FrameLayout? = null
    var loadingAnimator: ValueAnimator? = null
    var loadingLogo: View? = null
    var loadingPulse: ObjectAnimator? = null
    var loadingDotFirst: View? = null
    var loadingDotSecond: View? = null
    var loadingDotThird: View? = null
    var loadingIndicator: View? = null
    var loadingShown: Boolean = false
    /**
     * The film last shown in the hero by showMovie. awaitDetails and refreshSelection act only
     * while it still names the same film.
     */
    @JvmField var selectedMovie: Film? = null
    var scrollHelper: TvFocusNavigator? = null
    var unmuteOverlay: View? = null
    var unmuteHintShown: Boolean = false
    /**
     * The id of the previous TV click; onMovieClicked opens details only when a click repeats this
     * id.
     */
    var lastClickedId: Int? = null
    /**
     * Uptime in milliseconds of the last refresh that passed the 80 ms throttle in
     * refreshSelection.
     */
    var lastRefreshAt: Long = 0L
    var lastPlayedUrl: String? = null
    var trailerResumed: Boolean = false
    var keyRepeatHandler: KeyRepeatHandler? = null
    var pendingRefresh: Runnable? = null
    var detailsRefreshPending = false
    /**
     * A posted trailer start; cancelTrailerTimer removes it from mainHandler, and so does a TV
     * click that resumes the running trailer.
     */
    var trailerStartTask: StateDispatchTask? = null
    var detailsOpenTask: StateDispatchTask? = null
    var keyHandled: Boolean = false
    var favoritesStore: FavoritesStore? = null
    var historyStore: HistoryStore? = null
    var progressStore: WatchProgressStore? = null
    var metadataProvider: MetadataProvider? = null
    var imageLoader: RequestManager? = null
    var destroyed: Boolean = false
    val favoriteIds = LinkedHashSet<Int>()
    /**
     * Holds one deferred details load per film key, so callers of awaitDetails that find a load
     * already stored await it instead of starting another.
     */
    val detailsGate = DetailsGate()
    var autoplayAllowed: Boolean = true
    /**
     * The category rows shared by reference with VodCategoryAdapter and the glossy MediaAdapter.
     * updateCategory inserts and moves rows at the index categoryPosition gives, so the special
     * rows stay in front.
     */
    @JvmField val categories = ArrayList<Category>()
    val loadMutex = Mutex()
    var visibleMovies: List<Film> = emptyList()
    val categoryMovies = LinkedHashMap<String, Any>()
    val loadingAnimators = ArrayList<ObjectAnimator>()
    val scrollPositions = LinkedHashMap<String, Int>()
    val focusPositions = LinkedHashMap<String, Int>()
    val detailsCache = LinkedHashMap<Int, Any>()
    /**
     * Off TV on large layouts, remembers the last clicked film key so a repeated click can be told
     * from a new one.
     */
    val selectionTracker = SelectionTracker()

    /**
     * Runs the selection, trailer and menu tasks; onDestroyView removes every callback and message
     * from it.
     */
    val mainHandler = Handler(Looper.getMainLooper())
    val trailerHandler = Handler(Looper.getMainLooper())
    /** Runs the back press window's end (TvKeyListener). */
    @JvmField val delayHandler = Handler(Looper.getMainLooper())
    /**
     * Started with the expanded film's id in expandFilmDetail whenever a different film is
     * expanded.
     */
    val applyDescriptionStyle = RequestSlot()
    var categoryJob: Job? = null
    /**
     * The running search-results update; loadCategoryItems cancels it before starting the next so
     * only the latest query fills the grid.
     */
    @JvmField var prefetchJob: Job? = null
    /**
     * The catalogue-backed search load that enterSearch starts when the catalogue is not in memory
     * yet.
     */
    var fetchJob: Job? = null
    /**
     * The glossy film grid built in onCreateView; most focus, scroll and layout steps return early
     * while it is null.
     */
    @JvmField var activeRecycler: RecyclerView? = null
    /**
     * The grid's PosterAdapter. refreshCategoryList rebuilds it on a category change, and
     * setActionButtonsEnabled toggles its animator off TV.
     */
    var detailsController: PosterAdapter? = null
    val categoryItems = ArrayList<Any?>()
    /**
     * Key of the category the grid shows; it is the search key "glossy_search" while search is
     * open.
     */
    @JvmField var selectedCategory: String? = null
    /**
     * Adapter position of the focused grid item, recorded by onItemSelected and used by
     * collapseFilmDetail to refocus it.
     */
    @JvmField var focusIndex: Int = 0
    var scrollRunner: TaskRunnable3? = null
    /**
     * Whether the glossy details sheet is open. showDetails sets it and collapseFilmDetail and
     * setDetailsOpen(false) clear it; buttons are enabled only while it holds.
     */
    @JvmField var detailsVisible = false
    /**
     * The panel size animator; each new panel animation cancels the previous one first, so only
     * one resizes the panel.
     */
    @JvmField var fadeAnimator: ValueAnimator? = null
    var categoryPager: FocusHelper? = null
    @JvmField
    var heroExpanded = false
    @JvmField var adapterAttached: Boolean = false
    /**
     * The film whose trailer is loaded or playing. stopTrailer and stopTrailerCompletely clear it
     * along with trailerUrl.
     */
    var currentFilm: Film? = null
    @JvmField var currentCategoryKey: String? = null
    /**
     * Non-TV expanded state; toggleFilmDetail collapses when set and expands currentFilm2
     * otherwise.
     */
    var expanded: Boolean = false
    var showHeaderRunnable: Runnable? = null
    /**
     * The one-second selection task posted by scheduleTrailer. Every new selection removes the
     * previous one from mainHandler before posting.
     */
    var pendingFocus: StateDispatchTask? = null
    var pendingSwap: StateDispatchTask? = null
    /**
     * handler and returnHandler are cleared of all callbacks and messages by
     * cancelPendingTrailers.
     */
    val handler = Handler(Looper.getMainLooper())
    val returnHandler = Handler(Looper.getMainLooper())
    var networkChangeListener: MenuHelper? = null
    /**
     * The backdrop's Glide target, created by loadPoster with the posterIndex current at that
     * moment.
     */
    var posterTarget: BackgroundDrawableTarget? = null
    /**
     * Backdrop generation: clearPosterImage bumps it, so a target built with an older value can
     * tell its result is stale.
     */
    @JvmField var posterIndex: Int = 0
    /**
     * The poster bitmap target of updateFilmDetails; clearAdapterImage clears it and bumps
     * loadedPosition.
     */
    var adapter: FragmentImageTarget? = null
    /** The generation of the poster request now shown; a late palette result for another is dropped. */
    @JvmField var loadedPosition: Int = 0
    /**
     * Film id whose trailer may continue after a collapse. It is cleared when another film is
     * selected, the sheet opens, or clearCategoryState runs.
     */
    var lastPosition: Int? = null
    var loadJob2: Job? = null
    var selectedId: Int? = null
    /**
     * Load generation bumped by cancelPendingLoads; loadFilmDetails passes its current value to
     * TrailerLoader through the detailsLoadGeneration getter.
     */
    var loadGeneration: Int = 0
    /**
     * playTrailer refuses to start while this is false; onResume sets it after an expanded detail
     * returns.
     */
    var isActive = false
    /**
     * Set by collapseToHero and consumed by the next onItemSelected, which turns it into the
     * one-shot check flag handed to MenuHelper.
     */
    var isReady = false
    /**
     * Trailer position in milliseconds that pausePlayback saw while the player was playing or
     * ready.
     */
    var clearBackdropImage: Long = 0L
    lateinit var titleView: TextView
    lateinit var directorView: TextView
    lateinit var genreView: TextView
    lateinit var ratingView: TextView
    lateinit var durationView: TextView
    lateinit var descriptionView: TextView
    lateinit var extraInfoView: TextView
    lateinit var subtitleView: TextView
    lateinit var filmQualityLogo: ImageView
    lateinit var actionsLayout: LinearLayout
    lateinit var actionButtonsContainer: LinearLayout
    /**
     * The view that held focus when expandFilmDetail ran.
     */
    @JvmField var headerView: View? = null
    var anchorView: View? = null
    /**
     * The trailer player built by getPlayer2 or playTrailer; stopTrailer and stopTrailerCompletely
     * release it and set it to null.
     */
    var exoPlayer: ExoPlayer? = null
    /**
     * Film of the loaded trailer; collapseToHero reuses exoPlayer only when this matches the
     * selected film.
     */
    var trailerFilm: Film? = null
    lateinit var categoryRecycler: RecyclerView
    /**
     * Maps a category key to the id of the film last focused there, not to a position;
     * focusCurrentCategoryFilm turns the id back into an index.
     */
    val categoryIndexes = LinkedHashMap<String, Int>()
    /**
     * The glossy category column list built in onCreateView.
     */
    @JvmField var filmRecycler: RecyclerView? = null
    var chipContainer: LinearLayout? = null
    /**
     * The glossy search field built in onCreateView; the search and back-navigation code hide and
     * show it with the column.
     */
    @JvmField var durationView2: TextView? = null
    /**
     * The in-place search panel, built once by enterSearch and reused until the view is destroyed.
     */
    @JvmField var currentSeries: SearchScreen? = null
    /**
     * The glossy left-column background. handleBackPress treats its visibility as the glossy film
     * screen being shown.
     */
    @JvmField var errorView: View? = null
    /**
     * True while the screen is hidden behind search or another fragment; isFragmentUsable fails
     * while it is set.
     */
    @JvmField var hasSavedFocus = false
    /**
     * The film expanded off TV; the detail buttons act on it first.
     */
    @JvmField var selectedFilm: Film? = null
    // A field, not a getter: Fragment.isResumed() keeps its own meaning.
    @JvmField
    var isResumed: Boolean = false
    @JvmField var filmList: MutableList<Film> = ArrayList()
    /**
     * True while glossy search is open. enterSearch sets it; selectRecentCategory and
     * onDestroyView clear it.
     */
    @JvmField var hasLoaded = false
    /**
     * The category shown before search opened; leaving search returns to it.
     */
    var lastQuery2: String? = null
    var favoritesJob: Job? = null
    /**
     * The account's catalogue index as a pair of account key and CategoryProvider. Filters and
     * fetchMovies compare its key with "server NUL username".
     */
    @Volatile @JvmField var cachedReplacement: SelectedItem<*, *>? = null
    @JvmField
    var isDetailsOpen = false
    // The details load's and the poster load's generations, as the loaders capture them.
    @get:JvmName("detailsLoadGeneration") val isFragmentActive: Int get() = loadGeneration
    val cancelPendingLoads: Int get() = loadedPosition
    /**
     * The watched-films store, used for recently watched and removeFromRecent.
     */
    lateinit var adapter2: MediaStateManager
    /**
     * After an expanded detail this makes onResume take its restore path; playTrailer refuses to
     * start while it is set.
     */
    @JvmField var detailsExpanded = false
    var forceRefresh2 = false
    /**
     * The root view the current FocusRequester was built for; getHelper rebuilds the requester
     * when the root changes.
     */
    var contentView: View? = null
    /**
     * While set, focus and grid selection steps are skipped; leaveSearch clears it.
     */
    var isBusy = false
    /**
     * Bridge attached to each new trailer player; stopTrailer detaches it.
     */
    var carouselView: PlayerBridge? = null
    lateinit var castView: TextView
    lateinit var messageView: TextView
    var tagView: TextView? = null
    var noteView: TextView? = null
    @JvmField var backgroundGradientLeft: View? = null
    @JvmField var backgroundGradientBottom: View? = null
    @JvmField var ambilightGlow: View? = null
    var extraRow: LinearLayout? = null
    lateinit var removeRecentButton: Button
    @Volatile

    @JvmField var lastClickTime = 0L
    /**
     * Set once the search grid asks for more results, so later selections do not post that request
     * again while it stays set.
     */
    @JvmField var fullscreen = false
    /**
     * Category keys whose film load has been started; onCategorySelected launches a load only when
     * the key is added fresh.
     */
    val pendingIds = LinkedHashSet<String>()
    // Data

    @JvmField val filmsByCategory = LinkedHashMap<String, List<Film>>()
    /**
     * Whether the grid was empty when focus was last requested. cancelPendingCallbacks resets it,
     * and onCategoryChanged passes it to refreshCategoryList as updateScroll.
     */
    @JvmField var categoryFlag = false
    var initialized = false
    /**
     * The delayed row scroll posted on the grid by onItemSelected; cancelPendingCallbacks removes
     * it.
     */
    var scrollRunnable: TaskRunnable3? = null
    /**
     * True while the film grid has focus rather than the category column; setDetailsOpen changes
     * it.
     */
    @JvmField var gridFocused = false
    var hideRunnable: Runnable? = null
    /**
     * Closes an open search panel. handleBackPress runs it before any other back step, and
     * onDestroyView runs and drops it.
     */
    var backHandler: Function0<Unit>? = null
    /**
     * The film selected in the grid or list; most detail, trailer and count steps act on it.
     */
    @JvmField var currentFilm2: Film? = null
    /**
     * FocusRequester bound to contentView that runs the posted focus requests.
     */
    var controller: FocusRequester? = null
    @JvmField var isLoading = false
    /**
     * The parental control setting as last read; onResume reloads the content when the stored
     * value has changed since.
     */
    var hasResults: Boolean? = null
    lateinit var actionButton: Button
    /**
     * With expandedMovie, names the film whose trailer plays inline; startInlineTrailer checks
     * both.
     */
    @JvmField var isExpanded = false
    @JvmField var expandedMovie: Film? = null
    @Volatile

    @JvmField var cachedFavorites: List<Film>? = null
    @Volatile

    @JvmField var favoritesLoaded = false
    @Volatile

    @JvmField var cachedFilms: List<Film>? = null
    var pulseAnimator: ObjectAnimator? = null
    /**
     * Serialises fetchMovies so concurrent callers fetch one at a time and later ones find what an
     * earlier one cached.
     */
    val fetchMutex = Mutex()
    // region Fields

    var fragmentRevision = 0
    /**
     * Whether the selected film may start a trailer. A change of film clears it, and the play and
     * trailer buttons set it.
     */
    @JvmField var trailerAllowed = false
    var searchCacheJob: Job? = null
    /**
     * The fuller film list per category. updateFilmCount takes the larger of this and
     * filmsByCategory as the total, and search grows its shown part towards this list.
     */
    @JvmField val categoryFilmsCache = LinkedHashMap<String, List<Film>>()
    var bottomBar: View? = null
    @JvmField var listener: MenuHelper? = null
    val requestSlot = RequestSlot()
    /**
     * The background timer. pauseBackgroundTasks clears its running flag and handler;
     * resumeBackgroundTasks and onCreateView repost it only when it is not running.
     */
    lateinit var backgroundTasks: RestFallbackTimer
    /**
     * Saved trailer position for startInlineTrailer, applied only when the same URL is played
     * again.
     */
    var pendingSeekMs: Long = 0L
    /**
     * The category whose adapter refreshCategoryList built last; a different key forces a rebuild.
     */
    var lastCategory: String? = null
    lateinit var analytics: FavoritesManager
    /**
     * Account key of the catalogue refresh already launched for search; refreshSearchCache skips a
     * key equal to it.
     */
    var cursorToken: String? = null
    var categoryItems2: List<Film>? = null
    var hideRunnable2: Runnable? = null
    var lastQuery3: String? = null
    var savedCategoryId: String? = null
    var focusedPosition = 0
    lateinit var yearView: TextView
    var isFullscreen = false
    @Volatile

    var lastLoadTime = 0L
    @Volatile

    var catalogSnapshot: CatalogSnapshot? = null
    var pendingRestore = false
    var filmsJob: Job? = null
    var searchResults: List<*>? = null
    lateinit var filmCountView: TextView
    @JvmField
    var heroAnimator: ValueAnimator? = null
    /**
     * Set in onCreateView from the category count. Hiding the glossy overlay while it holds posts
     * a follow-up task.
     */
    @JvmField var hasMultipleItems = false
    /**
     * The loading overlay that setOverlayVisible shows and hides.
     */
    lateinit var overlayContainer: FrameLayout
    var alphaAnimator: ValueAnimator? = null
    var dotOne: View? = null
    var dotTwo: View? = null
    var dotThree: View? = null
    var detailsOpenedViaBack = false
    var hideTitleRunnable: Runnable? = null
    /**
     * Process-wide watch cache, created once in onCreate and used by saveFilmPosition.
     */
    lateinit var appCache: WatchCacheManager
    val visibleItems = ArrayList<Film>()
    val mutex = Mutex()
    var recentFilms: List<*>? = null
    lateinit var filmQuality: TextView
    lateinit var castView2: TextView
    /**
     * Added to a film's shown index to number it in the count badge when the film is missing from
     * categoryFilmsCache.
     */
    val categoryOffsets = LinkedHashMap<String, Int>() // Kategori başına sıra ofseti
    /**
     * The StateDispatchTask of the last updateFilmDetails call, replaced on each call.
     */
    var delayedTask: StateDispatchTask? = null
    /** Set once the selected film has stayed selected for a second (StateDispatchTask kind 0). */
    @JvmField var selectionSettled = false
    /** The last synopsis fetched with a film's details, and that film's id. */
    @JvmField var synopsisMovieId: Int? = null
    @JvmField var synopsis: String? = null
    /** The expanded panel's focus move is still to come (StateDispatchTask kind 1). */
    @JvmField var focusPending = false
    @JvmField var isStopped = false
    /** A first back press warned; a second one within two seconds leaves (TvKeyListener). */
    @JvmField var isMenuOpen = false
    var clearPosterImage: BackgroundDrawableTarget? = null
    lateinit var settingsStore: SeriesPositionCache
    // Handler for delayed tasks

    val mainHandler2 = Handler(Looper.getMainLooper())
    /**
     * The film count badge of the glossy grid.
     */
    var emptyView: TextView? = null
    /**
     * Adapter of the category rows, sharing the fragment's category and film maps.
     */
    @JvmField var categoryAdapter2: VodCategoryAdapter? = null
    var categoryFlag2: Boolean = false
    var pendingPosition = 0
    var lastUpdateTime = 0L
    var trailerLoader: PlayerBridge? = null
    private var previewContainer: FrameLayout? = null
    private var menuRecycler: RecyclerView? = null
    private val navigator = BoundedBuffer()
    /**
     * Holds a request and its result; onDestroyView cancels the request and clears both.
     */
    private val filmCache = RequestSlot()
    private var session: VodSession? = null
    private var savedPosition: Int? = null
    private var lastKeyTime = 0L

    init {
        System.currentTimeMillis()
    }


    /**
     * Returns the first URL whose text contains a size token, trying the tokens in order and
     * ignoring case. For example, ["a/w500/x", "b/original/y"] gives "a/w500/x". A list with no
     * token match gives its first entry; a null or empty list gives null.
     */
    private fun pickBackdropUrl(urls: List<String>?): String? {
        var result: String? = null
        if (urls != null && !urls.isEmpty()) {
            urls.joinToString()
            // Prefer the largest known image size, then fall back to the first entry.
            for (size in listOf("w1280", "w780", "w500", "original")) {
                result = urls.firstOrNull { it.contains(size, true) }
                if (result != null) {
                    return result
                }
            }
            result = urls.first()
        }
        return result
    }


    /**
     * Waits for a film's details, but only while a view exists and the film is still
     * selectedMovie; otherwise it throws CancellationException so the caller ends as cancelled.
     * The gate is keyed to the film id, and a missing deferred load is started in the view
     * lifecycle scope and stored, so later callers await the stored load.
     */
    private suspend fun awaitDetails(movie: Film): Any? {
        if (view != null) {
            val current = selectedMovie
            if (current != null && current.id == movie.id) {
                val id = movie.id
                val gate = detailsGate
                gate.setKey(id)
                val scope = viewLifecycleOwner.lifecycleScope
                val load: suspend () -> Any? = { loadDetails(movie) }
                check(gate.key != null)
                var deferred = gate.deferred
                if (deferred == null) {
                    deferred = scope.async { load() }
                    gate.deferred = deferred
                }
                return deferred.await()
            }
        }
        throw CancellationException()
    }


    /**
     * Runs only when the fragment is added and the device is a TV. It drops any posted refresh,
     * then either closes open unlocked details or restarts the one-second trailer timer for the
     * selected movie.
     */
    fun refreshSelection() {
        if (isAdded && isTvMode()) {
            val now = SystemClock.uptimeMillis()
            // Throttle refreshes to one every 80 ms.
            if (now - lastRefreshAt >= 80L) {
                // lastRefreshAt moves only when a refresh passes, so calls at 0, 50 and 90 ms
                // refresh at 0 and 90.
                lastRefreshAt = now
                val pending = pendingRefresh
                if (pending != null) {
                    mainHandler.removeCallbacks(pending)
                }
                pendingRefresh = null
                if (detailsOpen && !detailsLocked) {
                    closeDetails()
                } else {
                    // cancelTrailerTimer drops trailerStartTask; scheduleTrailer then replaces
                    // pendingFocus with a fresh one-second task.
                    cancelTrailerTimer()
                    val selected = selectedMovie
                    if (selected != null) {
                        isTvMode()
                        scheduleTrailer(selected)
                    }
                }
            }
        }
    }

    /**
     * Handles a click on a film after resolveMovie's category filter; a film the filter rejects is
     * ignored. A large layout shows the film in the hero and previews its trailer when allowed. A
     * TV toggles details on a second click of the same film. Other devices open details, or close
     * them when the film already shown is clicked again.
     */
    private fun onMovieClicked(movie: Film) {
        val resolved = resolveMovie(movie)
        if (resolved != null) {
            val ctx = context
            var sameClick = true
            if (ctx != null && DeviceUtils.isLargeLayout(ctx)) {
                val tvContext = context
                val notTv: Boolean
                if (tvContext != null) {
                    // Television detection: UI mode type 4 or any TV/leanback feature.
                    val isTv: Boolean
                    val cached = AppHelper.cachedIsTelevision
                    if (cached != null) {
                        isTv = cached
                    } else {
                        val packageManager = tvContext.packageManager
                        // Masking uiMode with 0xf keeps the UI mode type. The result is cached in
                        // AppHelper.cachedIsTelevision, so the package manager is queried at most once
                        // while the cache is unset.
                        isTv = !((tvContext.resources.configuration.uiMode and 0xf) != 4
                                && !packageManager.hasSystemFeature("android.hardware.type.television")
                                && !packageManager.hasSystemFeature("android.software.leanback")
                                && !packageManager.hasSystemFeature("android.software.leanback_only"))
                        AppHelper.cachedIsTelevision = isTv
                    }
                    notTv = !isTv
                } else {
                    notTv = false
                }
                val sameSelection: Boolean
                // Off TV, a click repeats the selection when FavoriteKey("movie", id) equals the
                // tracker's last key; the key is stored either way, so two clicks on film 7 give
                // true the second time. On TV every click counts as the same selection.
                if (notTv) {
                    val tracker = selectionTracker
                    val key = FavoriteKey("movie", resolved.id)
                    sameSelection = tracker.lastKey == key
                    tracker.lastKey = key
                } else {
                    sameSelection = true
                }
                // A non-TV click rearms autoplay and clears the trailer's started and finished
                // flags.
                if (notTv) {
                    autoplayAllowed = true
                    trailerStarted = false
                    trailerFinished = false
                }
                val previewContext = context
                val deferPreview: Boolean
                if (previewContext != null) {
                    val isTv: Boolean
                    val cached = AppHelper.cachedIsTelevision
                    if (cached != null) {
                        isTv = cached
                    } else {
                        val packageManager = previewContext.packageManager
                        isTv = !((previewContext.resources.configuration.uiMode and 0xf) != 4
                                && !packageManager.hasSystemFeature("android.hardware.type.television")
                                && !packageManager.hasSystemFeature("android.software.leanback")
                                && !packageManager.hasSystemFeature("android.software.leanback_only"))
                        AppHelper.cachedIsTelevision = isTv
                    }
                    // The preview is deferred off TV unless autoplayDisabled is set; on TV, or
                    // without a context, it is not deferred.
                    deferPreview = !isTv && !autoplayDisabled
                } else {
                    deferPreview = false
                }
                val root = view
                if (root != null) {
                    // Both callbacks are posted to the root and run only if it is still this
                    // fragment's view when the post runs.
                    ViewUtils.bindCallbacks(root, FragmentAction(this, 8), FragmentAction(this, 9))
                }
                showMovie(resolved, resolved.coverUrl, false)
                // The trailer preview starts only when it is not deferred and the click repeats
                // the selection. Otherwise trailer mode is off, the player is stopped and the
                // poster is shown.
                if (!deferPreview && sameSelection) {
                    startHeroPreview()
                    setTrailerMode(true)
                } else {
                    setTrailerMode(false)
                    cancelTrailer()
                    showStaticHero()
                }
            } else {
                val tvMode = isTvMode()
                if (tvMode) {
                    // On TV, clicking the film already selected rearms autoplay and rebinds its
                    // info; clicking another film only shows it in the hero.
                    if (isAdded && isTvMode() && !isTrailerExpanded) {
                        val current = selectedMovie
                        if (current != null && current.id == resolved.id) {
                            autoplayAllowed = true
                            trailerStarted = false
                            trailerFinished = false
                            bindMovieInfo(resolved)
                            val state: Int? = player?.playbackState
                            val playing = playingMovie
                            val activePlayer = player
                            // If the player already runs this film (playing, ready or buffering),
                            // the posted start is dropped and playback resumes from its position
                            // instead of restarting.
                            if (playing != null && playing.id == resolved.id && activePlayer != null && (activePlayer.isPlaying
                                        || state != null && state == Player.STATE_READY
                                        || state != null && state == Player.STATE_BUFFERING)) {
                                val startTask = trailerStartTask
                                if (startTask != null) {
                                    mainHandler.removeCallbacks(startTask)
                                }
                                trailerStartTask = null
                                trailerResumed = true
                                resumeTrailer()
                            } else {
                                cancelTrailerTimer()
                                isTvMode()
                                scheduleTrailer(resolved)
                            }
                        } else {
                            showMovie(resolved, resolved.coverUrl, false)
                        }
                    }
                    // sameClick stays true only when this id equals the previous click's id.
                    // lastClickedId is then updated, so clicks on 3 then 3 open details while 3
                    // then 5 only shows 5.
                    val lastClicked = lastClickedId
                    if (lastClicked == null || lastClicked != resolved.id) {
                        sameClick = false
                    }
                    lastClickedId = resolved.id
                    // Any click closes open details; a click on another film then shows that film
                    // in the hero.
                    if (detailsOpen) {
                        val openId: Int? = detailsMovie?.id
                        closeDetails()
                        if (openId == null || openId != resolved.id) {
                            showMovie(resolved, resolved.coverUrl, false)
                        }
                    } else if (sameClick) {
                        openDetails(resolved)
                    } else {
                        showMovie(resolved, resolved.coverUrl, false)
                    }
                } else {
                    // Off TV, clicking the film whose details are open closes them.
                    if (detailsOpen) {
                        val shown = detailsMovie
                        if (shown != null && shown.id == resolved.id) {
                            closeDetails()
                            return
                        }
                    }
                    if (isTvMode() && detailsOpen) {
                        val shown = detailsMovie
                        if (shown == null || shown.id != resolved.id) {
                            detailsPanel.animate().cancel()
                            movieList.animate().cancel()
                            cancelTrailerTimer()
                            releasePlayer()
                            clearDetailsViews()
                            cancelDetailsJobs()
                            hideEpisodes()
                            detailsOpen = false
                            detailsMovie = null
                            detailsLocked = false
                            trailerStarted = false
                            autoplayAllowed = true
                            trailerFinished = false
                            detailsPanel.visibility = View.GONE
                            detailsPanel.alpha = 0.0f
                            detailsPanel.translationY = 0.0f
                            movieList.alpha = 1.0f
                            movieList.translationY = 0.0f
                            setHeaderVisible(true)
                            val heroParams = heroLayout.layoutParams
                            heroParams.height = heroHeight()
                            heroLayout.layoutParams = heroParams
                            val width = widthFraction(0.42f)
                            val containerParams = trailerContainer.layoutParams as? FrameLayout.LayoutParams
                            if (containerParams != null) {
                                containerParams.width = width
                                trailerContainer.layoutParams = containerParams
                            }
                            val posterParams = posterImage.layoutParams as? FrameLayout.LayoutParams
                            if (posterParams != null) {
                                posterParams.width = width
                                posterImage.layoutParams = posterParams
                            }
                            view?.post(StateDispatchTask(this, resolved, 4))
                            return
                        }
                    }
                    // Otherwise the film's details open, which also runs expandFilmDetail for it.
                    openDetails(resolved)
                }
            }
        }
    }


    /**
     * Turns a film's added value into epoch seconds. A plain number such as "1700000000" is
     * returned as it is. Otherwise "yyyy-MM-dd HH:mm:ss" and then "yyyy-MM-dd" are tried in the
     * default locale and time zone, so a date-only value gives local midnight of that day. Null,
     * blank or unparseable text gives 0, which falls below any recent-films cutoff.
     */
    private fun parseTimestamp(value: String?): Long {
        var result = 0L
        if (value != null && !value.isBlank()) {
            val number = value.toLongOrNull()
            if (number == null) {
                for (pattern in listOf("yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd")) {
                    try {
                        // A formatter is built for each attempt; parse throws on text that does
                        // not match, and the catch moves on to the next pattern.
                        val date = SimpleDateFormat(pattern, Locale.getDefault()).parse(value)
                        if (date != null) {
                            // Date.time is in milliseconds, so dividing by 1000 matches the
                            // numeric form's seconds.
                            return date.time / 1000
                        }
                    } catch (e: Exception) {
                        // try the next pattern
                    }
                }
                return result
            }
            result = number
        }
        return result
    }


    /**
     * A category is blocked when parental control is on (default true when unset) and either its
     * id is in the blocked list or its name reads as adult text. With parental control off,
     * nothing is blocked.
     */
    fun isBlockedByParentalControl(category: Category, settings: AppSettings): Boolean {
        val categoryId = category.id
        val prefs: SharedPreferences = settings.prefs
        var blocked = true
        if (!prefs.getBoolean("parental_control_enabled", true) || !settings.blockedCategoryIds().contains(categoryId)) {
            if (prefs.getBoolean("parental_control_enabled", true)) {
                if (ContentPolicy.isAdultText(category.name)) {
                    return blocked
                }
            }
            blocked = false
        }
        return blocked
    }


    /**
     * True only when view is still this fragment's view and the server, username and password
     * captured by the caller equal the current ones. fetchMovies uses it through isSameSelection
     * to abandon work after the account or view changed.
     */
    private fun isCurrentRequest(view: View?, server: String?, username: String?, password: String?): Boolean {
        if (view != null && getView() == view) {
            if (this.server == server) {
                if (this.username == username) {
                    if (this.password == password) {
                        return true
                    }
                }
            }
        }
        return false
    }


    /**
     * Merges a page into allMovies, keeping the existing order and adding only ids not seen yet,
     * which also skips ids repeated inside the page. For example, ids [1, 2] plus page [2, 3, 3]
     * give [1, 2, 3]. An empty page, finished paging or a page of known ids leaves the list as it
     * was. Otherwise an active search is filtered again with the current query.
     */
    fun appendMovies(list: List<Film>) {
        if (!list.isEmpty() && !pagingDone) {
            val current = allMovies ?: emptyList()
            val ids = HashSet<Int>(list.size + current.size)
            for (item in current) {
                ids.add(item.id)
            }
            val merged = ArrayList<Film>(current.size + list.size)
            merged.addAll(current)
            for (item in list) {
                if (ids.add(item.id)) {
                    merged.add(item)
                }
            }
            // With no new id the same list stays in place and the search is not filtered again.
            if (merged.size == current.size) {
                return
            }
            allMovies = merged
            if (searchActive && isAdded) {
                val query = searchController?.query
                filterMovies(query ?: "", false)
            }
        }
    }

    /**
     * Styles the director view as a badge when its trimmed text equals "TR ALTYAZI", ignoring
     * case; any other text goes back to white at 22 sp.
     */
    fun applySubtitleStyle() {
        val label = directorView!!.text?.toString()?.trim()
        // The Turkish subtitle badge is shown smaller and in red
        if ((label ?: "").equals("TR ALTYAZI", ignoreCase = true)) {
            // The badge is half the title's pixel size but not below 11 sp in pixels: a 40 px
            // title at scaledDensity 2 gives max(20, 22) = 22 px.
            val minSize = resources.displayMetrics.scaledDensity * 11.0f
            val size = (titleView!!.textSize * 0.5f).coerceAtLeast(minSize)
            directorView!!.setTextColor(Color.RED)
            directorView!!.setTextSize(TypedValue.COMPLEX_UNIT_PX, size)
        } else {
            directorView!!.setTextColor(Color.WHITE)
            directorView!!.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22.0f)
        }
    }

    /**
     * Reapplies the responsive details layout for the current detailsVisible state, then lays the
     * gradient over poster, trailer and actions; it does nothing without a view.
     */
    fun bindDetailsLayout() {
        val root = view ?: return
        IndexMath.applyResponsiveLayout(
            root,
            detailsPanel,
            actionsLayout,
            titleView,
            descriptionView,
            actionButtonsContainer,
            detailsVisible
        )
        val poster = posterImage ?: return
        val trailer = trailerContainer ?: return
        val actions = actionsLayout ?: return
        ResultKt2.addGradientOverlay(poster, trailer, actions)
    }


    /**
     * Passes a film list through the cached catalogue's CategoryProvider with the TYPE_18
     * selector, then drops films whose category ContentPolicy marks adult. The cache must belong
     * to this account; with no cache, or another account's cache, the result is an empty list
     * rather than the unfiltered one.
     */
    fun filterVisibleFilms(list: List<Film>): List<Film> {
        val selectedItem = cachedReplacement
            ?.takeIf { it.key == server + "\u0000" + username }
            ?.provider as CategoryProvider?
            ?: return emptyList()
        return selectedItem
            .filter(list, FilterSelector.TYPE_18)
            .filter { !ContentPolicy.isAdultCategory(requireContext(), it.categoryId) }
    }


    /**
     * True only while the fragment is added, attached, not hidden, visible and at least STARTED,
     * with no focus saved for a covering screen. Trailer starts and expandFilmDetail check it
     * before touching views.
     */
    fun isFragmentUsable(): Boolean {
        return isAdded && !isDetached && !isHidden && !hasSavedFocus && isVisible && lifecycle.currentState.isAtLeast(
            Lifecycle.State.STARTED
        )
    }

    /**
     * Marks the adapter as attached, which stops onCreateView from scheduling a category scroll
     * restore, and cancels any scroll the category adapter still has pending.
     */
    fun resetCategoryScroll() {
        adapterAttached = true
        categoryAdapter2?.cancelPendingScroll()
    }

    /**
     * Moves the load generation on and cancels both load jobs first. It then clears every callback
     * and message on handler and returnHandler, asks four views to drop their callbacks and
     * forgets the posted task references. An exception is logged so the calling collapse carries
     * on.
     */
    fun cancelPendingTrailers() {
        cancelPendingLoads()
        try {
            handler.removeCallbacksAndMessages(null)
            returnHandler.removeCallbacksAndMessages(null)
            actionButtonsContainer?.removeCallbacks(null)
            trailerContainer?.removeCallbacks(null)
            categoryRecycler?.removeCallbacks(null)
            trailerButton?.removeCallbacks(null)
            networkChangeListener = null
            pendingFocus = null
            isResumed = false
            pendingSwap = null
            showHeaderRunnable = null
        } catch (e: Exception) {
            Log.e("ModernVodFragment", "Error cancelling pending trailers", e)
        }
    }


    /**
     * Bumping loadGeneration turns any load launched with the old value stale. Both load jobs are
     * cancelled and the selected id and last query are forgotten.
     */
    fun cancelPendingLoads() {
        loadGeneration++
        loadJob?.cancel()
        loadJob2?.cancel()
        loadJob = null
        loadJob2 = null

        selectedId = null
        lastQuery = null
    }


    /**
     * loadedPosition moves on before the Glide clear, so a palette result still in flight for the
     * old target no longer matches.
     */
    fun clearAdapterImage() {
        loadedPosition++

        adapter?.let {
            Glide.with(this)
                .clear(it)
        }

        adapter = null
    }

    fun clearBackground() {
        clearPosterImage()
        view?.setBackgroundColor(Color.BLACK)
    }

    /**
     * Same pattern for the backdrop: posterIndex is bumped before the clear, so a
     * BackgroundDrawableTarget made with the old index can tell it is stale.
     */
    fun clearPosterImage() {
        posterIndex++

        posterTarget?.let {
            Glide.with(this)
                .clear(it)
        }
        posterTarget = null
    }

    /**
     * Leaves the glossy film screen: drops posted focus steps and hides the left panel, header
     * row, back button, category column and search field. MainActivity is then told to reset
     * channel zapping and handle back navigation.
     */
    fun hideErrorViews() {
        cancelPendingCallbacks()
        errorView?.visibility = View.GONE
        chipContainer?.visibility = View.GONE
        emptyText?.visibility = View.GONE
        filmRecycler?.visibility = View.GONE
        durationView2?.visibility = View.GONE
        (activity as? MainActivity)?.let {
            it.resetChannelZap()
            it.handleBackNavigation()
        }
    }


    /**
     * Ends glossy search, and only runs while search is open. It cancels the search loads, sets
     * the grid back to 8 columns from search's 6 and hides the search panel. It then reselects the
     * category saved on entry, or recently added when none was saved.
     */
    fun selectRecentCategory() {
        cancelPendingCallbacks()
        if (!hasLoaded) {
            return
        }
        prefetchJob?.cancel()
        fetchJob?.cancel()

        hasLoaded = false

        activeRecycler?.layoutManager?.let { manager ->
            (manager as? GridLayoutManager)?.setSpanCount(8)
        }

        currentSeries?.root?.visibility = View.GONE
        selectedCategory = lastQuery2 ?: categories.firstOrNull { it.key == "recently_added_week" }?.key
        // heroExpanded is set first because setHeroExpanded returns early when the state already
        // matches; this way the call below runs its collapse animation.
        heroExpanded = true
        setHeroExpanded(false)
        refreshCategoryList(false)
        showCategoryList()
    }

    /**
     * Collapses the non-TV expanded view back to the hero. The selected id goes to lastPosition,
     * the trailer views are shown, and the loaded trailer is reattached or a new one is started.
     * Actions fade out over 250 ms while the header height and trailer width animate over 350 ms
     * to computeHeroHeight and 42% of the width. HeroResizeListener receives the film id.
     */
    fun collapseToHero() {
        val selectedId = selectedFilm?.id
        lastPosition = selectedId
        forceRefresh = true
        isReady = true
        isDetailsOpen = false
        detailsRefreshPending = true
        expanded = false
        updateSearchHeaderLayout(true)
        trailerContainer!!.visibility = View.VISIBLE
        playerView!!.visibility = View.VISIBLE
        // Pending loads and callbacks are cancelled before playback is started or resumed below.
        cancelPendingTrailers()
        if (selectedId != null) {
            val player = exoPlayer
            // Reuse the loaded trailer when it belongs to the selected film
            if (trailerFilm?.id == selectedId && player != null) {
                playerView!!.player = player
                attachTrailerPlayer()
                exoPlayer?.play()
            } else {
                startTrailerPlayback()
            }
        } else {
            startTrailerPlayback()
        }
        // Clears the trailer's started, finished and resumed flags and any pending seek after
        // playback is chosen.
        resetTrailerState()
        disablePerformanceMode()
        clearBackground()
        actionButtonsContainer!!.animate()
            .alpha(0f)
            .translationY(50f)
            .setDuration(250)
            .setInterpolator(AccelerateInterpolator())
            .withEndAction(VodUiTask(this, 1))
            .start()
        val leftAnimator = ValueAnimator.ofInt(detailsPanel!!.height, computeHeroHeight())
        val rightAnimator = ValueAnimator.ofInt(trailerContainer!!.width, widthFraction(0.42f))
        leftAnimator.duration = 350
        leftAnimator.interpolator = AccelerateDecelerateInterpolator()
        rightAnimator.duration = 350
        rightAnimator.interpolator = AccelerateDecelerateInterpolator()
        leftAnimator.addUpdateListener(AnimationSizeListener(this, 0))
        rightAnimator.addUpdateListener(AnimationSizeListener(this, 1))
        leftAnimator.start()
        rightAnimator.start()
        leftAnimator.addListener(HeroResizeListener(this, selectedId))
    }

    /**
     * Opens the expanded details for a film. Glossy TV mode only selects the film and opens the
     * sheet. Otherwise the fragment must be usable; a trailer already playing this film is kept,
     * and details are rebound only for a new film. The header animates to the player height and
     * the trailer to 56% of the width over 400 ms, and the action row fades in. Three tasks follow
     * on the row at 450 ms, 5 s and 6 s.
     */
    fun expandFilmDetail(movie: Film) {
        val ctx = context
        if (ctx != null && AppHelper.isGlossyTvMode(ctx)) {
            onItemSelected(movie, selectedCategory, false)
            showDetails()
            return
        }
        categoryAdapter2?.scrollHandler?.execute()
        if (!isFragmentUsable() || context == null) {
            Log.w("ModernVodFragment", "Fragment not attached, skipping expandFilmDetail")
            return
        }
        showHeaderRunnable?.let { handler.removeCallbacks(it) }
        showHeaderRunnable = null
        forceRefresh = true
        // The view focused before expansion is kept. On TV, focus is then cleared from the
        // category list and from whatever the activity has focused.
        headerView = activity?.currentFocus
        if (!isNotTelevision()) {
            categoryRecycler!!.clearFocus()
            activity?.currentFocus?.clearFocus()
        }
        selectedFilm = movie
        expanded = true
        resetCategoryScroll()

        updateSearchHeaderLayout(false)

        val player = exoPlayer
        // A player counts as running when playing, ready or buffering. It is reused only if it
        // also holds this film's trailer, so expanding the trailer's own film does not restart it.
        val isPlaying = player != null && (player.isPlaying ||
                player.playbackState == Player.STATE_READY ||
                player.playbackState == Player.STATE_BUFFERING)
        val isSame = trailerFilm != null && trailerFilm?.id == movie.id
        val canReuse = isPlaying && isSame

        if (canReuse) {
            playerView!!.player = exoPlayer
            playerView!!.visibility = View.VISIBLE
            trailerContainer!!.visibility = View.VISIBLE
            trailerContainer!!.bringToFront()
            trailerContainer!!.translationZ = 12f
            posterImage!!.translationZ = 0f
            posterImage!!.visibility = View.VISIBLE
            posterImage!!.alpha = 1f
        } else {
            trailerContainer!!.visibility = View.GONE
            posterImage!!.alpha = 1f
        }

        // For a new film, the request slot, load generation and poster generation move on before
        // details, images and the saved position are rebound, so results for the previous film are
        // ignored.
        if (currentFilm?.id != movie.id) {
            currentFilm = movie
            applyDescriptionStyle.startRequest(movie.id)
            cancelPendingLoads()
            clearAdapterImage()
            val categoryId = currentCategoryKey ?: findCurrentCategoryId()
            updateFilmDetails(movie)
            saveFilmPosition(movie, categoryId)
        }
        // Off TV the poster stays and the category list is reset. On TV the placeholder is shown
        // and the backdrop loads, falling back to the wallpaper loader when the poster URL
        // normalises to nothing.
        if (isNotTelevision()) {
            posterImage!!.visibility = View.VISIBLE
            posterImage!!.alpha = 1f
            hideHeaderIfTv()
        } else {
            loadChannelLogo(movie)
            if (!isNotTelevision()) {
                val url = normalizeImageUrl(movie.posterUrl)
                if (!url.isNullOrEmpty()) {
                    loadPoster(url)
                } else {
                    viewLifecycleOwner.lifecycleScope.launch {
                        loadWallpaper(this@ModernVodFragment, movie)
                    }
                }
            }
        }
        // Off TV the height is 56% through DimensionRange; on TV it is 75% of the screen height,
        // e.g. 810 px on a 1080 px display.
        val playerHeight =
            if (isNotTelevision()) DimensionRange.resolveViewDimensionDefault(
                DimensionRange(11, requireContext(), view), 0.56f, 0.0f, 6
            ) else (resources.displayMetrics.heightPixels * 0.75f).toInt()

        val targetRightWidth = widthFraction(0.56f)

        val startLeftHeight = detailsPanel!!.height
        // A width of 0, before the container was laid out, falls back to 42% of the width, the
        // hero's resting width.
        val startRightWidth = trailerContainer!!.width
            .takeIf { it > 0 }
            ?: widthFraction(0.42f)

        val targetLeftHeight = playerHeight

        val leftAnimator = ValueAnimator.ofInt(startLeftHeight, targetLeftHeight)
        val rightAnimator = ValueAnimator.ofInt(startRightWidth, targetRightWidth)
        leftAnimator.duration = 400
        leftAnimator.interpolator = DecelerateInterpolator()
        rightAnimator.duration = 400
        rightAnimator.interpolator = DecelerateInterpolator()
        leftAnimator.addUpdateListener(AnimationSizeListener(this@ModernVodFragment, 3))
        rightAnimator.addUpdateListener(AnimationSizeListener(this@ModernVodFragment, 4))
        leftAnimator.start()
        rightAnimator.start()

        actionButtonsContainer!!.visibility = View.VISIBLE
        actionButtonsContainer!!.bringToFront()
        actionButtonsContainer!!.elevation = 100f
        actionButtonsContainer!!.alpha = 0f
        actionButtonsContainer!!.translationY = 50f
        actionButtonsContainer!!.animate()
            .alpha(1f)
            .translationY(0f)
            .setDuration(350)
            .setInterpolator(OvershootInterpolator())
            .withEndAction(VodUiTask(this, 7))
            .start()

        if (isNotTelevision()) {
            hideHeaderIfTv()
        }

        // focusPending marks the kind 1 focus move as still to come; the button labels are updated
        // now so the row shows the right text while it fades in.
        focusPending = true
        actionButtonsContainer!!.postDelayed(StateDispatchTask(this, movie, 1), 450)
        updateFavoriteButton()
        updateRecentButton()
        actionButtonsContainer!!.postDelayed(StateDispatchTask(this, movie, 2), 5_000)
        actionButtonsContainer!!.postDelayed(StateDispatchTask(this, movie, 3), 6_000)
    }

    /**
     * Shrinks the glossy sheet back to the compact header; glossy TV mode only. It disables the
     * buttons, hides play, restores 4 lines, a 22 sp title and a 13 sp description, and sets the
     * 640 dp info width. The sheet height animates over 240 ms to the compact size, or 216 dp
     * without an inset. With allowPendingAutoplay the film id stays in lastPosition and focus
     * returns to focusIndex.
     */
    @JvmOverloads
    fun collapseFilmDetail(allowPendingAutoplay: Boolean = true) {
        cancelPendingCallbacks()
        val ctx = context ?: return
        if (!AppHelper.isGlossyTvMode(ctx)) return
        detailsVisible = false
        setActionButtonsEnabled(false)
        val selectedId = if (allowPendingAutoplay) currentFilm?.id else null
        lastPosition = selectedId
        playButton!!.visibility = View.GONE
        descriptionView!!.maxLines = 4
        titleView!!.textSize = 22f
        descriptionView!!.textSize = 13f
        val actionsParams = actionsLayout!!.layoutParams
        actionsParams.width = AppHelper.dpToPx(640, ctx)
        actionsLayout!!.layoutParams = actionsParams
        bindDetailsLayout()
        fadeAnimator?.cancel()
        // A layout height of 0 or a negative size constant falls back to the measured height, so
        // the animation starts from what is on screen.
        val currentHeight = detailsPanel!!.layoutParams.height.takeIf { it > 0 }
            ?: detailsPanel!!.height
        val targetHeight = view?.let { IndexMath.computeSheetWidth(it, false) }
            ?: AppHelper.dpToPx(216, ctx)
        val listener = AnimationSizeListener(this, 2)
        fadeAnimator = ValueAnimator.ofInt(currentHeight, targetHeight).apply {
            duration = 240L
            interpolator = DecelerateInterpolator()
            addUpdateListener(listener)
            start()
        }
        bindRecyclerAnimator()
        if (allowPendingAutoplay) {
            focusFilmAt(focusIndex)
        }
    }


    /**
     * Off TV, 38% of the view through DimensionRange; on TV a fixed 220 dp, e.g. 440 px at density
     * 2.
     */
    fun computeHeroHeight(): Int = if (isNotTelevision()) {
        DimensionRange.resolveViewDimensionDefault(
            DimensionRange(11, requireContext(), view),
            0.38f,
            0.0f,
            6
        )
    } else {
        (220 * resources.displayMetrics.density).toInt()
    }

    /**
     * Binds the grid's item animation to the current panel animator, with fresh zeroed holders for
     * the selected position and the running state. It does nothing before a view and grid exist.
     */
    fun bindRecyclerAnimator() {
        val root = view ?: return
        val recycler = activeRecycler ?: return
        val animator = fadeAnimator
        val selectedPos = ValueHolder4(0)
        val animRunning = ValueHolder4(0)
        ItemAnimationHelper.bindAnimator(
            recycler,
            animator,
            RowScrollAction(this, root, 0),
            MultiTask(this, selectedPos, animRunning, 9)
        )
    }


    /**
     * With no cached catalogue the film passes unfiltered; another account's catalogue rejects it;
     * otherwise it passes only if the TYPE_18 filter keeps it. filterVisibleFilms, by contrast,
     * returns nothing when no catalogue is cached.
     */
    fun filterSingleFilm(film: Film): Film? {
        val selectedItem = cachedReplacement ?: return film
        if (selectedItem.key != server + "\u0000" + username) {
            return null
        }
        return (selectedItem.provider as CategoryProvider)
            .filter(Collections.singletonList(film), FilterSelector.TYPE_18)
            .firstOrNull()
    }

    /**
     * Posts VodUiTask kind 4 to the UI thread; a failure to post is logged, not thrown.
     */
    fun disablePerformanceMode() {
        try {
            activity?.runOnUiThread(VodUiTask(this, 4))
        } catch (e: Exception) {
            Log.w("ModernVodFragment", "Could not disable performance mode", e)
        }
    }

    /**
     * Opens the glossy sheet: it shows play, enables the buttons and cancels the trailer load job.
     * On a TV with the sheet already at its target height, only the focus request runs. Otherwise
     * the text grows to 6 lines, a 25 sp title and a 14 sp description. The info column widens to
     * 660 dp and the height animates over 240 ms to the target, or 300 dp without an inset.
     */
    fun showDetails() {
        cancelPendingCallbacks()
        val ctx = context ?: return
        if (!AppHelper.isGlossyTvMode(ctx) || !::detailsPanel.isInitialized) return

        val panel = detailsPanel
        val rootWidth = view?.let { IndexMath.computeSheetWidth(it, true) }
        val targetWidth = rootWidth ?: AppHelper.dpToPx(300, ctx)
        lastPosition = null
        // Despite its name, startWidth is the sheet's height: the layout height, or the measured
        // height when the layout holds a size constant.
        val startWidth = panel.layoutParams.height.takeIf { it > 0 } ?: panel.height

        playButton.visibility = View.VISIBLE
        detailsVisible = true
        setActionButtonsEnabled(true)

        cancelLoad()

        if (startWidth >= targetWidth) {
            // The TV check runs once and is cached in AppHelper.cachedIsTelevision. It counts as
            // TV if the UI mode is television or the package manager reports the television,
            // leanback or leanback_only feature.
            val isTv = AppHelper.cachedIsTelevision ?: run {
                val pm = ctx.packageManager
                val tv = (ctx.resources.configuration.uiMode and Configuration.UI_MODE_TYPE_MASK) == Configuration.UI_MODE_TYPE_TELEVISION ||
                        pm.hasSystemFeature(PackageManager.FEATURE_TELEVISION) ||
                        pm.hasSystemFeature(PackageManager.FEATURE_LEANBACK) ||
                        pm.hasSystemFeature("android.software.leanback_only")
                AppHelper.cachedIsTelevision = tv
                tv
            }
            // Off TV the sizes are reapplied and the animation runs even when the sheet is already
            // full size.
            if (isTv) {
                refreshCurrentFilm()
                return
            }
        }

        refreshCurrentFilm()
        fadeAnimator?.cancel()

        descriptionView.maxLines = 6
        titleView.textSize = 25f
        descriptionView.textSize = 14f

        actionsLayout.gravity = Gravity.TOP
        actionsLayout.let { actions ->
            actions.updateLayoutParams {
                width = AppHelper.dpToPx(660, ctx)
            }
        }

        cancelLoad()

        fadeAnimator = ValueAnimator.ofInt(startWidth, targetWidth).apply {
            duration = 240
            interpolator = DecelerateInterpolator()
            addUpdateListener { animator ->
                panel.updateLayoutParams {
                    height = animator.animatedValue as Int
                }
            }
            addListener(object : AnimatorListenerAdapter() {
                // The end sets the exact target height so the sheet is not left short of it; a
                // cancel only forgets the animator and leaves the height where it stopped.
                override fun onAnimationEnd(animation: Animator) {
                    panel.let {
                        it.updateLayoutParams {
                            height = targetWidth
                        }
                    }
                    fadeAnimator = null
                }

                override fun onAnimationCancel(animation: Animator) {
                    fadeAnimator = null
                }
            })
            start()
        }

        refreshDetailsLayout()
    }

    /**
     * Starts the trailer load only while a view exists and the film is still currentFilm2. The
     * previous load is cancelled, and the load captures the current generation so a later
     * cancelPendingLoads makes it stale.
     */
    fun loadFilmDetails(pa: Film) {
        if (view == null) return
        if (currentFilm2?.id != pa.id) {
            return
        }
        loadJob?.cancel()
        loadJob = viewLifecycleOwner.lifecycleScope.launch { TrailerLoader(isFragmentActive, this@ModernVodFragment, pa).load() }
    }

    /**
     * Runs the search-results update for a query (the category parameter) in the view lifecycle
     * scope, cancelling the previous one. A silent update while search is open and the grid has
     * focus first drops the pending focus steps.
     */
    fun loadCategoryItems(category: String, showUi: Boolean) {
        if (context == null) return
        if (!showUi && hasLoaded && gridFocused) {
            cancelPendingCallbacks()
        }
        prefetchJob?.cancel()
        prefetchJob = viewLifecycleOwner.lifecycleScope.launch {
            SearchResultsUpdater(
                this@ModernVodFragment,
                category,
                showUi
            ).update()
        }
    }

    /**
     * Returns the first category key, in insertion order, whose list holds an equal film, so a
     * film listed in several categories reports the earliest. Logs and returns null when no
     * category has it.
     */
    fun findCurrentCategoryId(): String? {
        val target = currentFilm2

        filmsByCategory.forEach { (key, films) ->
            val found = films.any { it == target }
            if (found) return key
        }
        Log.w("ModernVodFragment", "findCurrentCategoryId: Film not found in any category")
        return null
    }

    /**
     * Posts a focus request for the current film in the selected category through the
     * FocusRequester, with the same 80 value the other requests pass; nothing happens without a
     * view.
     */
    fun refreshCurrentFilm() {
        val root = view ?: return
        val statusKey = selectedCategory
        val actionKey = currentFilm2?.id
        getHelper()?.postFocusRequest(
            PairingAction(this, root, statusKey, actionKey, 4),
            FragmentViewAccessor(this, 4),
            FragmentViewAccessor(this, 5),
            ValueMapper.viewIdentity, 80
        )
    }

    /**
     * Sends focus to the category column after closing the grid and hero. During search it posts a
     * RowScrollAction focus step with a 200 ms delay and stops there. Otherwise it posts a focus
     * request on the category list.
     */
    fun showCategoryList() {
        cancelPendingCallbacks()
        val root = view ?: return
        if (hasLoaded) {
            setDetailsOpen(false)
            setHeroExpanded(false)
            getHelper()?.postFocus(
                RowScrollAction(
                    this,
                    root, 1),
                FragmentViewAccessor(this, 6), 200L, true)
            return
        }

        val recyclerView = filmRecycler ?: return
        setDetailsOpen(false)
        setHeroExpanded(false)
        getHelper()?.postFocusRequest(
            MultiTask(this, root, recyclerView, 10),
            CoroutineScopeHolder(9, recyclerView,
                this),
            FragmentViewAccessor(this, 7),
            ValueMapper.viewIdentity, 80
        )
    }

    /**
     * Focuses the grid item at index, but only while the grid has focus and nothing is busy. An
     * empty search result sends focus to the category column instead. The film id at that index
     * goes to CategoryAction as resumeId, or null when the index is outside the list.
     */
    fun focusFilmAt(index: Int) {
        if (isBusy || !gridFocused) return
        val root = view ?: return
        val targetRecycler = activeRecycler ?: return
        val currentCategory = selectedCategory

        if (hasLoaded && currentCategory == "glossy_search") {
            val films = filmsByCategory[currentCategory]
            if (films.isNullOrEmpty() || (targetRecycler.adapter?.itemCount ?: 0) == 0) {
                showCategoryList()
                return
            }
        }

        val resumeId = if (gridFocused) {
            currentCategory?.let { key ->
                val films = filmsByCategory[key].orEmpty()
                films.getOrNull(index)?.id
            }
        } else null

        // Remember whether the grid was still empty when focus was requested.
        categoryFlag = (targetRecycler.adapter?.itemCount ?: 0) == 0

        getHelper()?.postFocusRequest(
            VisibilityCheck(this, root, targetRecycler, currentCategory, gridFocused),
            CategoryAction(
                currentCategory, targetRecycler, this, index,
                resumeId
            ),
            DeferredAction3(targetRecycler, 7),
            FragmentLambda(this, 1), 80
        )
    }

    /**
     * categoryIndexes holds a film id per category, and that id is looked up in the category's
     * list: saved id 42 at list index 5 focuses index 5. A missing category, id or film falls back
     * to index 0.
     */
    fun focusCurrentCategoryFilm() {
        val category = selectedCategory
        val savedIndex = category?.let { categoryIndexes[it] }
        val position = category?.let { key ->
                filmsByCategory[key]
                    .orEmpty()
                    .indexOfFirst { it.id == savedIndex }
                    .takeIf { i -> i >= 0 }
            }
            ?: 0

        focusFilmAt(position)
    }


    /**
     * Gives the index where a category row belongs: recently added first, then recently watched,
     * then favourites, each after those of them that exist. With recently added and recently
     * watched present, favourites goes to 2. Any other category goes after the special rows,
     * capped at the list size so the insert stays in range.
     */
    fun categoryPosition(category: String): Int {
        if (category == "recently_added_week") return 0
        var current = if (categories.any { it.key == "recently_added_week" }) 1 else 0
        if (category == "recently_watched") return current
        if (categories.any { it.key == "recently_watched" }) current++
        if (category == "favorites") return current
        if (categories.any { it.key == "favorites" }) current++
        return minOf(current, categories.size)
    }


    /**
     * Builds the shared trailer player on first use and returns the same instance afterwards. It
     * buffers between 5 and 30 s, starts after 2.5 s, or 5 s after a rebuffer, with decoder
     * fallback and a DRM provider. The player view fits the video in glossy TV mode and fills
     * otherwise. The player gets the trailer listener and becomes TrailerManager's current one.
     */
    fun getPlayer2(): ExoPlayer {
        if (exoPlayer == null) {
            val loadControl = DefaultLoadControl.Builder().setBufferDurationsMs(5000, 30000, 2500, 5000).build()

            val renderersFactory = DefaultRenderersFactory(requireContext())
                .setEnableDecoderFallback(true)

            exoPlayer = ExoPlayer.Builder(requireContext())
                .setRenderersFactory(renderersFactory)
                .setLoadControl(loadControl)
            .setMediaSourceFactory(DefaultMediaSourceFactory(requireContext()).setDrmSessionManagerProvider(DrmProviderFactory(3)))
                .build()

            carouselView?.attachPlayer(exoPlayer!!)
            val ctx = context
            val isGlossyTv = ctx != null && AppHelper.isGlossyTvMode(ctx)
            playerView.resizeMode =if (isGlossyTv) {
                AspectRatioFrameLayout.RESIZE_MODE_FIT
            } else {
                AspectRatioFrameLayout.RESIZE_MODE_FILL
            }

            val player = exoPlayer
            if (player != null) {
                player.addListener(TrailerPlayerListener(this, player))
            }
            PlayerHolder.current = exoPlayer
        }
        return exoPlayer!!
    }


    /**
     * True when v is still this fragment's view, nothing is busy, and the fragment is added, shown
     * and at least STARTED.
     */
    fun isViewActive(v: View?) = !isBusy && view === v && isAdded && !isHidden &&
            lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)

    /**
     * Returns the FocusRequester for the current root view, detaching the old one and building a
     * new one when the view has changed since the last call. It returns null without a view.
     */
    fun getHelper(): FocusRequester? {
        val root = view ?: return null
        if (contentView !== root) {
            controller?.detach()
            contentView = root
            controller = FocusRequester(root)
        }
        return controller
    }


    /**
     * Handles back in priority order: an open search's close callback, then the glossy non-TV
     * steps, then the glossy left panel's states. In search, back from the search panel focuses
     * the first film, an open sheet collapses, and otherwise the categories take focus. Outside
     * search, back on the category column, search field or back button leaves the screen. Returns
     * false when nothing took the press.
     */
    fun handleBackPress(): Boolean {
        cancelPendingCallbacks()
        val searchClose = backHandler
        if (searchClose != null) {
            searchClose.invoke()
            return true
        }
        if (handleTvBack()) {
            return true
        }

        val errorContainer = errorView ?: return false
        if (errorContainer.visibility == View.VISIBLE) {
            if (hasLoaded) {
                val currentOverlay = currentSeries?.root
                when {
                    currentOverlay?.hasFocus() == true -> focusFirstFilm()
                    detailsVisible -> collapseFilmDetail(true)
                    else -> showCategoryList()
                }
                return true
            }
            if (filmRecycler?.hasFocus() == true || durationView2?.hasFocus() == true || emptyText?.hasFocus() == true) {
                hideFilmDetails()
                return true
            }
            if (detailsVisible) {
                collapseFilmDetail(true)
            } else {
                showCategoryList()
            }
            return true
        }
        return false
    }

    /**
     * Applies only in glossy mode on non-TV devices. An open sheet collapses without autoplay and
     * the grid scrolls back to the selected film. With neither grid, hero nor search active, the
     * screen is left. Otherwise leaveSearch decides, and it returns false without a category
     * column.
     */
    fun handleTvBack(): Boolean {
        val ctx = context ?: return false
        val isTv = AppHelper.cachedIsTelevision ?: run {
            val pm = ctx.packageManager
            val tv = (ctx.resources.configuration.uiMode and Configuration.UI_MODE_TYPE_MASK) == Configuration.UI_MODE_TYPE_TELEVISION ||
                    pm.hasSystemFeature(PackageManager.FEATURE_TELEVISION) ||
                    pm.hasSystemFeature(PackageManager.FEATURE_LEANBACK) ||
                    pm.hasSystemFeature("android.software.leanback_only")
            AppHelper.cachedIsTelevision = tv
            tv
        }
        if (isTv) return false
        if (!AppHelper.isGlossyTvMode(ctx)) return false

        when {
            detailsVisible -> {
                collapseFilmDetail(false)
                scrollToSelectedFilm()
            }
            !gridFocused && !heroExpanded && !hasLoaded -> {
                hideFilmDetails()
            }

            else -> {
                if (!leaveSearch()) return false
            }
        }
        return true
    }

    /**
     * Drops the deferred focus and scroll work: the requester's pending request, the hide runnable
     * and the grid's delayed row scroll. Focus changes call it first so an older step cannot move
     * focus after a newer one.
     */
    fun cancelPendingCallbacks() {
        categoryFlag = false
        controller?.cancelPending()
        hideRunnable?.let { mainHandler.removeCallbacks(it) }
        hideRunnable = null
        scrollRunnable?.let { runnable ->
            activeRecycler?.removeCallbacks(runnable)
        }
        scrollRunnable = null
    }

    /**
     * Shares the cached TV flag with isTelevision. Without a context it returns false, so a
     * missing context counts as TV here, while isTvMode counts it as not TV.
     */
    fun isNotTelevision(): Boolean {
        val ctx = context ?: return false
        val isTv = AppHelper.cachedIsTelevision ?: run {
            val pm = ctx.packageManager
            val tv = (ctx.resources.configuration.uiMode and Configuration.UI_MODE_TYPE_MASK) == Configuration.UI_MODE_TYPE_TELEVISION ||
                    pm.hasSystemFeature(PackageManager.FEATURE_TELEVISION) ||
                    pm.hasSystemFeature(PackageManager.FEATURE_LEANBACK) ||
                    pm.hasSystemFeature("android.software.leanback_only")
            AppHelper.cachedIsTelevision = tv
            tv
        }
        return !isTv
    }

    /**
     * Acts off TV: it stops any category-list animation and resets alpha and translation. The list
     * is hidden in glossy mode and shown otherwise. It does nothing before onCreateView has
     * assigned the list.
     */
    fun hideHeaderIfTv() {
        if (::categoryRecycler.isInitialized && isNotTelevision()) {
            categoryRecycler.run {
                animate().cancel()
                clearAnimation()
                visibility = if (AppHelper.isGlossyTvMode(requireContext())) View.GONE else View.VISIBLE
                alpha = 1f
                translationY = 0f
            }
        }
    }

    /**
     * Records the category, then routes the special rows to their own loaders. Recently added
     * refreshes unless initialised, recently watched is rebuilt from the watched store, and
     * favourites reload. Any other category starts its film load once, since pendingIds.add
     * returns false for a key already started.
     */
    fun onCategorySelected(item: Category) {
        item.select()
        val film = item.key

        when (film) {
            "recently_added_week" -> {
                if (initialized) return
                lifecycleScope.launch { refreshOwner() }
                return
            }
            "recently_watched" -> {
                refreshMovies()
                return
            }
            "favorites" -> {
                loadFavorites()
                return
            }
        }

        if (view == null) return
        if (!pendingIds.add(item.key)) return
        viewLifecycleOwner.lifecycleScope.launch { VodCategoryLoader(this@ModernVodFragment, item).loadCategoryFilms() }
    }

    /**
     * Starts one favourites refresh at a time for the current view and account key; a call while
     * categoryJob is active is ignored.
     */
    fun loadFavorites() {
        if (categoryJob?.isActive == true) return
        val root = view ?: return
        val creds = "${server}\u0000${username}"
        categoryJob = viewLifecycleOwner.lifecycleScope.launch { refreshFavorites(root, creds) }
    }

    /**
     * Clears the backdrop and shows the channel item drawable as a placeholder. It then launches
     * the backdrop loader with the current loadedPosition value; a null film ends the coroutine
     * without loading.
     */
    fun loadChannelLogo(channelId: Film?) {
        if (!isAdded || view == null) return
        Glide.with(this@ModernVodFragment).clear(posterImage)
        posterImage.setImageResource(R.drawable.bg_channel_item)
        viewLifecycleOwner.lifecycleScope.launch { BackdropArtworkLoader(cancelPendingLoads, this@ModernVodFragment, channelId ?: return@launch).load() }
    }

    /**
     * Builds the recently added row. Unless forced, the stored list is shown first; then the
     * catalogue is fetched and films added in the last 604800 s, seven days, are kept newest first
     * and saved. Duplicate ids are removed and the rest is published on the main thread. A failed
     * fetch still publishes, with an empty list. Cancellation is rethrown at both levels so the
     * coroutine ends instead of logging it.
     */
    suspend fun loadRecentFilms(forceRefresh: Boolean) {
        val context = context?.applicationContext ?: return

        try {
            val nowSeconds = System.currentTimeMillis() / 1000
            val weekInSeconds = 604800
            // For example, at now = 1,000,000 s the cutoff is 395,200 s.
            val oneWeekAgo = nowSeconds - weekInSeconds

            val displayFilms = mutableListOf<Film>()

            // Show the stored list first unless a refresh was requested
            if (!forceRefresh) {
                val cachedRecentFilms = withContext(Dispatchers.IO) {
                    LoadRecentlyAddedCache(context)
                }

                if (cachedRecentFilms != null && cachedRecentFilms.isNotEmpty()) {
                    withContext(Dispatchers.Main) {
                        ShowCachedRecentlyAdded(
                            this@ModernVodFragment,
                            cachedRecentFilms
                        )
                    }
                }
            }

            try {
                val response = fetchMovies(forceRefresh)

                if (!response.isSuccessful) {
                    Log.e(
                        "ModernVodFragment",
                        "Failed to fetch all streams: ${response.code()}"
                    )
                } else {
                    val allFilms = response.body().orEmpty()

                    if (allFilms.isNotEmpty()) {
                        // A non-empty catalogue becomes the in-memory copy fetchMovies serves
                        // later, and an open search runs again against it.
                        cachedFavorites = allFilms
                        favoritesLoaded = true
                    }

                    if (allFilms.isNotEmpty() && hasLoaded && isAdded) {
                        val query = currentSeries?.query.orEmpty()
                        loadCategoryItems(query, false)
                    }

                    val recentFilms = withContext(Dispatchers.Default) {
                        SelectRecentlyAdded(
                            allFilms,
                            this@ModernVodFragment,
                            oneWeekAgo
                        )
                    }

                    displayFilms.addAll(recentFilms)

                    if (displayFilms.isNotEmpty()) {
                        withContext(Dispatchers.IO) {
                            RecentlyAddedSaveJob(
                                context,
                                displayFilms
                            )
                        }
                    }
                }
            } catch (e: Exception) {
                if (e is CancellationException) throw e

                Log.e("ModernVodFragment", "Error bulk fetching films", e)
            }

            val filmsWithUrls = withContext(Dispatchers.Default) {
                DistinctByPositionContinuation(
                    this@ModernVodFragment,
                    displayFilms
                )
            }

            withContext(Dispatchers.Main) {
                RecentlyAddedWeekUpdate(
                    this@ModernVodFragment,
                    filmsWithUrls
                )
            }

        } catch (e: Exception) {
            if (e is CancellationException) throw e

            Log.e(
                "ModernVodFragment",
                "Bu hafta eklenen filmler yÃ¼kleme hatasÄ±",
                e
            )
        }
    }

    /**
     * Rebuilds recently watched from the watched store: adult categories are dropped, then the
     * account catalogue filter is applied, so with no catalogue cached the row gets an empty list.
     * CacheStoreTask kind 0 applies the result on the UI thread.
     */
    fun showFilteredMovies(categoryItem: Category) {

        val rawMovies = adapter2!!.getUnwatchedMovies() as List<WatchedMovie>

        val movies = rawMovies
            .filter { watchedMovie ->
                !ContentPolicy.isAdultCategory(
                    requireContext(),
                    watchedMovie.movie.categoryId
                )
            }
            .map { it.movie }

        val visibleMovies = filterVisibleFilms(movies)

        activity?.runOnUiThread(
            CacheStoreTask(
                this,
                categoryItem,
                visibleMovies,
                0
            )
        )
    }

    /**
     * Runs the watched-films loader on the IO dispatcher for the current view and account key; it
     * does nothing without a view.
     */
    fun loadWatchedVod() {

        val rootView = view ?: return
        val serverValue = server
        val serverKey = StringUtils.concat(
            serverValue,
            "\u0000",
            username
        )

        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
            WatchedVodLoader(
                this@ModernVodFragment,
                rootView,
                serverKey
            )
        }
    }

    /**
     * Returns the account's catalogue under fetchMutex. With preferReplacement and a matching
     * index it returns cachedFilms. Otherwise it tries the in-memory catalogue, then an unexpired
     * disk copy, then the network. The view and credentials captured at entry are checked again
     * after each suspending stage, and a change throws CancellationException. A successful network
     * result is indexed, published on the main thread and saved to disk in the background.
     */
    suspend fun fetchMovies(
        forceRefresh: Boolean,
        preferReplacement: Boolean = false
    ): Response<List<Film>> {

        val serverValue = server
        val usernameValue = username
        val passwordValue = password

        // Identifies the account the catalogue belongs to
        val serverKey = StringUtils.concat(
            serverValue,
            "\u0000",
            usernameValue
        )

        val rootView = view

        return fetchMutex.withLock {
            // Typed Nothing, so the compiler treats each call as leaving the block by the
            // exception.
            fun movieOwnerChanged(): Nothing {
                throw CancellationException(
                    "Movie catalogue owner changed"
                )
            }

            if (!isSameSelection(
                    rootView,
                    this@ModernVodFragment,
                    serverValue,
                    usernameValue,
                    passwordValue
                )
            ) {
                movieOwnerChanged()
            }

            // With preferReplacement and no refresh, an index for this account is enough even when
            // cachedFilms is null, since orEmpty then returns an empty success.
            if (!forceRefresh && preferReplacement) {
                val replacement = cachedReplacement

                if (replacement?.key == serverKey) {
                    return@withLock Response.success(
                        cachedFilms.orEmpty()
                    )
                }
            }

            val immediateCachedFilms = cachedFavorites

            // The in-memory catalogue is served when loaded and not forced; with preferReplacement
            // it also needs the matching index.
            if (
                !forceRefresh &&
                favoritesLoaded &&
                immediateCachedFilms != null
            ) {

                if (!preferReplacement) {
                    return@withLock Response.success(
                        immediateCachedFilms
                    )
                }

                val replacement = cachedReplacement

                if (replacement?.key == serverKey) {
                    return@withLock Response.success(
                        immediateCachedFilms
                    )
                }
            }

            val context = context?.applicationContext

            // The disk copy is tried only before any catalogue is in memory and without
            // preferReplacement, asking for an unexpired copy only.
            if (
                context != null &&
                !favoritesLoaded &&
                !preferReplacement
            ) {

                val disk = VodCatalogDiskCache.loadCatalogue(
                    context,
                    serverValue,
                    usernameValue,
                    allowExpired = false
                )

                if (!disk.isNullOrEmpty()) {
                    if (
                        !isSameSelection(
                            rootView,
                            this@ModernVodFragment,
                            serverValue,
                            usernameValue,
                            passwordValue
                        )
                    ) {
                        movieOwnerChanged()
                    }

                    cachedFavorites = disk
                    favoritesLoaded = true
                    // Records when the disk copy was loaded; onResume refreshes the catalogue six
                    // hours after it.
                    lastClickTime = SystemClock.elapsedRealtime()

                    // With forceRefresh the disk copy is kept in memory but the network fetch
                    // still runs.
                    if (!forceRefresh) {
                        return@withLock Response.success(disk)
                    }
                }
            }

            val response = withContext(Dispatchers.IO) {
                FetchCatalog(
                    serverValue,
                    usernameValue,
                    passwordValue
                )
            }

            // A failed response leaves responseFilms null; the response itself is still returned
            // so callers can log its code.
            val responseFilms =
                if (response.isSuccessful) {
                    response.body()
                } else {
                    null
                }

            responseFilms?.let { rawFilms ->

                val processed =
                    withContext(Dispatchers.Default) {
                        ProcessCatalog(rawFilms)
                    }

                withContext(Dispatchers.Main) {
                    FetchCoroutine(
                        this@ModernVodFragment,
                        rawFilms,
                        serverKey,
                        processed,
                        rootView,
                        serverValue,
                        usernameValue,
                        passwordValue
                    )
                }
            }

            // Checked again after the network call and the main-thread publish, since the account
            // can change while they suspend.
            if (
                !isSameSelection(
                    rootView,
                    this@ModernVodFragment,
                    serverValue,
                    usernameValue,
                    passwordValue
                )
            ) {
                movieOwnerChanged()
            }

            if (
                responseFilms != null &&
                response.isSuccessful &&
                context != null
            ) {

                // The disk save is launched in lifecycleScope on IO and not awaited, so the caller
                // gets the response before the write ends.
                lifecycleScope.launch(Dispatchers.IO) {

                    ConfigLoader(
                        context,
                        serverValue,
                        usernameValue,
                        responseFilms
                    ).load()
                }
            }

            response
        }
    }

    // endregion

    fun initParentalControl() {
        // Shows the loading overlay and marks the content as not initialised. It then records the
        // parental control setting (default on) so onResume can spot a change, and launches the
        // content load.
        this.setOverlayVisible(true)
        this.initialized = false
        val ctx = this.requireContext()
        val pref = HiddenCategoryManager.getInstance(ctx)
        hasResults = (pref.preferences as SharedPreferences).getBoolean("parental_control_enabled", true)
        lifecycleScope.launch { VodContentLoader(this@ModernVodFragment).load() }
    }

    /**
     * Loads a backdrop into a new BackgroundDrawableTarget tagged with the current posterIndex,
     * after clearing the details poster target. It skips the disk cache and prefers RGB_565, two
     * bytes a pixel instead of ARGB_8888's four.
     */
    fun loadPoster(url: String?) {
        if (!isAdded || view == null) return
        clearBackdropImage()
        val gen = posterIndex
        val target = BackgroundDrawableTarget(this@ModernVodFragment, gen)
        posterTarget = target
        val glideReq = com.bumptech.glide.Glide.with(this@ModernVodFragment)
            .load(url)
            .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE)
            .format(com.bumptech.glide.load.DecodeFormat.PREFER_RGB_565)
        @Suppress("UNCHECKED_CAST")
        glideReq.into(target as com.bumptech.glide.request.target.Target<android.graphics.drawable.Drawable>)
    }

    /**
     * Selects a film. In glossy mode, when focus sits on a grid item, it records the position and
     * film id and schedules a row scroll 240 ms later. It opens the grid and hero and may request
     * more search results. It then cancels earlier loads and poster work, and for a different film
     * stops its trailer. The rest runs in a MenuHelper posted 50 ms later that replaces any
     * earlier one, so fast scrolling finishes only the last selection.
     */
    fun onItemSelected(model: Film, name: String?, fromGrid: Boolean) {
        // The grid counts as focused only when focus sits inside one of its item views
        val fromGrid2 = !isBusy && gridFocused && context?.let { AppHelper.isGlossyTvMode(it) } == true &&
                activeRecycler?.findFocus()?.let { focus -> activeRecycler?.findContainingItemView(focus) } != null

        if (context?.let { AppHelper.isGlossyTvMode(it) } == true) {
            if (fromGrid2) {
                if (hasLoaded) currentSeries?.saveQuery()
                activeRecycler?.findFocus()?.let { focus ->
                    activeRecycler?.findContainingItemView(focus)?.let { itemView ->
                        activeRecycler?.getChildAdapterPosition(itemView)?.takeIf { childPos -> childPos >= 0 }?.let { childPos ->
                            focusIndex = childPos
                            if (hasLoaded && selectedCategory == "glossy_search" && !fullscreen) {
                                val resultList = filmsByCategory["glossy_search"] ?: emptyList()
                                val fullList = categoryFilmsCache["glossy_search"] ?: emptyList()
                                // More results are requested when focus reaches the last 30 loaded
                                // ones. With 100 shown out of 300, position 70 or later triggers
                                // it.
                                if (resultList.size < fullList.size && childPos >= resultList.size - 30) {
                                    fullscreen = true
                                    activeRecycler?.post(FragmentTask(this@ModernVodFragment, 8))
                                }
                            }
                            selectedCategory?.let { cat ->
                                categoryIndexes[cat] = model.id
                            }
                            activeRecycler?.let { recyclerView ->
                                scrollRunnable?.let { recyclerView.removeCallbacks(it) }
                                val glm = recyclerView.layoutManager as? GridLayoutManager
                                val span = glm?.spanCount ?: 8
                                // rowPos is the first position of the focused row: with 8 columns,
                                // position 19 gives 16.
                                val rowPos = (childPos / span) * span
                                val task = TaskRunnable3(this@ModernVodFragment, recyclerView, childPos, rowPos, 3)
                                scrollRunnable = task
                                recyclerView.postDelayed(task, 240L)
                            }
                        }
                    }
                }
            }
            setActionButtonsEnabled(fromGrid2)
            if (fromGrid2) { setDetailsOpen(true)
                setHeroExpanded(true) }
        }
        val old1 = currentFilm2
        val needsRebind = old1?.id != model.id

        // Moving to another film closes an open glossy sheet without autoplay.
        if (needsRebind && detailsVisible && context?.let { AppHelper.isGlossyTvMode(it) } == true) collapseFilmDetail(false)

        if (needsRebind) lastPosition = null
        currentFilm2 = model
        if (fromGrid2) updateFilmCount()
        if (context?.let { AppHelper.isGlossyTvMode(it) } == true) updateFavoriteButton()
        requestSlot.start(model.id)
        cancelPendingLoads()
        clearPosterImage()
        if (needsRebind) {
            pendingFocus?.let { mainHandler.removeCallbacks(it) }
            pendingFocus = null
            trailerAllowed = false
            if (currentFilm != null && model.id != currentFilm?.id) {
                stopTrailer(true)
            }
        }
        // check becomes true for a forced refresh or when collapseToHero set isReady. isReady is
        // consumed here, so it applies to a single selection.
        val check = AnimationFlag()
        if (forceRefresh2) check.value = true
        if (isReady) {
            check.value = true
            isReady = false
        }
        listener?.let { mainHandler.removeCallbacks(it) }
        hideRunnable2?.let { mainHandler.removeCallbacks(it) }
        val postDelayed = MenuHelper(this@ModernVodFragment, model, old1, name, needsRebind, fromGrid, check, fromGrid2)
        listener = postDelayed
        mainHandler.postDelayed(postDelayed, 50L)
    }

    /**
     * Returns focus from the grid to the category column. It ends any search, closes the grid and
     * hero, disables the buttons, drops the trailer timer and stops the trailer. The glossy left
     * panel is shown, with the header row hidden on TV. Returns false without a category column.
     */
    fun leaveSearch(): Boolean {
        isBusy = false
        cancelPendingCallbacks()
        if (hasLoaded) clearSearchResults()
        val rv = filmRecycler ?: return false
        gridFocused = true
        setDetailsOpen(false)
        setHeroExpanded(false)
        setActionButtonsEnabled(false)
        pendingFocus?.let { mainHandler.removeCallbacks(it) }
        pendingFocus = null
        cancelPendingLoads()
        stopTrailer(true)
        errorView?.visibility = View.VISIBLE
        chipContainer?.let { chip ->
            val ctx = requireContext()
            // The television check is cached once per process
            val isTelevision = AppHelper.cachedIsTelevision ?: run {
                val packageManager = ctx.packageManager
                val television = (ctx.resources.configuration.uiMode and Configuration.UI_MODE_TYPE_MASK) == Configuration.UI_MODE_TYPE_TELEVISION ||
                        packageManager.hasSystemFeature("android.hardware.type.television") ||
                        packageManager.hasSystemFeature("android.software.leanback") ||
                        packageManager.hasSystemFeature("android.software.leanback_only")
                AppHelper.cachedIsTelevision = television
                television
            }
            chip.visibility = if (isTelevision) View.GONE else View.VISIBLE
        }
        emptyText?.visibility = View.GONE
        rv.visibility = View.VISIBLE
        durationView2?.visibility = View.VISIBLE
        showCategoryList()
        ((activity as? MainActivity))?.playStream("films", false)
        return true
    }

    /**
     * During search, a non-search category's cached films are merged into the paging list.
     * Otherwise, when the changed category is the one shown, the grid is refreshed with
     * categoryFlag as updateScroll.
     */
    fun onCategoryChanged(category: String) {
        if (hasLoaded && category != "glossy_search") appendMovies(categoryFilmsCache[category] ?: emptyList())
        else if (selectedCategory == category) refreshCategoryList(categoryFlag)
    }

    /**
     * Opens glossy search in place of the selected category: that category is kept for leaving,
     * the grid drops to 6 columns and the search lists start empty. The panel, 250 dp wide below a
     * 72 dp margin, is built once and reused. Results come from the memory catalogue when present;
     * otherwise films already loaded for other categories are searched while the catalogue loads.
     * A call with search open only moves focus to the panel.
     */
    fun enterSearch(): Boolean {
        cancelPendingCallbacks()
        val context = context ?: return false
        if (!AppHelper.isGlossyTvMode(context)) return false
        if (hasLoaded) { showCategoryList()
            return true }
        val rootView = view?.findViewById<RelativeLayout>(ViewIds.contentContainer) ?: return false

        hideRunnable?.let { mainHandler.removeCallbacks(it) }
        hideRunnable = null
        if (gridFocused) setDetailsOpen(false)

        lastQuery2 = selectedCategory
        hasLoaded = true
        (activeRecycler?.layoutManager as? GridLayoutManager)?.spanCount = 6
        selectedCategory = "glossy_search"
        filmsByCategory["glossy_search"] = emptyList()
        categoryFilmsCache["glossy_search"] = emptyList()
        if (currentSeries == null) {
            val newParams = SearchScreen(context, "films", getString(R.string.search_films), FragmentLambda(this, 2), FragmentViewAccessor(this, 11), FragmentViewAccessor(this, 12), FragmentLambda(this, 3), FragmentViewAccessor(this, 13), false)
            val params = RelativeLayout.LayoutParams(AppHelper.dpToPx(250, context), -1)
            params.topMargin = AppHelper.dpToPx(72, context)
            params.bottomMargin = AppHelper.dpToPx(6, context)
            rootView.addView(newParams.root, params)
            currentSeries = newParams
        }
        currentSeries?.root?.visibility = View.VISIBLE
        arrayOf(emptyText, durationView2, filmRecycler).filterNotNull().forEach { it.visibility = View.GONE }
        heroExpanded = true
        setHeroExpanded(false)
        refreshCategoryList(false)
        currentSeries?.restoreKeypad()
        if (!cachedFavorites.isNullOrEmpty()) { loadCategoryItems(currentSeries?.query ?: "", false) }
        if (!favoritesLoaded && (fetchJob == null || !fetchJob!!.isActive)) {
            val remaining = categoryFilmsCache.filterKeys { it != "glossy_search" }.values
            val loaded = filmsByCategory.filterKeys { it != "glossy_search" }.values
            val list = (remaining + loaded).flatten()
            fetchJob = viewLifecycleOwner.lifecycleScope.launch { with(VodSearchLoader(this@ModernVodFragment, context, list)) { load() } }
            return true
        }
        loadCategoryItems(currentSeries?.query ?: "", false)
        refreshSearchCache()
        return true
    }

    /**
     * Glossy mode searches in place. Otherwise the focused view is kept and the trailer stops. A
     * search fragment with the same credentials is then added over this hidden one on the back
     * stack, so back returns here through onHiddenChanged. A failing transaction shows a toast.
     */
    fun openSearch() {
        if (context?.let { AppHelper.isGlossyTvMode(it) } == true) {
            enterSearch()
            return
        }
        categoryAdapter2?.scrollHandler?.stop()
        bottomBar = activity?.currentFocus
        hasSavedFocus = true
        resetFocusState()
        stopTrailerCompletely()
        try {
            val frag = ModernSearchFragment().apply {
                arguments = Bundle().apply {
                    putString("server", this@ModernVodFragment.server)
                    putString("username", this@ModernVodFragment.username)
                    putString("password", this@ModernVodFragment.password)
                }
            }
            activity?.supportFragmentManager?.beginTransaction()
                ?.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
                ?.setReorderingAllowed(true)
                ?.hide(this)
                ?.add(ViewIds.fragment_container, frag)
                ?.addToBackStack("search")
                ?.commit()
        } catch (e: Exception) {
            Log.e("ModernVodFragment", "Error opening search fragment", e)
            Toast.makeText(context, getString(R.string.search_open_failed), Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Pauses this fragment's Glide requests and stops the background timer by clearing its running
     * flag and every handler message; resumeBackgroundTasks restores both.
     */
    fun pauseBackgroundTasks() {
        if (!isAdded || context == null) {
            Log.w("ModernVodFragment", "Fragment not attached, skipping pauseBackgroundTasks")
            return
        }
        try { Glide.with(this@ModernVodFragment).pauseRequests() } catch (e: Exception) {
            Log.e("ModernVodFragment", "Error pausing Glide requests", e)
        }
        val tasks = backgroundTasks; tasks.running = false
        tasks.handler.removeCallbacksAndMessages(null)
    }

    /**
     * Builds a new player for a film's trailer. It requires the film to be current, the fragment
     * usable and active, and the details not expanded. If this film and URL are already ready or
     * buffering, playback just resumes. Otherwise the old trailer stops, image loading and the
     * timer pause, and the new player is attached, made unfocusable with its container, prepared
     * and started.
     */
    fun playTrailer(film: Film, url: String) {
        if (currentFilm2?.id != film.id) return
        if (!isFragmentActive()) return
        if (detailsExpanded) return
        if (!isActive) return
        if (!isAdded || context == null) {
            Log.w("ModernVodFragment", "playTrailer called but fragment is not attached to context")
            return
        }
        // Already playing the same film at correct URL — keep existing playback without rebuilding.
        val alreadyPlaying = currentFilm?.id == film.id && trailerUrl == url
        if (alreadyPlaying) {
            val p = exoPlayer
            // Playback states 3 and 2 are Player.STATE_READY and Player.STATE_BUFFERING.
            if (p != null && (p.playbackState == 3 || p.playbackState == 2)) {
                pauseBackgroundTasks()
                exoPlayer?.play()
                showPosterOverlay()
                return
            }
        }
        // stopTrailer(false) releases the previous player without resuming background work or
        // clearing category state.
        stopTrailer(false)
        pauseBackgroundTasks()
        MediaCheckpointLogger.logCheckpoint("movies", "trailer_start")
        currentFilm = film
        trailerUrl = url
        val metrics = ExoPlayer.Builder(requireContext())
            .setRenderersFactory(DefaultRenderersFactory(requireContext()).setEnableDecoderFallback(true))
            .setMediaSourceFactory(DefaultMediaSourceFactory(requireContext()).let { it.setDrmSessionManagerProvider(DrmProviderFactory(2)) })
            .build()
        exoPlayer = metrics

        carouselView?.attachPlayer(metrics)
        exoPlayer?.let { p ->
            p.addListener(TrailerErrorListener(this, p, film, url))
        }
        playerView.player = exoPlayer
        playerView.resizeMode = if (context?.let { AppHelper.isGlossyTvMode(it) } == true) {
            AspectRatioFrameLayout.RESIZE_MODE_FIT
        } else {
            AspectRatioFrameLayout.RESIZE_MODE_ZOOM
        }
        playerView.isFocusable = false; playerView.isFocusableInTouchMode = false
        trailerContainer.isFocusable = false; trailerContainer.isFocusableInTouchMode = false
        val item = MediaItem.fromUri(url)
        exoPlayer?.setMediaItem(item)
        exoPlayer?.prepare(); exoPlayer?.play()
        showPosterOverlay()
    }

    /**
     * Plays the trailer inside the expanded panel when the film is the expanded one; a player
     * holding this URL that is ready or buffering just resumes. Otherwise the shared player from
     * getPlayer2 gets the new item and plays at full volume. For a film that is not expanded it
     * falls back to playTrailer when trailers are allowed. Errors other than cancellation are
     * reported and logged.
     */
    fun startInlineTrailer(model: Film, name: String) {
        if (!isFragmentActive()) return
        if (currentFilm2?.id != model.id) return
        if (currentFilm2?.id == model.id) messageView.visibility = View.VISIBLE
        if (isExpanded && expandedMovie?.id == model.id) {
            try {
                if (!isFragmentActive() || detailsExpanded) return
                val current = playerView.player as? ExoPlayer
                if (trailerUrl == name && current != null) {
                    if (current.playbackState == 2 || current.playbackState == 3) {
                        current.play()
                        showPosterOverlay()
                        return
                    }
                }
                // A saved seek applies only to the same URL: a pause at 42,000 ms resumes there,
                // while a new URL starts at 0. The saved value is cleared either way.
                val resumeMs = if (trailerUrl == name) pendingSeekMs else 0L
                pendingSeekMs = 0L
                currentFilm = currentFilm2
                trailerUrl = name
                try {
                    activity?.runOnUiThread(FragmentTask(this@ModernVodFragment, 11))
                } catch (e: Exception) {
                    Log.w("ModernVodFragment", "Could not enable performance mode", e)
                }
                val player = getPlayer2()
                player.setMediaItem(MediaItem.fromUri(name))
                if (resumeMs > 0L) {
                    player.seekTo(resumeMs)
                    pendingSeekMs = 0L
                }
                player.prepare()
                playerView.player = player
                player.play()
                playerView.resizeMode = if (context?.let { AppHelper.isGlossyTvMode(it) } == true) {
                    AspectRatioFrameLayout.RESIZE_MODE_FIT
                } else {
                    AspectRatioFrameLayout.RESIZE_MODE_ZOOM
                }
                activity?.runOnUiThread(FragmentTask(this@ModernVodFragment, 10))
                player.volume = 1f
                return
            } catch (e: Exception) {
                if (e !is kotlinx.coroutines.CancellationException) PlaybackErrorReporter.reportThrowable("movies", "trailer_prepare", e)
                Log.e("ModernVodFragment", "Error playing trailer inline", e)
                return
            }
        }
        if (trailerAllowed && currentFilm2?.id == model.id) {
            playTrailer(model, name)
        }
    }

    /**
     * Rebuilds the favourites row from the manager's valid favourites through the catalogue
     * filter, reloading favourites when the cached index belongs to another account.
     * updateCategory removes the row when the filtered list is empty; errors are logged.
     */
    fun refreshFavorites() {
        try {
            val positions = analytics.getValidFavorites()
            val old = filterVisibleFilms(positions)
            // The favourites cache is keyed by server and user name
            if (cachedReplacement?.first != "$server\u0000$username") {
                loadFavorites()
            }
            updateCategory("favorites", "Favorilerim", old)
        } catch (e: Exception) {
            Log.e("ModernVodFragment", "Error refreshing favorites category", e)
        }
    }

    /**
     * Launches a catalogue refresh for search once per account key. It needs a loaded, non-empty
     * catalogue and a view, and skips a key equal to lastQuery3 or to cursorToken. cursorToken is
     * set before the launch.
     */
    fun refreshSearchCache() {
        val favs = cachedFavorites?.takeIf { favoritesLoaded && it.isNotEmpty() } ?: return
        val hk = "$server\u0000$username"
        if (hk == lastQuery3) return
        if (hk == cursorToken) return
        val rootView = view ?: return
        cursorToken = hk
        searchCacheJob = viewLifecycleOwner.lifecycleScope.launch { CatalogueRefreshTask(hk, this@ModernVodFragment, rootView, favs).run() }
    }

    private object CategoryIds {
        const val RECENTLY_ADDED_WEEK = "recently_added_week"
        const val GLOSSY_SEARCH = "glossy_search"
    }

    /**
     * Keys of the private preferences file where saveScrollPosition keeps the category list's
     * first visible row and its top offset.
     */
    private object Persistence {
        const val PREF_NAME = "vod_scroll_positions"
        const val KEY_CATEGORY_POSITION = "last_category_position"
        const val KEY_CATEGORY_OFFSET = "last_category_offset"
    }

    // Detects a TV device once and caches the result

    /** TV mode: the device is a television; false while no context is attached. */
    private fun isTvMode(): Boolean = context?.let { isTelevision(it) } ?: false

    /**
     * Returns the cached TV flag, or works it out once: UI mode type 4 (television) after masking
     * with 0xf, or any of the television, leanback or leanback_only features. The result is stored
     * in AppHelper.cachedIsTelevision.
     */
    private fun isTelevision(context: Context): Boolean {
        AppHelper.cachedIsTelevision?.let { return it }
        val packageManager = context.packageManager
        val tv = (context.resources.configuration.uiMode and 0xf) == 4 ||
            packageManager.hasSystemFeature("android.hardware.type.television") ||
            packageManager.hasSystemFeature("android.software.leanback") ||
            packageManager.hasSystemFeature("android.software.leanback_only")
        AppHelper.cachedIsTelevision = tv
        return tv
    }

    /**
     * Chooses the category the grid shows: the search results while searching, else the current
     * category if it still exists, else recently added, else the first row. With no rows the
     * selection becomes null and refreshCategoryList returns early.
     */
    fun selectDefaultCategory() {
        categoryAdapter?.notifyDataSetChanged()

        if (hasLoaded) {
            selectedCategory = ModernVodFragment.CategoryIds.GLOSSY_SEARCH
            refreshCategoryList(false)
            return
        }

        // Keep the current category if it still exists, else prefer the weekly "recently added" one
        val current = selectedCategory
        if (current == null || categories.none { it.categoryId() == current }) {
            val recent =
                categories.firstOrNull { it.categoryId() == ModernVodFragment.CategoryIds.RECENTLY_ADDED_WEEK }
            selectedCategory = recent?.categoryId() ?: categories.firstOrNull()?.categoryId()
        }
        categoryAdapter?.setSelection(selectedCategory)

        refreshCategoryList(false)
    }

    /**
     * Restores focus after returning to this screen. In glossy mode, if nothing visible has focus,
     * focus goes to the open sheet, the grid's remembered film or the category column, depending
     * on state. Otherwise a FocusRestoreTask is posted on the category list with the saved view
     * and position.
     */
    fun handleBackKey(view: View?, position: Int?) {
        resetTransientState()
        val ctx = context
        if (ctx != null && AppHelper.isGlossyTvMode(ctx)) {
            val focused = activity?.currentFocus
            if (focused != null && focused.isShown) {
                return
            }
            if (detailsVisible) {
                refreshCurrentFilm()
                return
            } else if (gridFocused) {
                focusCurrentCategoryFilm()
                return
            } else {
                showCategoryList()
                return
            }
        }
        val rootView = getView() ?: return
        val heroContainer = rootView.findViewById<View>(ViewIds.searchHeader)
        categoryRecycler.post(FocusRestoreTask(this, rootView, heroContainer, view, position, 1))
    }

    /**
     * Resumes Glide and restarts the timer only when it is not running, so repeated resumes post
     * one TaskRunnable2 rather than several.
     */
    fun resumeBackgroundTasks() {
        val ctx = context
        if (!this.isAdded || ctx == null) {
            Log.w("ModernVodFragment", "Fragment not attached, skipping resumeBackgroundTasks")
            return
        }
        try {
            Glide.with(this).resumeRequests()
        } catch (e: Exception) {
            Log.e("ModernVodFragment", "Error resuming Glide requests", e);
        }
        val tasks = backgroundTasks
        if (!tasks.running) {
            tasks.running = true
            val task = TaskRunnable2(tasks, 20);
            tasks.handler.post(task)
        }
    }

    /**
     * Scrolls the film list to the selected film of the current category.
     */

    fun scrollToSelectedFilm() {

        // While the panel animation runs on a non-TV device, only the layout is reapplied
        val ctx = context
        val isAnimating = fadeAnimator?.isRunning == true
        if (isAnimating && ctx != null && !isTelevision(ctx)) {
            applyTelevisionLayout()

            return
        }

        val root = view ?: return
        val rv = activeRecycler ?: return
        val film = currentFilm2 ?: return
        val filmId = film.filmId()
        val categoryId = selectedCategory ?: return
        val films = filmsByCategory[categoryId].orEmpty()
        // indexOfFirst gives -1 when the film is not in the selected category, and the scroll
        // helper receives that value as it is.
        val position = films.indexOfFirst { it.filmId() == filmId }

        HighlightRegistry.scrollToPosition(rv, position, 0, ScrollToItemLambda(this, root, filmId, categoryId, position, 2))
    }

    /**
     * Stores the first visible category row and its top offset in pixels; a negative offset means
     * the row is partly scrolled off the top. Nothing is saved when that row has no laid-out view,
     * which includes an empty list.
     */
    fun saveScrollPosition() {
        val lm = categoryRecycler.layoutManager
        val layoutManager = if (lm is LinearLayoutManager) lm else null
        layoutManager?.let { lm ->
            val position = lm.findFirstVisibleItemPosition()
            val topView = lm.findViewByPosition(position)
            val offset = topView?.top ?: return

            // The preferences file is private, and apply() writes it asynchronously.
            requireContext().getSharedPreferences(ModernVodFragment.Persistence.PREF_NAME, Context.MODE_PRIVATE).edit()
                .putInt(ModernVodFragment.Persistence.KEY_CATEGORY_POSITION, position)
                .putInt(ModernVodFragment.Persistence.KEY_CATEGORY_OFFSET, offset)
                .apply()
        }
    }

    /**
     * Saves the film's index in its category, found by equality, with the category and film id
     * into appCache. A null category or a film not in the list is logged and skipped; storage
     * errors are logged, not thrown.
     */
    fun saveFilmPosition(film: Film, categoryId: String?) {
        try {
            if (categoryId == null) {
                Log.w("ModernVodFragment", "saveFilmPositionToCache: Could not determine current category ID")
                return
            }

            val films = filmsByCategory[categoryId].orEmpty()
            val filmIndex = films.indexOf(film)

            if (filmIndex < 0) {
                Log.w("ModernVodFragment", "saveFilmPositionToCache: Film not found in category: $categoryId")
                return
            }
            appCache.savePosition(filmIndex, categoryId, film.filmId().toString())
        } catch (e: Exception) {
            Log.e("ModernVodFragment", "saveFilmPositionToCache: Error saving film position to cache", e)
        }
    }

    /**
     * Replaces any pending selection task with a StateDispatchTask kind 0 posted one second later;
     * each new selection restarts the second, so a film must stay selected a full second to
     * settle.
     */
    fun scheduleTrailer(film: Film) {
        detailsOpenedViaBack = false
        pendingFocus?.let { mainHandler.removeCallbacks(it) }
        val mh = mainHandler
        val task = StateDispatchTask(this, film, 0)
        pendingFocus = task;
        mh.postDelayed(task, 1000L)
    }

    /**
     * Buttons are active only when asked and the sheet is visible. The container shows with 0
     * (VISIBLE) or hides with 8 (GONE), and the buttons become unfocusable and unclickable when
     * inactive. Remove-from-recent is focusable only while it is visible, and alpha is reset to
     * full either way. It does nothing before the buttons are bound.
     */
    fun setActionButtonsEnabled(enabled: Boolean) {
        if (!::trailerButton.isInitialized) return
        val active = enabled && detailsVisible
        val ctx = context
        if (ctx != null && !isTelevision(ctx)) {
            detailsController?.animator?.setEnabled(active)
        }
        actionButtonsContainer.setVisibility(if (active) 0 else 8)
        updateRecentButton()

        listOf(playButton, trailerButton, favoriteButton, actionButton).forEach { btn ->
            btn.setFocusable(active)
            btn.setClickable(active)
            btn.setAlpha(1.0f)
        }
        removeRecentButton.setFocusable(active && removeRecentButton.visibility == View.VISIBLE)
        removeRecentButton.setClickable(removeRecentButton.isFocusable)
    }

    /**
     * Switches focus between the grid (open) and the category column. Opening animates the details
     * panel to the compact sheet size and pads the grid. Closing also stops the trailer and its
     * timer, restores the compact text and animates the panel to 0, with a 70 dp value on TV. A
     * call with the current state returns at once.
     */
    fun setDetailsOpen(open: Boolean) {
        if (gridFocused == open) return
        cancelPendingCallbacks()
        val ctx = context ?: return
        val recycler = activeRecycler ?: return
        gridFocused = open

        if (open) {
            val sheetWidth = getView()?.let { IndexMath.computeSheetWidth(it, false) }
                ?: (216 * ctx.resources.displayMetrics.density + 0.5f).toInt()
            fadeAnimator?.cancel()
            fadeAnimator = PanelAnimator.animatePanelWidth(
                detailsPanel,
                recycler,
                sheetWidth,
                AppHelper.dpToPx(12, ctx),
                RowScrollAction(this, getView(), 2)
            )
            applyTelevisionLayout()
            recycler.setPadding(AppHelper.dpToPx(24, ctx), AppHelper.dpToPx(18, ctx), AppHelper.dpToPx(24, ctx), AppHelper.dpToPx(48, ctx))
            (activity as? MainActivity)?.resetChannelZap()
        } else {
            hideTitleRunnable?.let { mainHandler.removeCallbacks(it) }
            hideTitleRunnable = null
            pendingFocus?.let { mainHandler.removeCallbacks(it) }
            pendingFocus = null
            cancelPendingLoads()
            stopTrailer(true)

            fadeAnimator?.cancel()
            detailsVisible = false
            setActionButtonsEnabled(false)
            playButton.setVisibility(View.GONE)
            descriptionView.setMaxLines(4)
            titleView.setTextSize(22f)
            descriptionView.setTextSize(13f)
            actionsLayout.layoutParams.let { it.width = AppHelper.dpToPx(640, ctx); actionsLayout.setLayoutParams(it) }

            val rootForHint = getView()
            fadeAnimator = PanelAnimator.animatePanelWidth(
                detailsPanel,
                recycler,
                0,
                if (isTelevision(ctx)) AppHelper.dpToPx(70, ctx) else 0,
                RowScrollAction(this, rootForHint, 3)
            )
            recycler.setPadding(0, AppHelper.dpToPx(24, ctx), AppHelper.dpToPx(18, ctx), AppHelper.dpToPx(48, ctx))
            (activity as? MainActivity)?.playStream("films", false)
        }
        UiUtils.applyTvGridLayout(recycler)
        updateFilmCount()
    }

    /**
     * Animates the glossy left column over 220 ms to 14 dp when expanded, 250 dp during search, or
     * 150 dp for categories. The details panel and grid margins move with it, and the column views
     * fade from the alpha of the first visible one. Returns early when already in that state or
     * without a context, view or grid.
     */
    fun setHeroExpanded(expanded: Boolean) {
        if (heroExpanded == expanded) return
        val ctx = context ?: return
        val root = getView() ?: return
        val recycler = activeRecycler ?: return

        heroExpanded = expanded
        heroAnimator?.cancel()

        val heroViews = listOf(chipContainer, emptyText, durationView2, filmRecycler, currentSeries?.root).filterNotNull()
        val baseAlpha = heroViews.firstOrNull { it.visibility == View.VISIBLE }?.alpha ?: 0f

        if (!expanded) {
            // Column views are made visible before collapsing so they can fade in; on TV the
            // header row stays hidden.
            if (!isTelevision(ctx)) chipContainer?.setVisibility(View.VISIBLE)
            if (hasLoaded) currentSeries?.root?.setVisibility(View.VISIBLE)
            else listOf(durationView2, filmRecycler).forEach { it?.setVisibility(View.VISIBLE) }
        }

        val startSheetWidth = errorView?.layoutParams?.width ?: (150 * ctx.resources.displayMetrics.density + 0.5f).toInt()
        heroViews.forEach { it.alpha = baseAlpha }

        val targetSheetWidth = if (expanded) 14 else if (hasLoaded) 250 else 150
        val endSheetWidth = (targetSheetWidth * ctx.resources.displayMetrics.density + 0.5f).toInt()

        val startBtnMargin = (detailsPanel.layoutParams as RelativeLayout.LayoutParams).marginStart
        val startFilmMargin = (recycler.layoutParams as RelativeLayout.LayoutParams).marginStart

        // The panel sits 8 dp right of the column and the grid 20 dp when expanded or 12 dp
        // otherwise. At density 2 a 150 dp column is 300 px, with a panel margin of 316 px and a
        // grid margin of 324 px.
        val endBtnMargin = endSheetWidth + (8 * ctx.resources.displayMetrics.density + 0.5f).toInt()
        val endFilmMargin = endSheetWidth + ((if (expanded) 20 else 12) * ctx.resources.displayMetrics.density + 0.5f).toInt()

        val wasExpanded = BooleanHolder()
        val animator = ValueAnimator.ofInt(startSheetWidth, endSheetWidth).apply {
            duration = 220L
            interpolator = DecelerateInterpolator()
            addUpdateListener(FadeSlideAnimListener(this@ModernVodFragment, root, recycler, baseAlpha, expanded, heroViews, startBtnMargin, endBtnMargin, startFilmMargin, endFilmMargin, 1))
            addListener(FragmentTransitionListener(wasExpanded, this@ModernVodFragment, root, expanded, heroViews, 2))
        }
        animator.start()

        heroAnimator = animator
    }

    /**
     * Shows the search header only when asked, not fullscreen, and while the action row is not
     * shown. The category list is placed below the header, or below the details panel when the
     * header is hidden; rule 3 is RelativeLayout.BELOW.
     */
    fun updateSearchHeaderLayout(focused: Boolean) {
        val showSearch = focused && !isFullscreen &&
            (!::actionButtonsContainer.isInitialized || actionButtonsContainer.visibility != View.VISIBLE)
        getView()?.findViewById<View>(ViewIds.searchHeader)?.setVisibility(if (showSearch) 0 else 8)
        if (!::categoryRecycler.isInitialized) return
        val lp = categoryRecycler.layoutParams as? RelativeLayout.LayoutParams ?: return
        lp.addRule(3, if (showSearch) ViewIds.searchHeader else ViewIds.fixedTopSection)
        categoryRecycler.layoutParams = lp
    }

    /**
     * In glossy mode the overlay is styled and stays visible unless hiding is asked while there
     * are several categories. In that case it hides and FragmentTask kind 2 is posted, and the
     * loading animation starts only if the overlay was not already showing. Elsewhere the overlay
     * and its animation simply follow the flag.
     */
    fun setOverlayVisible(visible: Boolean) {
        val ctx = context
        if (ctx != null && AppHelper.isGlossyTvMode(ctx)) {
            GlossyOverlayManager.applyStyle(overlayContainer)
            if (!visible && hasMultipleItems) {
                cancelAnimations()
                overlayContainer.setVisibility(View.GONE)
                overlayContainer.post(FragmentTask(this, 2))
                return
            }
            val wasVisible = overlayContainer.visibility == View.VISIBLE
            overlayContainer.setVisibility(View.VISIBLE)
            if (!wasVisible) startLoadingAnimation()
            return
        }
        if (visible) {
            overlayContainer.setVisibility(View.VISIBLE)
            startLoadingAnimation()
        } else {
            cancelAnimations()
            overlayContainer.setVisibility(View.GONE)
        }
    }

    /**
     * Puts the trailer above the poster: the container comes to the front at z 12 and the poster
     * turns transparent at z 0, so the video shows. onTrailerHidden restores the poster.
     */
    fun showPosterOverlay() {
        if (!this.isAdded) return
        trailerContainer.setVisibility(View.VISIBLE)
        trailerContainer.bringToFront()
        trailerContainer.translationZ = 12f
        posterImage.animate().cancel()
        posterImage.alpha = 0f
        posterImage.translationZ = 0f
    }

    /**
     * Pulses the logo between full and 60% alpha every 1.5 s without end, and cycles the dots
     * through values 0 to 3 every 800 ms. The dots are skipped if any dot view is missing, and
     * earlier animators are cancelled first so only one of each runs.
     */
    fun startLoadingAnimation() {
        loadingLogo?.let {
            pulseAnimator?.cancel()
            pulseAnimator = ObjectAnimator.ofFloat(it, "alpha", 1f, 0.6f, 1f).apply {
                duration = 1500L
                repeatCount = -1
                start()
            }
        }
        val dots = listOf(dotOne, dotTwo, dotThree)
        if (dots.any { it == null }) return

        alphaAnimator?.cancel()
        alphaAnimator = ValueAnimator.ofInt(0, 3).apply {
            duration = 800L
            repeatCount = -1
            addUpdateListener(PageIndicatorAnimator(2, dots))
            start()
        }
    }

    /**
     * Detaches the carousel and releases the trailer player, even when the fragment is detached;
     * errors are reported rather than thrown. It then forgets the player, film and URL and puts
     * the poster back. With detached true it also resumes background tasks and clears category
     * state.
     */
    @JvmOverloads
    fun stopTrailer(detached: Boolean = false) {
        carouselView?.setPlayer(null)
        exoPlayer?.let { player ->
            try {
                if (!this.isAdded || isDetached || activity == null) {
                    Log.w("ModernVodFragment", "Fragment not attached, skipping trailer stop")
                    try {
                        player.stop()
                        player.clearVideoSurface()
                        player.release()
                    } catch (e: Exception) { PlaybackErrorReporter.reportThrowable("movies", "trailer_detached_cleanup", e) }
                    return@let
                }
                player.stop()
                player.clearVideoSurface()
                player.release()
            } catch (error: Exception) {
                PlaybackErrorReporter.reportThrowable("movies", "trailer_cleanup", error)
                Log.e("ModernVodFragment", "Error stopping trailer: " + error.message)
            }
        }
        exoPlayer = null
        currentFilm = null
        trailerUrl = null
        if (this.isAdded) {
            if (::trailerContainer.isInitialized) trailerContainer.setVisibility(View.GONE)
            if (::posterImage.isInitialized) posterImage.alpha = 1f
        }
        if (detached) {
            resumeBackgroundTasks()
            clearCategoryState()
        }
    }

    /**
     * Stops both loading animators and resets the logo to full alpha.
     */
    fun cancelAnimations() { pulseAnimator?.cancel(); pulseAnimator = null; alphaAnimator?.cancel(); alphaAnimator = null; loadingLogo?.animate()?.cancel(); loadingLogo?.alpha = 1.0f }


    /** A key went down on the film screen (TvKeyListener): the time of the last key. */
    fun onUserInteraction() {
        lastKeyTime = SystemClock.uptimeMillis()
    }

    /** Up or down to another row (TvKeyListener): the row's trailer pauses, as left and right pause it. */
    fun onVerticalNavigation() {
        pausePlayback()
    }

    /**
     * Saves the position into the clearBackdropImage field when playing or ready, pauses, hides
     * the trailer and restores the poster.
     */
    fun pausePlayback() { exoPlayer?.let { if (it.isPlaying || it.playbackState == Player.STATE_READY) { clearBackdropImage = it.currentPosition } }; exoPlayer?.pause(); trailerContainer.visibility = View.GONE; onTrailerHidden() }

    /**
     * The full trailer stop used on pause, stop, hide and view destruction. It drops the bridge
     * listener and the load job, releases this fragment's player and clears the trailer state.
     * TrailerManager's pending work is cancelled, and its player is cleared before the release is
     * posted to its handler, so later reads see null.
     */
    fun stopTrailerCompletely() {
        // Clear the bridge listener first
        carouselView?.listener = null

        cancelTrailerLoading()

        // Stop player safely
        try {
            exoPlayer?.stop()
            exoPlayer?.clearVideoSurface()
            exoPlayer?.release()
        } catch (e: Exception) {
            Log.e("ModernVodFragment", "Error in stopTrailerCompletely", e)
        }
        exoPlayer = null
        currentFilm = null
        trailerUrl = null
        if (::trailerContainer.isInitialized) {
            trailerContainer.visibility = View.GONE
        }
        // Arka plandaki TrailerManager oynatıcısını güvenli şekilde durdur
        try {
            TrailerManager.cancelPending()
            val player = TrailerManager.player
            TrailerManager.player = null
            TrailerManager.handler.post { player?.release() }
        } catch (e: Exception) {
            Log.e("ModernVodFragment", "Error stopping TrailerManager", e)
        }
    }

    /**
     * Float ağırlığa göre Pixel cinsinden genişlik döndür
     * isNotTelevision() false ise resources.displayMetrics.widthPixels kullanır
     */

    fun Float.widthFraction(): Int {
        // Example: 0.42 on a 1920 px wide TV gives 806 px, since toInt drops the .4.
        return if (isNotTelevision()) {
            DimensionRange(11, requireContext(), view).width(this)
        } else {
            (resources.displayMetrics.widthPixels * this).toInt()
        }
    }

    /**
     * 5 butonlu düzende D-Pad navigasyonu için focus bağlantılarını dinamik olarak ayarlar.
     * Görünür butonları sırayla bağlar:
     * - Her buton için LEFT → önceki görünür buton (döngüsel)
     * - Her buton için RIGHT → sonraki görünür buton (döngüsel)
     * - DOWN → aynı butonda kal (başka focus noktası yok)
     */

    fun linkFocusButtons() {
        // Only visible buttons are linked, in this fixed order: with play and remove-recent
        // hidden, left from the trailer button wraps to actionButton.
        val buttons = listOf(playButton, trailerButton, favoriteButton, actionButton, removeRecentButton)
            .filter { it.visibility == View.VISIBLE }
        if (buttons.isEmpty()) return
        buttons.forEachIndexed { i, btn ->
            val prev = buttons[(i - 1 + buttons.size) % buttons.size]
            val next = buttons[(i + 1) % buttons.size]
            btn.nextFocusLeftId  = prev.id
            btn.nextFocusRightId = next.id
            btn.nextFocusDownId  = btn.id   // aşağıya başka focus noktası yok
        }
    }

    /**
     * Reads the credentials from the arguments, empty when a key is missing, and gets the shared
     * managers. The watch cache uses double-checked locking on the companion: the unlocked read
     * skips the lock once an instance exists. The second read under the lock stops two threads
     * from both creating one.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            username = it.getString("username", "")
            password = it.getString("password", "")
            server = it.getString("server", "")
        }

        // --- MANAGERS INITIALIZATION ---
        val lock = WatchCacheManager.Companion
        val context = requireContext()
        var cache = WatchCacheManager.cachedInstance
        if (cache == null) {
            synchronized(lock) {
                cache = WatchCacheManager.cachedInstance
                if (cache == null) {
                    cache = WatchCacheManager(context.applicationContext, 2)
                    WatchCacheManager.cachedInstance = cache
                }
            }
        }
        appCache = cache!!
        settingsStore = SeriesPositionCache(2)
        adapter2 = MediaStateManager.getOrCreate(requireContext())
        analytics = FavoritesManager.MEMBER_FACTORIES.getManagerInstance(requireContext())
    }

    /**
     * Keeps a category row in step with its films. A non-empty list goes into both maps; an
     * existing row is refreshed and moved to its categoryPosition, and a missing one is inserted
     * there. An empty list removes an existing row and its films. For example, favourites at index
     * 3 with position 2 is taken out and reinserted at 2.
     */
    fun updateCategory(categoryId: String, categoryName: String, films: List<Film>) {
        val existingIndex = categories.indexOfFirst { it.id == categoryId }
        val hasFilms = films.isNotEmpty()

        if (hasFilms) {
            filmsByCategory[categoryId] = films
            categoryFilmsCache[categoryId] = films

            if (existingIndex != -1) {
                categoryAdapter2?.updateCategoryItems(categoryId, films)
                onCategoryChanged(categoryId)

                val newPos = categoryPosition(categoryId)
                if (existingIndex != newPos) {
                    categories.add(newPos, categories.removeAt(existingIndex))
                    categoryAdapter2?.notifyItemMoved(existingIndex, newPos)
                }
            } else {
                val targetIndex = categoryPosition(categoryId)
                categories.add(targetIndex, Category(categoryId, categoryName, 0))
                categoryAdapter2?.notifyItemInserted(targetIndex)
            }
        } else if (existingIndex != -1) {
            categories.removeAt(existingIndex)
            filmsByCategory.remove(categoryId)
            categoryFilmsCache.remove(categoryId)
            categoryAdapter2?.notifyItemRemoved(existingIndex)
        }
    }

    /**
     * Labels the favourite button for the expanded film, or in glossy mode the grid's film: remove
     * when the manager lists its stream id, add otherwise, upper-cased in the root locale. The
     * heart icon is mutated before tinting so other users of the drawable keep their colour.
     */
    fun updateFavoriteButton() {
        val film = selectedFilm ?: if (AppHelper.isGlossyTvMode(context ?: return)) currentFilm2 else null
        if (film != null) {
            val isFav = FavoritesManager.MEMBER_FACTORIES.getManagerInstance(requireContext()).containsCategory(film.streamId)
            val baseText = if (isFav) getString(R.string.remove_favorites) else getString(R.string.to_favorites)
            val text = baseText.uppercase(Locale.ROOT)
            favoriteButton.text = text

            // İkonu güncelle
            val iconRes = R.drawable.ic_heart_filled
            val icon = ContextCompat.getDrawable(requireContext(), iconRes)?.mutate()
            icon?.let {
                // Favori ise kırmızı, değilse açık gri
                val color = if (isFav) Color.RED else Color.LTGRAY
                DrawableCompat.setTint(it, color)

                if (AppHelper.isGlossyTvMode(requireContext())) {
                    // Glossy TV: small fixed-size icon
                    val size = AppHelper.dpToPx(16, requireContext())
                    it.setBounds(0, 0, size, size)
                    favoriteButton.setCompoundDrawablesRelative(it, null, null, null)
                    favoriteButton.compoundDrawablePadding = AppHelper.dpToPx(6, requireContext())
                } else {
                    // Otherwise: icon at its intrinsic size
                    favoriteButton.setCompoundDrawablesRelativeWithIntrinsicBounds(it, null, null, null)
                    favoriteButton.compoundDrawablePadding = 10
                }
            }
        }
    }

    /**
     * Fills the details header for a film. It cleans the title, picks a flag, loads the poster
     * bitmap, sets the rating, quality badge and added date, and fills genre, plot, director and
     * cast. It then starts the API details load and replaces the previous film's StateDispatchTask
     * kind 7.
     */
    fun updateFilmDetails(film: Film) {
        if (!isAdded || context == null) {
            Log.w("ModernVodFragment", "Fragment not attached, skipping updateFilmDetails")
            return
        }

        // Clean up title: remove mojibake encoding issues first
        val fixedTitle = fixMojibake(film.name)

        // Apply the mojibake fix a second time
        val cleanTitle1 = fixMojibake(fixedTitle)

        // Language tags to strip, like (TR), (EN), (ES), etc.
        val qualityTagsList = listOf(
            "(TR)", "(EN)", "(ES)", "(FR)", "(DE)", "(IT)", "(RU)", "(JP)", "(KR)",
            "(CN)", "(IN)", "(BR)", "(MX)", "(AR)", "(NL)", "(SE)", "(NO)", "(DK)",
            "(FI)", "(PL)", "(GR)", "(PT)", "(CZ)", "(HU)", "(TRSUB)"
        )

        // Remove all bracketed language codes
        val languageCodePattern = Pattern.compile("[\\(\\[](TR|DE|EN|ENG|FR|IT|ES|RU|AR|NL|PL|TRSUB)[\\)\\]]", Pattern.CASE_INSENSITIVE or Pattern.UNICODE_CASE)
        // Bracketed codes are removed from the twice-repaired title: "Film (TR) [EN]" becomes
        // "Film". The fixed list then removes parenthesised tags anywhere, ignoring case.
        val titleWithoutBrackets = languageCodePattern.matcher(cleanTitle1).replaceAll("").trim()
        var cleanTitle = titleWithoutBrackets
        qualityTagsList.forEach { cleanTitle = cleanTitle.replace(it, "", ignoreCase = true) }
        cleanTitle = cleanTitle.trim()

        // Boşlukları tekle, başlığı temizle ve "4K" ifadesini sil
        cleanTitle = Companion.cleanTitle(Pattern.compile("\\s+").matcher(cleanTitle).replaceAll(" ")).replace("4K", "", ignoreCase = true)

        // Remove multiple spaces and clean again
        cleanTitle = Companion.cleanTitle(Pattern.compile("\\s+").matcher(cleanTitle).replaceAll(" ").trim())

        // Detect country flag and code
        val countryCode = AppUtils3.extractCountryCode(fixedTitle)

        // Check for emoji flags in the title (fixedTitle kullanıyoruz)
        val flagEmojiPattern = Pattern.compile("[\\x{1F1E6}-\\x{1F1FF}]{2}")
        // Flags are searched in fixedTitle, the title before the tags were removed, so codes
        // stripped above still count.
        val flagEmojiMatcher = flagEmojiPattern.matcher(fixedTitle)
        val emojiFlag = if (flagEmojiMatcher.find()) flagEmojiMatcher.group() else null

        // Without an emoji flag, build one from a language code in the title
        val systemDetectedFlag = if (emojiFlag == null || emojiFlag.isBlank()) {
            // Check common bracketed codes like [EN] or [TR]
            val bracketedPattern = Pattern.compile("[\\[(]([A-Z]{2,6})[\\])]")
            // This pattern has no case flag, so only capital codes match: "[TR]" does, "[tr]" does
            // not.
            val bracketedMatcher = bracketedPattern.matcher(fixedTitle)
            val bracketedCode = if (bracketedMatcher.find()) bracketedMatcher.group(1) else null
            val bracketedFlag = if (bracketedCode == null || bracketedCode.isBlank()) "" else AppUtils3.countryFlagEmoji(bracketedCode.uppercase(Locale.US))

            if (!bracketedFlag.isBlank()) {
                bracketedFlag
            } else {
                // Check prefix-style codes like "TR: Movie"
                val prefixPattern = Pattern.compile("\\b([A-Z]{2,6}):")
                val prefixMatcher = prefixPattern.matcher(fixedTitle)
                val prefixCode = if (prefixMatcher.find()) prefixMatcher.group(1) else null
                val prefixFlag = if (prefixCode == null || prefixCode.isBlank()) "" else AppUtils3.countryFlagEmoji(prefixCode.uppercase(Locale.US))

                if (!prefixFlag.isBlank()) prefixFlag else ""
            }
        } else emojiFlag

        // Update title - set directly
        titleView.text = cleanTitle

        // Plain white title with a light shadow and no gradient
        titleView.setShadowLayer(3f, 0f, 0f, Color.WHITE)
        titleView.paint.shader = null
        titleView.setTextColor(Color.WHITE)

        // Load poster image from network
        film.posterUrl?.let { posterUrl ->
            if (posterUrl.isNotEmpty()) {
                // The old poster target is cleared and its generation bumped before the new target
                // captures the current loadedPosition, so only this target's palette result
                // applies.
                cancelPosterLoad()
                val seq = cancelPendingLoads

                val herImageTarget = FragmentImageTarget(this, seq, film, 1)
                adapter = herImageTarget

                // The target takes a Bitmap (for its palette), so the poster is loaded as one.
                @Suppress("UNCHECKED_CAST")
                Glide.with(this).asBitmap().load(posterUrl).priority(Priority.IMMEDIATE).into(herImageTarget as com.bumptech.glide.request.target.Target<android.graphics.Bitmap>)
            }
        }

        // Update flag/country or subtitle info
        if (countryCode != null && !countryCode.isBlank() && AppUtils3.setCountryFlagText(subtitleView, countryCode)) {
            // Flag set successfully
            subtitleView.visibility = View.VISIBLE
            refreshSubtitleLayout()
        } else if (!systemDetectedFlag.isBlank()) {
            subtitleView.text = systemDetectedFlag.trim()
            subtitleView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
            subtitleView.visibility = View.VISIBLE
            refreshSubtitleLayout()
        } else {
            subtitleView.visibility = View.GONE
        }

        extraInfoView.visibility = View.GONE

        // Hide the message view on selection
        messageView.visibility = View.GONE

        // Handle Rating
        var rating = ""
        val ratingRaw = film.rating
        // Everything but digits and dots is dropped, so "Rating: 8.5" becomes "8.5".
        if (ratingRaw?.isNotEmpty() == true) {
            // Only allow digits and dot for rating (handles both "8" and "8.5")
            rating = ratingRaw.replace("\u00e2\u00ad\u0090", "").replace(Regex("[^0-9.]"), "")
        }

        // Parse rating to validate
        val ratingValue = rating.toDoubleOrNull()
        // A rating counts when non-empty, not "0" or ".", and above zero if numeric. "8" shows 8.0
        // and "0.0" shows N/A, while text that still fails to parse, such as "8.5.1", is shown as
        // it is.
        val hasValidRating = rating.isNotEmpty() && rating != "0" && rating != "." && (ratingValue == null || ratingValue > 0.0)

        if (!hasValidRating) {
            ratingView.text = "N/A"
        } else {
            // Show one decimal place when the rating parses as a number
            val displayRating = if (ratingValue != null) {
                String.format(Locale.US, "%.1f", ratingValue)
            } else {
                rating // Keep original string if parse fails
            }
            ratingView.text = displayRating
        }

        // The badge reads film.title, not the cleaned name, and 4K is checked before HD, so "Film
        // 4K HDR" shows the 4K logo.
        if (film.title.contains("4K", true)) {
            filmQualityLogo.visibility = View.VISIBLE
            filmQuality.visibility = View.GONE
        } else if (film.title.contains("HD", true)) {
            filmQuality.text = "HD"
            filmQuality.setTextColor(-16742145) // Blue
            filmQuality.visibility = View.VISIBLE
            filmQualityLogo.visibility = View.GONE
        } else {
            // Quality tag olmayan filmler için her ikisini de gizle
            filmQuality.visibility = View.GONE
            filmQualityLogo.visibility = View.GONE
        }
        try {
            // added holds epoch seconds; a missing or non-numeric value throws inside the try and
            // leaves the date blank.
            val ts = film.added!!.toLong()
            val dtExt = Date(ts * 1000)
            val simpleDate = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
            val dateStr = simpleDate.format(dtExt)
            castView.text = dateStr
        } catch (e: Exception) {
            castView.text = ""
        }

        // Duration is filled in once the details arrive
        durationView.text = "..."
        if (isAdded && context != null) {
            genreView.text = film.genre ?: ""

            descriptionView.text = film.plot ?: getString(R.string.no_description_available)

            // The placeholder's "..." is replaced by the director, or by nothing when none is
            // known.
            directorView.text = getString(R.string.director_placeholder).replace("...", film.director ?: "")

            // Show director only for Glossy TV
            val ctx = context
            if (ctx != null && AppHelper.isGlossyTvMode(ctx)) {
                val hasDirector = !film.director.isNullOrBlank()
                directorView.visibility = if (hasDirector) View.VISIBLE else View.GONE
                directorView.maxLines = 1
                directorView.ellipsize = TextUtils.TruncateAt.END
                // Unit 2 is TypedValue.COMPLEX_UNIT_SP, so the director text is 11 sp.
                directorView.setTextSize(2, 11f)
            }

            // Show actors for all modes
            castView2.text = film.cast.let { actors ->
                if (actors.isNullOrBlank()) null else getString(R.string.cast_format, actors)
            } ?: ""

            // Load the remaining film details
            viewLifecycleOwner.lifecycleScope.launch {
                loadFilmDetailsFromApi(film)
            }
        } else {
            Log.w("ModernVodFragment", "Fragment not attached, skipping loadFilmDetailsFromApi")
        }

        // Replace any pending task for the previous film
        delayedTask?.let { mainHandler2.removeCallbacks(it) }

        delayedTask = StateDispatchTask(this, film, 7)

        mainHandler2.postDelayed(delayedTask!!, 0L)    }

    /**
     * Writes the count badge as "position / total suffix" while the grid has focus and the film is
     * found, else "total suffix". The total is the larger of the shown and cached lists. The
     * position is the film's 1-based index in the cached list, or its shown index plus the
     * category offset. For example, offset 10 and shown index 2 give 13 of 14, clamped to
     * 1..total.
     */
    fun updateFilmCount() {
        val categoryKey = selectedCategory ?: return
        val news = filmsByCategory[categoryKey] ?: emptyList()
        val old = categoryFilmsCache[categoryKey] ?: emptyList()

        val total = maxOf(news.size, old.size)

        val allfil = currentFilm2

        val n = allfil?.streamId

        var old2: Int? = null

        if (gridFocused && n != null) {
            val oldIndex = old.indexOfFirst { it.streamId == n }
            val newIndex = news.indexOfFirst { it.streamId == n }

            if (oldIndex >= 0) {
                old2 = oldIndex + 1
            } else if (newIndex >= 0) {
                val offset = categoryOffsets[categoryKey] ?: 0
                old2 = offset + newIndex + 1
            }
        }

        // UI Güncelleme
        val t = getString(R.string.film_count_suffix)
        emptyView?.let {
            it.visibility = View.VISIBLE
            val s = StringBuilder()
            if (old2 != null && total != 0) {
                val safeOld2 = old2.coerceIn(1, total)
                s.append(safeOld2)
                s.append(" / ")
                s.append(total)  // Örnek: 3 / 14
                s.append(" ")
                s.append(t)
            } else {
                s.append(total)
                s.append(" ")
                s.append(t)
            }
            it.text = s.toString()
        }
    }

    /**
     * Shows the selected category, or the first one, in the grid. A new category gets a fresh
     * PosterAdapter and its first film selected, while the same category has its items replaced in
     * place. An empty search sends focus back to the categories. With updateScroll on a non-empty
     * list, the grid opens and focus is posted to it. The count badge updates last.
     */
    fun refreshCategoryList(updateScroll: Boolean) {
        val recycler = activeRecycler ?: return

        // Default selection logic
        val catKey = selectedCategory ?: categories.firstOrNull()?.id ?: return
        selectedCategory = catKey

        // 1. Get items
        val items = filmsByCategory[catKey] ?: emptyList()

        // 2. Check if the category changed
        val isDifferent = lastCategory != catKey

        if (isDifferent) {
            cancelPendingCallbacks()
        }

        if (detailsController == null || isDifferent) {
            // FULL RESET (New list or first load)
            detailsController = PosterAdapter(
                ArrayList(items),
                FragmentLambda(this@ModernVodFragment, 5),
                FragmentLambda(this@ModernVodFragment, 6),
                null,
                true,
                true,
                catKey,
                FocusKeyListener(recycler, this@ModernVodFragment, 1)
            )

            recycler.adapter = detailsController
            lastCategory = catKey
        } else {
            // Same category: update the items in place
            detailsController?.setItems(items)
        }

        // Liste değiştiğinde listenin ilk elemanını seç
        if (isDifferent && items.isNotEmpty()) {
            val firstItem = items[0]
            onItemSelected(firstItem, catKey, false)
        }

        // Arama sonucu boşsa kategori listesini göster
        val isSearchEmpty = hasLoaded && catKey == "glossy_search" && items.isEmpty()
        if (isSearchEmpty && gridFocused && !isBusy) {
            showCategoryList()
        }

        // Update UI State: boş aramada detay paneli açılmaz
        val detailsShouldBeOpen = updateScroll && !isBusy && !isSearchEmpty
        if (detailsShouldBeOpen) {
            setDetailsOpen(true)
        }

        // Handle Empty State in Details Panel
        categoryFlag2 = detailsShouldBeOpen && items.isEmpty()

        // If moving to grid, post focus
        if (detailsShouldBeOpen && items.isNotEmpty()) {
            val root = view
            getHelper()?.let { helper ->
                helper.postFocus(
                    MultiTask(root, this@ModernVodFragment, catKey, 11),
                    FragmentViewAccessor(this@ModernVodFragment, 19),
                    0L,
                    false
                )
            }
        }

        updateFilmCount()
    }

    /**
     * Remove-from-recent shows only for a film in recently watched. In glossy mode that needs the
     * sheet open and a grid film; elsewhere, an expanded film in that category. Focus links are
     * rebuilt afterwards because the set of visible buttons may have changed.
     */
    fun updateRecentButton() {
        val ctx = context
        val glossyTv = ctx != null && AppHelper.isGlossyTvMode(ctx)
        val show = if (glossyTv) {
            // 5 butonlu layout: sadece SON İZLENENLER kategorisinde göster
            detailsVisible && currentFilm2 != null &&
                selectedCategory == "recently_watched"
        } else {
            selectedFilm != null && currentCategoryKey == "recently_watched"
        }
        removeRecentButton.visibility = if (show) View.VISIBLE else View.GONE
        if (show) {
            val text = getString(R.string.remove_from_recent)
            removeRecentButton.text = if (glossyTv) {
                text
            } else {
                text.uppercase(Locale.ROOT)
            }
        }
        linkFocusButtons()
    }

    /**
     * Inflates the layout, binds the header and button views, wires clicks and keys, and sizes the
     * header off TV. In glossy TV mode it builds the left column and an 8-column film grid in code
     * and hides the layout's category list. It ends by focusing the root and starting the content
     * load unless one is running.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(Layouts.fragment_modern_vod_layout, container, false)

        titleView = view.findViewById(ViewIds.filmTitle)
        subtitleView = view.findViewById(ViewIds.filmHeaderFlag)
        ratingView = view.findViewById(ViewIds.filmRating)
        durationView = view.findViewById(ViewIds.filmDuration)
        filmQuality = view.findViewById(ViewIds.filmQuality)
        filmQualityLogo = view.findViewById(ViewIds.filmQualityLogo)
        view.findViewById<View>(ViewIds.contentContainer)
        genreView = view.findViewById(ViewIds.filmGenre)
        castView = view.findViewById(ViewIds.filmReleaseYear)
        descriptionView = view.findViewById(ViewIds.filmDescription)
        directorView = view.findViewById(ViewIds.filmDirector)
        castView2 = view.findViewById(ViewIds.filmCast)
        posterImage = view.findViewById(ViewIds.filmWallpaper)
        extraInfoView = view.findViewById(ViewIds.filmCountryFlag)
        trailerContainer = view.findViewById(ViewIds.trailerContainer)
        playerView = view.findViewById(ViewIds.trailerPlayerView)

        // Render the trailer views on hardware layers
        playerView.setLayerType(View.LAYER_TYPE_HARDWARE, null)
        trailerContainer.setLayerType(View.LAYER_TYPE_HARDWARE, null)

        backgroundGradientLeft = view.findViewById(ViewIds.backgroundGradientLeft)
        backgroundGradientBottom = view.findViewById(ViewIds.backgroundGradientBottom)

        ambilightGlow = view.findViewById(ViewIds.ambilightGlow)
        messageView = view.findViewById(ViewIds.trailerIndicator)
        messageView.visibility = View.GONE
        detailsPanel = view.findViewById(ViewIds.fixedTopSection)
        actionsLayout = view.findViewById(ViewIds.filmInfoPanel)
        actionButtonsContainer = view.findViewById(ViewIds.actionButtonsContainer)
        playButton = view.findViewById(ViewIds.btnZuruck)
        trailerButton = view.findViewById(ViewIds.btnAbspielen)
        favoriteButton = view.findViewById(ViewIds.btnFavoriten)
        actionButton = view.findViewById(ViewIds.btnTrailer)
        removeRecentButton = view.findViewById(ViewIds.btnRemoveRecent)

        // Off TV the header height and text sizes scale with the view through DimensionRange; the
        // description size is derived from 0.031 within bounds of 10 and 14.
        if (isNotTelevision()) {
            val scaler = ScreenScaler(11, requireContext(), getView())
            val headerParams = detailsPanel.layoutParams
            headerParams.height = computeHeaderHeight()
            detailsPanel.layoutParams = headerParams

            @Suppress("UNCHECKED_CAST")
            UiUtils.applyPlayerLayoutSizes(
                scaler,
                FragmentLambda(this, 0) as (Int) -> View?,
                FragmentViewAccessor(this, 2) as () -> View,
                FragmentViewAccessor(this, 3) as () -> TextView
            )

            val searchHeader = view.findViewById<ViewGroup>(ViewIds.searchHeader)
            if (searchHeader != null) {
                UiUtils.scaleGroupLayout(searchHeader, ScreenScaler(11, requireContext(), view))
            }

            descriptionView.setTextSize(
                TypedValue.COMPLEX_UNIT_SP,
                scaler.resolveTextDimension(0.031f, 10f, 14f)
            )
            descriptionView.setLineSpacing(0f, 1.08f)
            val secondaryTextSize = scaler.resolveTextDimension(0.029f, 9.5f, 13f)
            directorView.setTextSize(TypedValue.COMPLEX_UNIT_SP, secondaryTextSize)
            castView2.setTextSize(TypedValue.COMPLEX_UNIT_SP, secondaryTextSize)
        }

        // Click kinds 2 to 6 belong to the five detail buttons, which all share one key listener
        // of kind 3.
        playButton.setOnClickListener(VodClickListener(this, 2))
        trailerButton.setOnClickListener(VodClickListener(this, 3))
        favoriteButton.setOnClickListener(VodClickListener(this, 4))
        actionButton.setOnClickListener(VodClickListener(this, 5))
        removeRecentButton.setOnClickListener(VodClickListener(this, 6))
        val fieldFocusMoveListener = TvKeyListener(this, 3)
        playButton.setOnKeyListener(fieldFocusMoveListener)
        trailerButton.setOnKeyListener(fieldFocusMoveListener)
        favoriteButton.setOnKeyListener(fieldFocusMoveListener)
        actionButton.setOnKeyListener(fieldFocusMoveListener)
        removeRecentButton.setOnKeyListener(fieldFocusMoveListener)
        this.linkFocusButtons()

        categoryRecycler = view.findViewById(ViewIds.categoriesRecyclerView)
        overlayContainer = view.findViewById(ViewIds.loadingContainer)
        val searchHeader = view.findViewById<View?>(ViewIds.searchHeader)
        updateSearchHeaderLayout(true)
        searchHeader?.setOnClickListener(VodClickListener(this, 7))
        searchHeader?.setOnKeyListener(TvKeyListener(this, 4))

        if (isNotTelevision()) {
            val panelOpenListener: View.OnClickListener = VodClickListener(this, 8)
            detailsPanel.setOnClickListener(panelOpenListener)
            posterImage.setOnClickListener(panelOpenListener)
            trailerContainer.setOnClickListener(panelOpenListener)
        }

        loadingLogo = view.findViewById(ViewIds.loading_logo)
        dotOne = view.findViewById(ViewIds.dot1)
        dotTwo = view.findViewById(ViewIds.dot2)
        dotThree = view.findViewById(ViewIds.dot3)

        categoryRecycler.setLayoutManager(LinearLayoutManager(getContext()))
        categoryRecycler.setItemViewCacheSize(4)
        categoryRecycler.setHasFixedSize(true)

        val timer = RestFallbackTimer(requireContext())
        backgroundTasks = timer
        timer.timeoutTask = CoroutineScopeHolder(10, this, SweepState())
        // Start the timer only once
        if (!timer.running) {
            timer.running = true
            timer.handler.post(TaskRunnable2(timer, 20))
        }

        view.setFocusableInTouchMode(true)
        view.requestFocus()
        view.setOnKeyListener(TvKeyListener(this, 5))

        val btnBack = view.findViewById<TextView>(ViewIds.phoneLiveTvButton)
        if (!isNotTelevision()) {
            btnBack.visibility = View.GONE
        } else {
            btnBack.visibility = View.VISIBLE
            btnBack.bringToFront()
            UiUtils.styleBackButton(view, btnBack)
            btnBack.setOnClickListener(ClickHandler(14, view, this))
        }

        categoryAdapter2 = VodCategoryAdapter(
            categories,
            filmsByCategory,
            categoryFilmsCache,
            categoryOffsets,
            VodItemCallback(this, 0),
            FragmentLambda(this, 4),
            VodItemCallback(this, 1),
            FragmentViewAccessor(this, 14),
            VodItemCallback(this, 2),
            FragmentViewAccessor(this, 15)
        )

        categoryRecycler.setAdapter(categoryAdapter2)

        // On TV outside glossy mode, the category adapter gets the list and its callbacks and
        // restores its scroll, unless resetCategoryScroll already marked it attached.
        if (!adapterAttached && !isNotTelevision()) {
            val ctx = getContext()
            if (ctx != null && !AppHelper.isGlossyTvMode(ctx)) {
                val rootView = getView()
                val adapter = categoryAdapter2
                if (adapter != null) {
                    val recyclerView = categoryRecycler
                    val refreshRequest = RowScrollAction(this, rootView, 4)
                    val scrollRequest = FragmentViewAccessor(this, 16)
                    adapter.cancelPendingScroll()
                    adapter.attachedRecycler = recyclerView
                    adapter.refreshRequest = refreshRequest
                    adapter.scrollRequest = scrollRequest
                    adapter.scheduleScrollRestore()
                }
            }
        }
        categoryRecycler.setItemViewCacheSize(20)
        categoryRecycler.setLayerType(View.LAYER_TYPE_HARDWARE, null)
        val snapHelper = CenterSnapHelper()
        snapHelper.attachToRecyclerView(categoryRecycler)

        categoryRecycler.addOnScrollListener(VisibleCategoryScrollListener(this))
        categoryRecycler.setOnKeyListener(TvKeyListener(this, 6))

        // -----------------------------------------------------
        // 🎨 GLOSSYTV MODULAR UI INJECTION
        // -----------------------------------------------------
        val ctx = getContext()
        if (ctx != null && AppHelper.isGlossyTvMode(ctx)) {
            val rootLayout = view.findViewById<RelativeLayout>(ViewIds.contentContainer)
            if (rootLayout != null) {

                // Glossy layout: a 150 dp left column, with the details panel spanning the rest,
                // 216 dp high and starting 8 dp right of the column.
                val leftPanelWidth = AppHelper.dpToPx(150, ctx)

                val detailParams = detailsPanel.layoutParams as RelativeLayout.LayoutParams
                detailParams.width = RelativeLayout.LayoutParams.MATCH_PARENT
                detailParams.height = AppHelper.dpToPx(216, ctx)
                detailParams.setMarginStart(AppHelper.dpToPx(8, ctx) + leftPanelWidth)
                detailParams.topMargin = 0
                detailsPanel.setLayoutParams(detailParams)

                val actionsParams = actionsLayout.layoutParams
                actionsParams.width = AppHelper.dpToPx(640, ctx)
                actionsLayout.setLayoutParams(actionsParams)

                titleView.setMaxWidth(AppHelper.dpToPx(560, ctx))

                val genreParams = genreView.layoutParams as LinearLayout.LayoutParams
                genreParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
                genreParams.weight = 0f
                genreView.setLayoutParams(genreParams)
                genreView.setMaxWidth(AppHelper.dpToPx(260, ctx))

                durationView.setMaxLines(1)
                durationView.setSingleLine(true)

                actionsLayout.setGravity(Gravity.TOP)
                posterImage.setScaleType(ImageView.ScaleType.FIT_END)
                posterImage.setAdjustViewBounds(false)

                trailerLoader = PlayerBridge(
                    trailerContainer,
                    playerView,
                    trailerContainer.findViewById(ViewIds.playerGradientLeft)
                )

                actionsLayout.setPadding(actionsLayout.paddingLeft, AppHelper.dpToPx(10, ctx), actionsLayout.paddingRight, 0)

                val descParams = descriptionView.layoutParams as LinearLayout.LayoutParams
                descParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                descParams.weight = 0f
                descriptionView.setLayoutParams(descParams)

                (titleView.parent as? View)?.let { container ->
                    (container.layoutParams as? LinearLayout.LayoutParams)?.let { params ->
                        params.topMargin = 0
                        container.layoutParams = params
                    }
                }

                descriptionView.setMaxLines(4)
                directorView.setVisibility(View.GONE)
                castView2.setVisibility(View.GONE)

                actionButtonsContainer.setVisibility(View.GONE)
                actionButtonsContainer.setAlpha(1f)
                val containerParams = actionButtonsContainer.layoutParams
                containerParams.width = ViewGroup.LayoutParams.MATCH_PARENT // stretch to full row width
                actionButtonsContainer.setLayoutParams(containerParams)
                actionButtonsContainer.setGravity(Gravity.CENTER)
                actionButtonsContainer.setPadding(0, 0, 0, 0) // clear padding
                // Transparent background
                actionButtonsContainer.setBackgroundColor(0x00000000)

                playButton.setVisibility(View.GONE)
                playButton.setOnClickListener(VodClickListener(this, 9))
                removeRecentButton.setVisibility(View.GONE)

                for (btn in listOf(trailerButton, favoriteButton, actionButton)) {
                    val btnParams = btn.layoutParams as LinearLayout.LayoutParams
                    btnParams.setMarginEnd((8 * ctx.resources.displayMetrics.density + 0.5f).toInt())
                    btn.setLayoutParams(btnParams)
                }
                UiUtils2.styleButtons(ctx, trailerButton, favoriteButton, actionButton)
                UiUtils2.styleButton(ctx, playButton)
                UiUtils2.styleButton(ctx, removeRecentButton)

                val leftPanel = View(ctx)
                leftPanel.setBackground(AppHelper.createBackgroundGradient(ctx))
                leftPanel.setVisibility(View.GONE)
                rootLayout.addView(leftPanel, RelativeLayout.LayoutParams(leftPanelWidth, RelativeLayout.LayoutParams.MATCH_PARENT))
                // errorView, emptyText and durationView2 hold the left panel, back button and
                // search field; the rest of the class reaches them through these names.
                this.errorView = leftPanel

                this.chipContainer = addHeaderRow(ctx, rootLayout, leftPanelWidth)

                val backBtn = createBackButton(ctx)
                backBtn.setOnClickListener(VodClickListener(this, 0))
                backBtn.setOnKeyListener(TvKeyListener(this, 0))

                val backBtnParams = RelativeLayout.LayoutParams(leftPanelWidth, AppHelper.dpToPx(34, ctx))
                backBtnParams.topMargin = AppHelper.dpToPx(54, ctx)
                rootLayout.addView(backBtn, backBtnParams)
                this.emptyText = backBtn

                val catList = createVodRecycler(ctx)

                val catListParams = RelativeLayout.LayoutParams(leftPanelWidth, RelativeLayout.LayoutParams.MATCH_PARENT)
                catListParams.topMargin = AppHelper.dpToPx(94, ctx)
                rootLayout.addView(catList, catListParams)

                val searchBtn = createSearchField(R.string.search_films, ctx)
                searchBtn.setOnClickListener(VodClickListener(this, 1))
                searchBtn.setOnKeyListener(TvKeyListener(this, 1))

                val searchBtnParams = RelativeLayout.LayoutParams(leftPanelWidth, AppHelper.dpToPx(34, ctx))
                searchBtnParams.topMargin = AppHelper.dpToPx(54, ctx)
                rootLayout.addView(searchBtn, searchBtnParams)
                this.durationView2 = searchBtn

                this.filmRecycler = catList

                val catAdapt = MediaAdapter(this.categories, VodItemCallback(this, 3))
                this.categoryAdapter = catAdapt
                catAdapt.focusIndex = searchBtn.getId()
                catList.setAdapter(catAdapt)

                // Hide the vertical category list; films are shown in a grid instead
                categoryRecycler.setVisibility(View.GONE)

                val hCatList = RecyclerView(ctx, null)
                hCatList.setId(View.generateViewId()) // Generate dynamic ID

                // The grid starts with 8 columns; search switches it to 6 and leaving search back
                // to 8.
                val gridLm = GridLayoutManager(ctx, 8)
                hCatList.setLayoutManager(gridLm)
                hCatList.setHasFixedSize(false)
                hCatList.setItemAnimator(null)
                hCatList.setClipChildren(false)
                hCatList.setClipToPadding(false)
                hCatList.setChildDrawingOrderCallback(FocusedChildOrder(hCatList, 1))
                val pad = AppHelper.dpToPx(12, ctx)
                hCatList.setPadding(pad, AppHelper.dpToPx(24, ctx), AppHelper.dpToPx(24, ctx), AppHelper.dpToPx(48, ctx))
                hCatList.setOverScrollMode(View.OVER_SCROLL_NEVER)
                hCatList.setFocusable(true)

                val hCatParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT)
                hCatParams.addRule(RelativeLayout.BELOW, ViewIds.fixedTopSection)
                hCatParams.setMarginStart(AppHelper.dpToPx(12, ctx) + leftPanelWidth) // Add 12dp extra indent on the left
                hCatParams.setMarginEnd(AppHelper.dpToPx(8, ctx))
                hCatParams.bottomMargin = AppHelper.dpToPx(10, ctx) // Give room at the bottom
                rootLayout.addView(hCatList, hCatParams)
                this.activeRecycler = hCatList

                OverlayScrolling.attach(hCatList, FragmentViewAccessor(this, 17))

                UiUtils.applyTvGridLayout(hCatList)

                this.emptyView = AppUtils2.createBadgeView(rootLayout)

                // Focus moves between the category list and the film grid
                catList.setNextFocusRightId(hCatList.getId())
                hCatList.setNextFocusLeftId(catList.getId())

                val searchHeaderView = view.findViewById<View>(ViewIds.searchHeader)
                if (searchHeaderView != null) searchHeaderView.setVisibility(View.GONE)

                cancelLoadJob()

                categoryPager?.detach()
                val insetsEnabled = FragmentViewAccessor(this, 18)
                val onWatchedStateChanged = RowScrollAction(this, view, 5)

                // FocusHelper is created only when the sheet size can be computed; otherwise
                // categoryPager stays null.
                val listener = if (IndexMath.computeSheetWidth(view, insetsEnabled.invoke() as Boolean) == null) null else FocusHelper(view, onWatchedStateChanged)
                categoryPager = listener

                val headerParams = detailsPanel.layoutParams
                val insetHeight = IndexMath.computeSheetWidth(view, false)
                headerParams.height = insetHeight ?: headerParams.height
                detailsPanel.layoutParams = headerParams

                // -----------------------------------------------------

            }
        }

        // In glossy mode the grid starts on recently added, and FragmentTask kind 3 is posted to
        // run after this view is attached.
        if (AppHelper.isGlossyTvMode(requireContext())) {
            hasMultipleItems = categories.size > 1
            selectedCategory = "recently_added_week"

            view.post(FragmentTask(this, 3))
        }

        // Finalize focus and key listeners for the root view
        view.setFocusable(true)
        view.setFocusableInTouchMode(true)
        view.requestFocus()
        view.setOnKeyListener(TvKeyListener(this, 2))

        // The overlay and content load start only when isLoading is not set.
        if (!isLoading) {
            setOverlayVisible(true)
            initParentalControl()
        }

        return view
    }

    /**
     * Releases everything tied to this view: jobs, focus helpers, the carousel's layout listener,
     * every main-handler message, animators, Glide targets and the adapter. Search state is reset
     * and the search close callback runs once. The trailer is stopped after super.onDestroyView;
     * stopTrailerCompletely uses only fields that stay assigned.
     */
    override fun onDestroyView() {
        categoryJob?.cancel()
        categoryJob = null
        cachedReplacement = null
        cachedFilms = null
        resetFilmState()
        MediaCheckpointLogger.logCheckpoint("movies", "destroy_view")
        cancelAnimations()
        controller?.detach()
        controller = null
        contentView = null
        navigator.value = null
        categoryPager?.detach()
        categoryPager = null
        carouselView?.let { cv ->
            cv.bind(null)
            cv.anchorView.removeOnLayoutChangeListener(cv.layoutListener)
        }
        carouselView = null
        mainHandler.removeCallbacksAndMessages(null)
        listener = null
        hideRunnable2 = null
        pendingFocus = null
        prefetchJob?.cancel()
        fetchJob?.cancel()
        favoritesJob?.cancel()
        cursorToken = null
        currentSeries = null
        hasLoaded = false
        backHandler?.invoke()
        backHandler = null
        hideRunnable?.let { mainHandler.removeCallbacks(it) }
        hideRunnable = null
        fadeAnimator?.cancel()
        fadeAnimator = null
        heroAnimator?.cancel()
        heroAnimator = null
        clearPosterImage()
        clearBackdropImage()
        view?.setBackgroundColor(Color.BLACK)
        filmCache.request?.cancel()
        filmCache.request = null
        filmCache.result = null
        if (::categoryRecycler.isInitialized) {
            categoryRecycler.adapter = null
        }
        if (::posterImage.isInitialized) {
            val glide = Glide.with(this)
            glide.clear(posterImage)
        }

        super.onDestroyView()
        stopTrailerCompletely()
        resetFocusState()
    }

    /**
     * When shown again it clears the saved-focus flag and restores focus, refocusing the saved
     * view after 250 ms when the grid has focus on TV. It resumes background work and refreshes
     * favourites and recently watched. When hidden it marks saved focus, resets film state and
     * stops the trailer.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        if (hidden) {
            cancelPendingCallbacks()
        }
        super.onHiddenChanged(hidden)
        if (!hidden) {
            hasSavedFocus = false
            val cj = bottomBar
            handleBackKey(cj, currentFilm2?.selectedPosition())
            categoryRecycler.postDelayed({
                if (cj != null && gridFocused && !isNotTelevision()) {
                    cj.requestFocus()
                }
            }, 250)
            bottomBar = null
            resumeBackgroundTasks()
            val la = categories.find { it.id == "favorites" }
            if (la != null) {
                val list = filterVisibleFilms(analytics.getValidFavorites())
                if (cachedReplacement?.first as String? != "$username\u0000$server") {
                    loadFavorites()
                }
                activity?.runOnUiThread {
                    categoryItems.clear()
                    categoryItems.addAll(list)
                    categoryAdapter2?.notifyDataSetChanged()
                }
            }
            val la1 = categories.find { it.id == "recently_watched" }
            if (la1 != null) {
                showFilteredMovies(la1)
            }
        } else {
            hasSavedFocus = true
            resetFilmState()
            stopTrailerCompletely()
        }
    }

    /**
     * Stops the category scroll and posted focus steps before the framework pause and the trailer
     * after it, so no trailer plays while the screen is paused.
     */
    override fun onPause() {
        cancelPendingCallbacks()
        categoryAdapter2?.scrollHandler?.stop()
        super.onPause()
        stopTrailerCompletely()
        resetFocusState()
    }

    /**
     * After an expanded detail, the panel collapses, the trailer stops, the category list is
     * unfrozen and its items made focusable, and focus is restored. Otherwise a change of the
     * parental control setting restarts the content load. A catalogue older than six hours is
     * refreshed, and in glossy mode focus is restored when nothing visible holds it.
     */
    override fun onResume() {
        super.onResume()
        isStopped = false

        if (detailsExpanded) {
            resetFilmState()
        }

        if (detailsExpanded) {
            // Collapse the details panel if it is still expanded
            if (isExpanded) {
                hideDetailsPanel()
            }
            stopTrailer(true)
            resetFocusState()
            categoryRecycler.descendantFocusability = ViewGroup.FOCUS_AFTER_DESCENDANTS
            categoryRecycler.isLayoutFrozen = false

            // Refresh the adapter to ensure poster items are in correct state
            try {
                categoryAdapter2?.notifyDataSetChanged()
                selectDefaultCategory()
            } catch (e: Exception) {
                Log.e(TAG, "Error refreshing adapter", e)
            }

            // Make every poster item view focusable again
            try {
                val childCount = categoryRecycler.childCount
                for (i in 0 until childCount) {
                    val adapter = categoryRecycler.getChildAt(i)
                    if (adapter is ViewGroup) {
                        makeFocusable(adapter)
                    }
                }
            } catch (e: Exception) {
                Log.e(TAG, "Error enabling poster items", e)
            }

            // After adapter refresh, ensure the RecyclerView has a valid layout
            categoryRecycler.requestLayout()

            if (!isNotTelevision()) {
                val context = context
                if (context == null || !AppHelper.isGlossyTvMode(context)) {
                    categoryRecycler.postDelayed(
                        {
                            if (!categoryRecycler.hasFocus()) {
                                categoryRecycler.requestFocus()
                            }
                        },
                        50
                    )
                }
            }

            detailsExpanded = false
            isActive = true
            isReady = false
            if (AppHelper.isGlossyTvMode(requireContext())) {
                val rootView = view
                val currentFocused = activity?.currentFocus

                // Check if any descendant of this fragment already has focus
                val childHasFocus = currentFocused != null &&
                    currentFocused != rootView &&
                    currentFocused.isShown &&
                    run {
                        var parent = currentFocused as View?
                        while (parent != null) {
                            if (parent === rootView) return@run true
                            parent = parent.parent as? View
                        }
                        false
                    }

                if (!childHasFocus) {
                    if (detailsVisible) {
                        refreshCurrentFilm()
                    } else if (gridFocused) {
                        focusCurrentCategoryFilm()
                    } else {
                        showCategoryList()
                    }
                }
                return
            }
            categoryRecycler.postDelayed({
                categoryRecycler.requestFocus()
            }, 50)
            return
        }

        val pp = PreferenceStore.getInstance(requireContext()).prefs as SharedPreferences
        val currentMode = pp.getBoolean("parental_control_enabled", true)
        val cursor = hasResults

        // A null hasResults means no earlier reading, so only a real change between two readings
        // reloads.
        if (cursor != null && cursor != currentMode) {

            hasResults = currentMode
            initParentalControl()
            return
        }

        hasResults = currentMode
        if (isLoading && favoritesLoaded) {
            val allFavs = cachedFavorites
            if (allFavs != null && allFavs.isNotEmpty()) {
                val now = SystemClock.elapsedRealtime()
                // 6 × 60 × 60 × 1000 = 21,600,000 ms, six hours of elapsed realtime.
                if (now - lastClickTime >= 6 * 60 * 60 * MILLIS_PER_SECOND) {
                    lastClickTime = now
                    lifecycleScope.launch {
                        try {
                            loadFavorites()
                        } catch (e: Exception) {
                            Log.e(TAG, "Auto movie refresh failed", e)
                        }
                    }
                }
            }
        }

        val context = context
        if (context != null && AppHelper.isGlossyTvMode(context)) {
            val currentFocused = activity?.currentFocus
            // If something already has focus, don't steal it
            if (currentFocused == null || !currentFocused.isShown) {
                if (detailsVisible) {
                    refreshCurrentFilm()
                } else if (gridFocused) {
                    focusCurrentCategoryFilm()
                } else {
                    showCategoryList()
                }
            }
        }
    }

    /**
     * Marks the fragment stopped, then stops the trailer and posted focus work after the framework
     * stop.
     */
    override fun onStop() {
        MediaCheckpointLogger.logCheckpoint("movies", "stop")
        isStopped = true
        super.onStop()
        stopTrailerCompletely()
        resetFocusState()
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)

        // Register observer for favorite changes
        viewLifecycleOwner.observeFavoriteChanges(analytics::observeChanges) {
            // Invalidate and reload favorites category
            loadFavorites()
        }
    }

    /** Remembers the category picked in the list. */
    private fun Category.select() {
        selectedCategoryId = id
    }

    // region The steps of loadRecentFilms and fetchMovies (called by these names)

    /** The stored "recently_added_week" list. */
    private fun LoadRecentlyAddedCache(context: Context): List<Film>? =
        DataCacheManager.INSTANCE.getVodFilms(context, "recently_added_week", null)

    /** Shows the stored list in the recently added category while the fetch runs. */
    private suspend fun ShowCachedRecentlyAdded(fragment: ModernVodFragment, films: List<Film>) =
        RecentlyAddedWeekUpdate(fragment, films)

    /** The films added since cutoff (epoch seconds), newest first. */
    private fun SelectRecentlyAdded(films: List<Film>, fragment: ModernVodFragment, cutoff: Long): List<Film> =
        films.filter { fragment.parseTimestamp(it.added) >= cutoff }
            .sortedByDescending { fragment.parseTimestamp(it.added) }

    /** Each film once, in list order. */
    private fun DistinctByPositionContinuation(fragment: ModernVodFragment, films: List<Film>): List<Film> =
        films.distinctBy { it.id }

    /**
     * Writes the recently added list to storage on the IO dispatcher through
     * app.core.RecentlyAddedSaveJob.
     */
    private suspend fun RecentlyAddedSaveJob(context: Context, films: List<Film>) {
        @Suppress("UNCHECKED_CAST")
        withContext(Dispatchers.IO, app.core.RecentlyAddedSaveJob(context, films, null) as suspend kotlinx.coroutines.CoroutineScope.() -> Any?)
    }

    /**
     * Publishes films into the recently added row on the main thread through
     * app.core.RecentlyAddedWeekUpdate.
     */
    private suspend fun RecentlyAddedWeekUpdate(fragment: ModernVodFragment, films: List<Film>) {
        @Suppress("UNCHECKED_CAST")
        withContext(Dispatchers.Main, app.core.RecentlyAddedWeekUpdate(null, fragment, films) as suspend kotlinx.coroutines.CoroutineScope.() -> Any?)
    }

    /** Every film of the account (get_vod_streams without a category). */
    private suspend fun FetchCatalog(server: String, username: String, password: String): Response<List<Film>> =
        RetrofitProvider.getApi(server).getVodStreams(username, password, "get_vod_streams", null)

    /**
     * Runs app.core.FetchCoroutine in a child scope with the fetched films, account key, catalogue
     * index, and the view and credentials fetchMovies captured.
     */
    @Suppress("UNCHECKED_CAST")
    private suspend fun FetchCoroutine(fragment: ModernVodFragment, films: List<Film>, key: String, catalogue: CategoryProvider, view: View?, server: String, username: String, password: String) =
        kotlinx.coroutines.coroutineScope {
            (app.core.FetchCoroutine(fragment, films, key, catalogue, view, server, username, password, null) as suspend kotlinx.coroutines.CoroutineScope.() -> Any?).invoke(this)
        }

    /** The catalogue's index by film id (StreamIndexBuilder). */
    @Suppress("UNCHECKED_CAST")
    private suspend fun ProcessCatalog(films: List<Film>): CategoryProvider = kotlinx.coroutines.coroutineScope {
        (StreamIndexBuilder(films, null) as suspend kotlinx.coroutines.CoroutineScope.() -> CategoryProvider).invoke(this)
    }

    // endregion

    // region Names read on the models

    /** The cached catalogue pair: the account key and its CategoryProvider. */
    private val SelectedItem<*, *>.key: Any? get() = first
    private val SelectedItem<*, *>.provider: Any? get() = second

    private val Film.coverUrl: String? get() = posterUrl

    private fun Film.filmId(): Int = id

    /** The film's index in the selected category, or null when it is not listed there. */
    private fun Film.selectedPosition(): Int? =
        filmsByCategory[selectedCategory]?.indexOfFirst { it.id == id }?.takeIf { it >= 0 }

    // endregion

    /** The category with this id, or null. */
    fun findCategory(id: String): Category? = categories.firstOrNull { it.id == id }

    /** Shows a category picked in the glossy list: its films in the grid, loading them if needed. */
    fun showCategory(category: Category) {
        if (hasLoaded) clearSearchResults()
        selectedCategory = category.id
        // A category with no films in memory starts its load, and the grid refreshes at once,
        // showing an empty list until the load fills it.
        if (!filmsByCategory.containsKey(category.id)) onCategorySelected(category)
        refreshCategoryList(true)
    }

    /** Runs first and then second once root has been laid out, if root is still this fragment's view. */
    private fun ViewUtils.bindCallbacks(root: View, first: Function0<*>, second: Function0<*>) {
        root.post {
            if (view === root) {
                first.invoke()
                second.invoke()
            }
        }
    }

    // region The detail buttons (VodClickListener)

    /** The film the detail buttons act on: the expanded one, in glossy TV mode the grid's. */
    private fun detailFilm(): Film? =
        selectedFilm ?: if (context?.let { AppHelper.isGlossyTvMode(it) } == true) currentFilm2 else null

    /** Opens the film in the movie player, as the search screen does. */
    fun playMovie() {
        // Builds the stream URL from the credentials, stream id and container extension (empty
        // when unknown). The player activity gets the URL, name, stream id and the film as JSON.
        val film = detailFilm() ?: return
        if (!isAdded || context == null) return
        val streamId = film.streamId.toString()
        val url = NativeUtils.constructVodStreamUrl(server, username, password, streamId, film.containerExtension.orEmpty())
        val intent = android.content.Intent(requireContext(), MoviePlayerActivity::class.java)
            .putExtra("movie_url", url)
            .putExtra("movie_name", film.name)
            .putExtra("stream_id", film.streamId)
            .putExtra("movie_object", com.google.gson.Gson().toJson(film))
        val main = activity as? MainActivity
        // Set before the launch and cleared if it throws, so it stays set only for a launch handed off.
        main?.isMoviePlayerStarting = true
        try {
            startActivity(intent)
        } catch (e: Exception) {
            main?.isMoviePlayerStarting = false
            Log.e(TAG, "Unable to open movie player", e)
        }
    }

    /** Adds or removes the film from the favourites; adult categories are refused. */
    fun toggleFavorite() {
        val film = detailFilm() ?: return
        if (ContentPolicy.isAdultCategory(requireContext(), film.categoryId)) {
            Toast.makeText(context, getString(R.string.favorite_restricted_adult), Toast.LENGTH_SHORT).show()
            return
        }
        // After the toggle, the button label and the favourites row are rebuilt from the manager.
        analytics.toggleFavorite(film)
        updateFavoriteButton()
        refreshFavorites()
    }

    /** Plays the film's trailer inline in the expanded panel. */
    fun playSelectedTrailer() {
        // Marks the film as expanded and trailers as allowed, which startInlineTrailer checks.
        // currentFilm2 is set only when empty, since loadFilmDetails loads only for currentFilm2.
        val film = detailFilm() ?: return
        isExpanded = true
        expandedMovie = film
        trailerAllowed = true
        currentFilm2 = currentFilm2 ?: film
        loadFilmDetails(film)
    }

    /** Takes the film off the recently watched list. */
    fun removeFromRecent() {
        val film = detailFilm() ?: return
        // The recently watched row is rebuilt only when the store actually removed the stream id.
        if (adapter2.removeWatched(film.streamId)) refreshMovies()
        updateRecentButton()
    }

    /** The non-TV panel tap: expands the selected film, or collapses an expanded one. */
    fun toggleFilmDetail() {
        if (expanded) collapseToHero() else currentFilm2?.let { expandFilmDetail(it) }
    }

    // endregion

    // region Members called under these names

    /** A film passes when the cached category filter lets it through (see filterSingleFilm). */
    private fun resolveMovie(movie: Film): Film? = filterSingleFilm(movie)

    /**
     * The info part of a successful get_vod_info response, or null for an unsuccessful one.
     */
    private suspend fun loadDetails(movie: Film): Any? = loadMovieAsync(movie).takeIf { it.isSuccessful }?.body()?.info

    /** Closes the details of detailsMovie: timer, player, views and jobs, then shows the header. */
    private fun closeDetails() {
        cancelTrailerTimer()
        releasePlayer()
        clearDetailsViews()
        cancelDetailsJobs()
        hideEpisodes()
        detailsOpen = false
        detailsMovie = null
        detailsLocked = false
        detailsPanel.visibility = View.GONE
        setHeaderVisible(true)
    }

    /**
     * Marks details open for the movie before expanding, so code reading detailsOpen during the
     * expansion sees the new state.
     */
    private fun openDetails(movie: Film) {
        detailsOpen = true
        detailsMovie = movie
        expandFilmDetail(movie)
    }

    private fun cancelTrailerTimer() {
        trailerStartTask?.let { mainHandler.removeCallbacks(it) }
        trailerStartTask = null
    }

    /** Shows movie in the hero with the given backdrop. */
    private fun showMovie(movie: Film, backdrop: String?, animate: Boolean) {
        selectedMovie = movie
        backdropUrl = backdrop
        backdropAnimating = animate
        updateFilmDetails(movie)
        if (!backdrop.isNullOrEmpty()) loadPoster(backdrop)
    }

    private fun bindMovieInfo(movie: Film) = updateFilmDetails(movie)

    private fun startHeroPreview() {
        selectedMovie?.let { scheduleTrailer(it) }
    }

    /** Trailer mode shows the trailer container over the poster; off shows the poster. */
    private fun setTrailerMode(on: Boolean) {
        trailerContainer.visibility = if (on) View.VISIBLE else View.GONE
        posterImage.alpha = if (on) 0f else 1f
    }

    private fun cancelTrailer() = stopTrailer(false)

    private fun showStaticHero() {
        posterImage.visibility = View.VISIBLE
        posterImage.alpha = 1f
        trailerContainer.visibility = View.GONE
    }

    private fun resumeTrailer() {
        player?.play()
        showPosterOverlay()
    }

    private fun releasePlayer() {
        player?.release()
        player = null
        playingMovie = null
    }

    private fun clearDetailsViews() {
        // Empties each bound details text view, skipping null ones, and clears the quality logo.
        listOf(titleText, yearText, ratingText, durationText, genreText, plotText, castText, directorText, countryText, releaseText)
            .forEach { it?.text = "" }
        qualityLogo?.setImageDrawable(null)
    }

    private fun cancelDetailsJobs() {
        detailsJob?.cancel()
        detailsJob = null
        trailerJob?.cancel()
        trailerJob = null
    }

    private fun hideEpisodes() {
        episodeList?.visibility = View.GONE
        episodes = null
    }

    private fun setHeaderVisible(visible: Boolean) = updateSearchHeaderLayout(visible)

    private fun heroHeight(): Int = computeHeroHeight()

    fun computeHeaderHeight(): Int = computeHeroHeight()

    @JvmName("widthFractionOf")
    fun widthFraction(fraction: Float): Int = fraction.widthFraction()

    /** Filters the search list with query (the search category's load). */
    private fun filterMovies(query: String, showUi: Boolean) = loadCategoryItems(query, showUi)

    fun attachTrailerPlayer() {
        exoPlayer?.let { carouselView?.attachPlayer(it) }
        showPosterOverlay()
    }

    /** Loads and starts the selected film's trailer. */
    fun startTrailerPlayback() {
        // Needs a grid film; trailerAllowed lets the started load go on to play it.
        val film = currentFilm2 ?: return
        trailerAllowed = true
        loadFilmDetails(film)
    }

    fun resetTrailerState() {
        trailerStarted = false
        trailerFinished = false
        trailerResumed = false
        pendingSeekMs = 0L
    }

    fun cancelLoad() {
        loadJob?.cancel()
        loadJob = null
    }

    fun cancelTrailerLoading() = cancelLoad()

    fun cancelLoadJob() {
        loadJob2?.cancel()
        loadJob2 = null
    }

    fun refreshDetailsLayout() = bindDetailsLayout()

    /** The recently watched category is rebuilt from the watched store. */
    fun refreshMovies() {
        categories.find { it.id == "recently_watched" }?.let { showFilteredMovies(it) }
    }

    fun focusFirstFilm() = focusFilmAt(0)

    /** Leaves the film screen (back from the category column). */
    fun hideFilmDetails() = hideErrorViews()

    fun clearSearchResults() = selectRecentCategory()

    /** The category rows and the search panel leave the search (FragmentViewAccessor kinds 14, 15). */
    fun resetSearch() = clearSearchResults()

    /** The search panel's keypad hid or came back: the film grid is laid out again (kind 12). */
    fun updateLayout() = applyTelevisionLayout()

    fun resetFocusState() {
        cancelPendingCallbacks()
        pendingFocus?.let { mainHandler.removeCallbacks(it) }
        pendingFocus = null
    }

    fun resetFilmState() {
        trailerAllowed = false
        trailerFilm = null
        pendingSeekMs = 0L
    }

    fun isFragmentActive(): Boolean = isFragmentUsable()

    /** StateDispatchTask's check before it touches the views. */
    fun isViewReady(): Boolean = isFragmentActive()

    /** The film's fetched synopsis, shown once its selection has settled (StateDispatchTask kind 0). */
    fun showSynopsis(film: Film, text: String) {
        if (currentFilm2?.id == film.id) descriptionView.text = text
    }

    /** The expanded panel's buttons take focus from touch when the screen is in touch mode. */
    fun shouldFocusFromTouch(): Boolean = trailerButton.isInTouchMode

    fun refreshDetails() = refreshDetailsLayout()

    fun showMovieDetails(movie: Film) = openDetails(movie)

    /** A category picked by name with no cached films loads them (DeferredUiTask kind 1). */
    fun fetchFilms(category: Category) = onCategorySelected(category)

    /** Left from the grid's first column goes to the category list (FocusKeyListener). */
    fun onLeftEdgeReached() = showCategoryList()

    /** The focused grid holds the selected film: its trailer is scheduled as on a TV selection. */
    fun onSelectedMovieFocused() = refreshSelection()

    /** Once a film's details are shown (StateDispatchTask kind 7), its favourite and recent buttons follow. */
    fun bindMovie(film: Film) {
        if (detailFilm()?.id != film.id) return
        updateFavoriteButton()
        updateRecentButton()
    }

    fun clearBackdropImage() = clearAdapterImage()

    fun cancelPosterLoad() = clearAdapterImage()

    /** Re-lays out the film grid for the current panel state. */
    fun applyTelevisionLayout() {
        activeRecycler?.let { UiUtils.applyTvGridLayout(it) }
    }

    fun clearCategoryState() {
        categoryFlag2 = false
        lastPosition = null
    }

    fun onTrailerHidden() {
        posterImage.visibility = View.VISIBLE
        posterImage.alpha = 1f
        messageView.visibility = View.GONE
    }

    /** Drops the deferred focus and scroll steps and the key-repeat count before back is handled. */
    fun resetTransientState() {
        cancelPendingCallbacks()
        dpadRepeatCount = 0
    }

    /** The catalogue's account: the cache key joins source and section as "server NUL username". */
    val catalogueSource: String get() = server
    val catalogueSection: String get() = username

    suspend fun refreshCatalogue(forceRefresh: Boolean): Response<List<Film>> = fetchMovies(forceRefresh)

    /** The trailer could not play: the poster takes its place. */
    fun showFallbackImage() {
        if (!isAdded) return
        trailerContainer.visibility = View.GONE
        onTrailerHidden()
    }

    fun refreshSubtitleLayout() {
        (subtitleView.parent as? View)?.requestLayout()
    }

    /** The phone back button's step when back is not taken on TV (ClickHandler kind 14). */
    fun showDetailsPanel() = showDetails()

    fun hideDetailsPanel() {
        isExpanded = false
        expandedMovie = null
        collapseToHero()
    }

    fun makeFocusable(group: ViewGroup) = enableFocusRecursively(group)

    /** The film's details from the panel (get_vod_info). */
    suspend fun loadMovieAsync(film: Film): Response<VodInfoResponse> =
        RetrofitProvider.getApi(server).getVodInfo(username, password, "get_vod_info", film.id.toString())

    suspend fun loadFilmDetailsFromApi(film: Film) = FilmDetailsLoader(this, film).run()

    fun pickImageUrl(urls: List<String>?): String? = pickBackdropUrl(urls)

    /** The film's details from the panel: TaskRunnable kind 14 applies them while film is still the one shown. */
    fun updateMovieWithDetails(film: Film, info: VodInfo?) {
        // The synopsis is kept only for the film still shown, with description preferred over plot
        // and a blank text stored as null. TaskRunnable kind 14 then runs even when info is null.
        if (!isAdded) return
        if (info != null && currentFilm2?.id == film.id) {
            synopsisMovieId = film.id
            synopsis = (info.description ?: info.plot)?.takeIf { it.isNotBlank() }
        }
        TaskRunnable(this, film, info, 14).run()
    }

    // endregion

    companion object {
        /** The fetch's account check (FetchCoroutine calls it too). */
        @JvmStatic
        fun isSameSelection(view: View?, fragment: ModernVodFragment, server: String?, username: String?, password: String?): Boolean =
            fragment.isCurrentRequest(view, server, username, password)

        // Repairs text that was decoded with the wrong charset.
        @JvmStatic
        fun fixMojibake(s: String?): String {
            // mapOf keeps insertion order, so the replacements run as listed, each over the whole
            // string, and later entries see the output of earlier ones. Null or empty input gives
            // an empty string.
            if (s != null && s.length != 0) {
                val replacements = mapOf(
                    Pair("\u00c3\u00bc", "\u00c3\u00bc"),
                    Pair("\u00c3\u0178", "\u00c3\u0178"),
                    Pair("\u00c3\u0192\u00c2\u00a4", "\u00c3\u00a4"),
                    Pair("\u00c3\u00b6", "\u00c3\u00b6"),
                    Pair("\u00c3\u0192\u00c2\u00bc", "\u00c3\u00bc"),
                    Pair("\u00c3\u0192\u00c2\u00b6", "\u00c3\u00b6"),
                    Pair("\u00c3\u0192\u009f", "\u00c3\u0178"),
                    Pair("\u00c3\u0192\u00c2\u00a9", "\u00c3\u00a9"),
                    Pair("\u00c3\u0192\u00c2\u00a8", "\u00c3\u00a8"),
                    Pair("\u00c3\u0192\u00c2\u00a2", "\u00c3\u00a2"),
                    Pair("\u00c3\u0192\u00c2\u00aa", "\u00c3\u00aa"),
                    Pair("\u00c3\u0192\u00c2\u00ae", "\u00c3\u00ae"),
                    Pair("\u00c3\u0192\u00c2\u00b4", "\u00c3\u00b4"),
                    Pair("\u00c3\u0192\u00c2\u00bb", "\u00c3\u00bb"),
                    Pair("\u00c3\u0192\u00c2\u00a7", "\u00c3\u00a7"),
                    Pair("\u00c3\u0192\u00c2\u00ab", "\u00c3\u00ab"),
                    Pair("\u00c3\u0192\u00c2\u00af", "\u00c3\u00af"),
                    Pair("\u00c3\u0192\u00c2\u00b9", "\u00c3\u00b9"),
                    Pair("\u00c3\u0192\u0087", "\u00c3\u2021"),
                    Pair("\u00c3\u201e\u009f", "\u00c4\u0178"),
                    Pair("\u00c3\u201e\u009e", "\u00c4\u017e"),
                    Pair("\u00c4\u00b0", "\u00c4\u00b0"),
                    Pair("\u00c4\u00b1", "\u00c4\u00b1"),
                    Pair("\u00c3\u2026\u009f", "\u00c5\u0178"),
                    Pair("\u00c3\u2026\u009e", "\u00c5\u017e"),
                    Pair("\u00c3\u0192\u0096", "\u00c3\u2013"),
                    Pair("\u00c3\u0192\u009c", "\u00c3\u0153"),
                    Pair("\u00c3\u0192", "\u00c3\u00a0")
                )
                var fixed: String = s
                for ((key, value) in replacements) {
                    fixed = fixed.replace(key, value, false)
                }
                return fixed
            }
            return ""
        }

        @JvmStatic
        fun enableFocusRecursively(group: ViewGroup) {
            // Makes every descendant focusable, also in touch mode, depth first; the group itself
            // is left as it is.
            val childCount = group.childCount
            for (i in 0 until childCount) {
                val child = group.getChildAt(i)
                child.isFocusable = true
                child.isFocusableInTouchMode = true
                if (child is ViewGroup) {
                    enableFocusRecursively(child)
                }
            }
        }

        @JvmStatic
        fun normalizeImageUrl(s: String?): String? {
            // Trims the value; empty text or "null" in any case gives null. A protocol-relative
            // value starting with "//" gets "https:" put in front, and a path starting with "/"
            // gets a fixed image base prefix. Anything else, such as a name without a leading
            // slash, is returned unchanged.
            var url: String = s?.trim() ?: ""
            if (url.length == 0 || url.equals("null", ignoreCase = true)) {
                return null
            }
            if (!url.startsWith("http://", true) && !url.startsWith("https://", true)) {
                if (url.startsWith("//", false)) {
                    url = "https:" + url
                } else if (url.startsWith("/", false)) {
                    url = "https://image.tmdb.org/t/p/w1280" + url
                }
            }
            return url
        }

        // Removes flag emoji pairs and collapses whitespace.
        @JvmStatic
        fun cleanTitle(s: String): String {
            // Removes each pair of regional indicator symbols (a flag emoji) and collapses runs of
            // whitespace to one space, so "Film  X" gives "Film X". Blank input comes back
            // unchanged, not trimmed.
            if (s.isBlank()) {
                return s
            }
            val withoutFlags = RegexUtils.replaceAll("[\\x{1F1E6}-\\x{1F1FF}]{2}", s, "")
            return Pattern.compile("\\s+").matcher(withoutFlags).replaceAll(" ").trim()
        }
    
        // The Java helpers' static forms of the fragment's calls.

        /** The throttled selection refresh (at most one per 80 ms). */
        @JvmStatic
        fun throttledRefresh(fragment: ModernVodFragment) = fragment.refreshSelection()

        /** A film selected in the glossy grid (its category row). */
        @JvmStatic
        fun updateMovieRow(fragment: ModernVodFragment, film: Film, category: String?, mask: Int) =
            fragment.onItemSelected(film, category, true)

        /** Opens a film's details (a card's long press, a settled grid). */
        @JvmStatic
        fun showMovie(fragment: ModernVodFragment, film: Film) = fragment.expandFilmDetail(film)

        private const val TAG = "ModernVodFragment"

        private const val MILLIS_PER_SECOND = 1000L
    
    }
}
