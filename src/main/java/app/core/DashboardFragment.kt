/*
 * Builds the media dashboard as one RecyclerView: the hero at adapter position 0, a navigation
 * panel at 1, then featured shelves, curated movie rows (without "weekly_film") and per-category
 * rows, above a collapsible preview with poster, trailer and info panel. onViewCreated resets the
 * per-view state, wires the adapter and preference listeners, runs refreshDashboard and launches
 * the loaders. Catalogue loads publish category maps and details through applyData, and
 * updateSections turns panel modules or recent rows into seriesRows. refreshDashboard merges the
 * personal shelves with those rows and diffs the adapter. Asynchronous results are applied only
 * while the captured credentials, root view and columnCount still match; D-pad handling moves
 * focus through rows with saved anchors and columns.
 */
package app.core

import android.animation.ValueAnimator
import android.content.Context
import android.content.SharedPreferences
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.Log
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.renmerix.mooda.tv.R
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference
import android.util.LruCache
import android.view.ViewTreeObserver
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import android.content.Intent
import android.widget.LinearLayout
import androidx.lifecycle.lifecycleScope
import androidx.media3.ui.PlayerView
import com.google.gson.Gson
import com.renmerix.mooda.tv.activities.MainActivity
import com.renmerix.mooda.tv.activities.MoviePlayerActivity
import com.renmerix.mooda.tv.activities.SeriesDetailActivity
import com.renmerix.mooda.tv.utils.NativeUtils
import java.util.Calendar
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.TransitionDrawable
import android.widget.Toast
import androidx.media3.exoplayer.ExoPlayer
import androidx.recyclerview.widget.LinearLayoutManager
import java.util.Locale
import kotlin.ranges.LongRange
import android.graphics.Rect
import android.view.ViewGroup
import java.util.regex.Pattern
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.DiffUtil
import java.util.ArrayDeque
import com.renmerix.mooda.tv.utils.WatchedMovie
import com.renmerix.mooda.tv.utils.WatchedSeries
import java.util.ArrayList
import java.util.HashSet
import java.util.LinkedHashMap
import java.util.LinkedHashSet
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.coroutineScope
import retrofit2.Response
import android.text.TextUtils
import android.view.KeyEvent
import kotlinx.coroutines.CoroutineStart
import android.os.SystemClock
import com.google.gson.reflect.TypeToken
import com.renmerix.mooda.tv.utils.RecentChannel
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.renmerix.mooda.tv.utils.DashboardTopLayoutManager
import java.text.SimpleDateFormat
import java.util.Date
import android.graphics.Typeface
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import androidx.media3.ui.AspectRatioFrameLayout
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.renmerix.mooda.tv.fragments.ModernDashboardFocusLayoutManager as DashboardLayoutManager

class DashboardFragment : Fragment() {

    // endregion

    // region Adapters
    @JvmField var cardAdapter: AutoCloseable? = null
    @JvmField var isRefreshing = false
    /**
     * Every assignment in this class clears it: onItemClick, onHiddenChanged, onPause,
     * onDestroyView and onViewCreated.
     */
    @JvmField var isLoading: Boolean = false
    /**
     * Set when applyData receives movie data. From then on activeMovieCategories uses
     * movieCategories instead of defaultMovieIds, loadNextCategory lets movie entries leave the
     * queue, fetchSectionData consults blockedIds, and refreshDashboard schedules film detail
     * reads. onViewCreated clears it.
     */
    @JvmField var isDetailVisible: Boolean = false

    /**
     * The hero's item. refreshDashboard picks the first watched film, else the first favourite
     * film. loadSections replaces it with the first item of a "weekly_film" section, and
     * loadTrailer replaces it with a copy carrying a trailer key. refreshDashboard drops it once
     * isItemAllowed rejects it.
     */
    @JvmField var selectedItem: MediaItem2? = null
    /**
     * (type, id) of the item bindItem last showed. loadCardData drops a request for any card that
     * matches neither this key nor selectedItem.
     */
    @JvmField var currentKey: SelectedItem<*, *>? = null
    /**
     * Generation number of the preview. bindItem and invalidateLoad increment it, bindItem's
     * posted tasks carry the value they were created with, and loadPoster ignores calls whose
     * value is no longer current.
     */
    @JvmField var hideCount = 0

    /**
     * The first task bindItem posts on playerContainer: the immediate trailer start for a channel,
     * or the DeferredTask2 posted 330 ms later for other items. releasePlayer removes it.
     */
    @JvmField var pendingTask: Runnable? = null
    @JvmField var coroutineScope: PreferenceChangeListener? = null
    /**
     * Compared with a captured copy by isActiveLoad, isCurrentScreen and isSectionLoadCurrent. A
     * load whose captured value differs from the current one counts as stale, and its result is
     * dropped.
     */
    @JvmField var columnCount = 0


    /**
     * The "watched_movies" preferences that prefsListener is registered on in onViewCreated. The
     * reference is kept so onDestroyView can unregister the listener.
     */
    @JvmField var prefs: SharedPreferences? = null
    @JvmField val loadingFlag = AtomicBoolean(false)
    /**
     * Forces category loading. handleEndOfList sets it, and applyData passes it as
     * loadNextCategory's force flag. loadNextCategory clears it once currentIndex differs from
     * retryCount, which happens after the next scrollToTop.
     */
    @JvmField var isTrailerShown: Boolean = false
    @JvmField var seenKeys = emptySet<String>()
    /**
     * The "watched_series" preferences, kept for the same unregistering as prefs.
     */
    @JvmField var cachePrefs: SharedPreferences? = null

    /**
     * Row key mapped to the card index focus should reach once the row grows. handleDpadKey stores
     * it when moving right beyond the cards shown, updateRowItems consumes it to post
     * ScrollRetryTask2, and findRowOffset reads it, returning 0 when it is absent.
     */
    @JvmField val channelCache = LinkedHashMap<String, Int>()
    /**
     * Series id to category id. activeSeriesCategories and isItemAllowed fall back to it until the
     * series catalogue is applied; it is cleared when the view is created and destroyed.
     */
    @JvmField val cacheMap = LinkedHashMap<Int, String>()
    /**
     * The "favorite_series" and "recent_channels" preference files that prefsListener listens on.
     * onDestroyView unregisters the listener from each and empties the list.
     */
    @JvmField val pendingItems = ArrayList<SharedPreferences>()
    /**
     * Film details by stream id from the applied movie catalogue. onItemClick takes a cached
     * card's Film from here and ignores the click when the entry is missing.
     */
    @JvmField val channelDetails = LinkedHashMap<Int, Film>()
    @JvmField val changeTracker = androidx.lifecycle.MutableLiveData<Any?>()
    /** The TV card selection CategoryAction toggles: the selected card's key, kept while off, and whether it is on. */
    @JvmField var selectionActive = false
    @JvmField val selection = ValueHolder()
    /**
     * Rows built by updateSections, each trimmed to at least 18 items. refreshDashboard appends
     * them after the personal shelves in featuredItems, and updateRowItems pages them 18 items at
     * a time.
     */
    @JvmField var seriesRows: List<Shelf> = emptyList()
    /**
     * Held for the whole of loadCardData, so a second request for the same card waits and then
     * finds the first request's result in inFlightLoads instead of fetching again.
     */
    @JvmField val loadMutex = Mutex()
    /**
     * Finished loadCardData results keyed "server|user|type|id". A stored null (failed or
     * timed-out fetch) also counts as a result because containsKey is checked. onStop,
     * onDestroyView and onViewCreated clear it.
     */
    @JvmField val inFlightLoads = LinkedHashMap<String, SpotlightDetails?>()
    /**
     * Film stream id to category id from the applied movie catalogue. It stays null until
     * applyData, and while it or seriesCategories is null, handleEndOfList keeps forcing loads.
     */
    @JvmField var movieCategories: Map<Int, String>? = null
    /**
     * Stream ids of the valid favourite films. refreshFavorites and refreshDashboard refill it,
     * and onDestroyView empties it.
     */
    @JvmField var favoriteIds = emptySet<Int>()
    /**
     * Series ids of the favourite series. refreshFavorites always fills it; refreshDashboard fills
     * it only when isNotTelevision and empties it otherwise.
     */
    @JvmField var hiddenIds = emptySet<Int>()
    /**
     * Curated sections appended by loadSections. The "weekly_film" section feeds the hero and is
     * left out whenever adapter positions are counted.
     */
    @JvmField var movieItems: List<Shelf> = emptyList()
    /**
     * Rows starting at adapter position 2: refreshDashboard's non-empty personal shelves followed
     * by seriesRows.
     */
    @JvmField var featuredItems: List<Shelf> = emptyList()
    /**
     * Sections that addUnseenItems hands to loadSections once the catalogues their items need are
     * known.
     */
    @JvmField var seriesItems: List<Shelf> = emptyList()

    /**
     * Keys of category rows with a next-page fetch launched from handleDpadKey. A false result
     * from add prevents a second launch for the same key until the set is cleared.
     */
    @JvmField val downloadedIds = LinkedHashSet<String>()
    /**
     * Created in onViewCreated with an AdapterChangeObserver registered; publishAdapter refers to
     * the same instance.
     */
    lateinit var adapter: HomeMenuAdapter
    /**
     * The host activity's last channel id, read again on each resume.
     */
    @JvmField var lastSelectedId: Long? = null
    /**
     * Holds a string resource id: refreshDashboard stores the recent-movies or favourite-movies
     * title of the shelf the hero came from. buildRecentList passes it to getString as the hero's
     * label when hasPlayed is false.
     */
    @JvmField var currentPage = 0

    /**
     * Counts scrollToTop calls. handleEndOfList copies it into currentIndex, so forced category
     * loading lasts only until the next scroll to the top.
     */
    @JvmField var retryCount = 0
    /**
     * Built in onCreateView with the focus layout manager. Position 0 holds the hero, 1 the
     * navigation panel, and shelf rows start at 2.
     */
    lateinit var recyclerView: SafeRecyclerView
    @JvmField var lastRefreshTime = 0L
    /**
     * Key of the category loadNextCategory last started.
     */
    @JvmField var currentCategory: String? = null
    /**
     * Gradient view behind the dashboard; updateBackdrop returns early while it is null.
     */
    @JvmField var emptyView: View? = null
    /**
     * Top preview area holding the poster, trailer frame, scrims and info panel. It is GONE with
     * height 0 while hidden, and bindItem animates it open.
     */
    @JvmField var playerContainer: FrameLayout? = null
    @JvmField var posterView: ImageView? = null
    @JvmField var titleView: TextView? = null
    @JvmField var titleView2: TextView? = null
    @JvmField var detailView: TextView? = null
    @JvmField var descriptionView: TextView? = null
    /**
     * Start colour of the next animateBackground cross-fade; each call stores its end colour here
     * for the following call.
     */
    @JvmField var backgroundColor = -16777216
    /**
     * Trailer start task for films and series, posted 1 s after binding on TV and 5 s elsewhere;
     * releasePlayer removes it.
     */
    @JvmField var hideTask: TrailerStartRunnable? = null
    @JvmField var currentTag: String? = null
    /**
     * Last (watched film cards, watched series cards) counts seen by refreshDashboard; it is only
     * compared and stored.
     */
    @JvmField var seriesState: Pair<Int, Int>? = null
    /**
     * "seed|url" of the last updateBackdrop call. A call with the same pair returns immediately.
     */
    @JvmField var backdropKey: String? = null
    /**
     * Backdrop rotation task that bindItem posts 4.2 s after binding when an item has more than
     * one image; releasePlayer removes it.
     */
    @JvmField var adapter2: FocusRetryTask2? = null
    /**
     * Set to the wall clock when the view is created and reset to 0 in onDestroyView. It is passed
     * with each row key to SampleSelector and shuffleWithSeed, so one view gets one set of
     * samples.
     */
    @JvmField var lastLoadTime: Long = 0L
    /**
     * The retryCount value at the last handleEndOfList call.
     */
    @JvmField var currentIndex = 0
    /**
     * Ids of every film category the panel lists, from buildDiffs. A film is allowed only when its
     * category is in this set and not in blockedMovieIds.
     */
    @JvmField var movieIds: Set<String> = emptySet()
    /**
     * Ids of every series category the panel lists, used the same way with blockedSeries.
     */
    @JvmField var seriesIds: Set<String> = emptySet()
    /**
     * Set when applyData receives series data. From then on activeSeriesCategories uses
     * seriesCategories, series queue entries may load, and series detail reads are scheduled.
     */
    @JvmField var seriesLoaded = false
    /**
     * scheduleReveal's one-time flag. It is set by the first call that posts the reveal, and no
     * code in this class clears it.
     */
    @JvmField var hasFocus = false
    /**
     * Extra pixels added to the preview's target height when bindItem opens it.
     */
    @JvmField var extraHeight = 0
    /**
     * The movie catalogue's blocked set. Once isDetailVisible is set, fetchSectionData returns
     * nothing for a film category that is not in this set.
     */
    @JvmField var blockedIds = emptySet<String>()
    /**
     * Adult film category ids from AdultCategoryFilter, excluded wherever a film's category is
     * checked and saved to ContentPolicy by buildDiffs.
     */
    @JvmField var blockedMovieIds: Set<String> = emptySet()
    /**
     * Adult series category ids from AdultCategoryFilter, excluded wherever a series' category is
     * checked.
     */
    @JvmField var blockedSeries: Set<String> = emptySet()
    /**
     * The series catalogue's blocked set. Once seriesLoaded is set, fetchSectionData returns
     * nothing for a series category that is not in this set.
     */
    @JvmField var recommendedIds = emptySet<String>()
    /**
     * Set when a "weekly_film" section became the hero. buildRecentList then labels the hero with
     * the weekly-movie string instead of currentPage.
     */
    @JvmField var hasPlayed: Boolean = false


    lateinit var preferences: SharedPreferences
    lateinit var secondaryPreferences: SharedPreferences
    lateinit var controller: DashboardLoader2
    /**
     * Job of resumeLaunchAction, launched at the end of onViewCreated.
     */
    @JvmField var loadJob: Job? = null
    @JvmField var playerView: PlayerView? = null
    /**
     * Info panel with title, meta line, season chips, description and director line.
     * computeAvailableHeight reads its bottom edge.
     */
    @JvmField var containerLayout2: LinearLayout? = null
    /**
     * Sequence counter that scrollToItem and scrollToTop increment on every programmatic focus
     * move. The posted retry tasks and restoreScrollPosition receive its value.
     */
    @JvmField var scrollPosition: Int = 0
    @JvmField var loadJob2: Job? = null
    @JvmField var seriesCategories: Map<Int, String>? = null

    /**
     * Last (all watched films, significant series history) sizes seen by refreshDashboard.
     */
    @JvmField var movieState: Pair<Int, Int>? = null
    /**
     * Accent preference value in effect when the view was built. onResume compares it with the
     * stored value and recolours the screen when they differ.
     */
    @JvmField var accentName: String? = null
    /**
     * The last unfiltered section list given to updateSections. Loaders merge their new rows into
     * it by key, so rows hidden by the current rules are not lost.
     */
    @JvmField var allItems = emptyList<Shelf>()
    /**
     * Category rows after the movie rows. loadNextCategory appends one per load, reloadCategories
     * drops rows whose category disappeared, and applyData removes rows emptied by overrides.
     */
    @JvmField var categoryRows: List<Shelf> = emptyList()
    /**
     * Full item lists of updateSections rows longer than 18 items, which those rows show only
     * partly. handleDpadKey pages from here when loadedPages has no entry.
     */
    @JvmField val itemCache = LinkedHashMap<String, List<MediaItem2>>()
    /**
     * Full override lists that applyData received per row key. Paging prefers them over itemCache.
     */
    @JvmField val loadedPages = LinkedHashMap<String, Any?>()
    /**
     * Known total item count per row key. Paging fetches more only while the number shown is below
     * this count.
     */
    @JvmField val countCache = LinkedHashMap<String, Int>()

    /**
     * Series details by series id, filled by applyData and the series detail scheduler.
     * refreshDashboard trims it to the ids its shelves need.
     */
    @JvmField val cardCache = LinkedHashMap<Int, Series>()
    /**
     * Batch scheduler for film detail reads from the disk snapshot; applyData resets it when a
     * movie catalogue arrives.
     */
    @JvmField val movieSources = BatchJobScheduler()
    /**
     * Batch scheduler for series detail reads; applyData resets it when a series catalogue
     * arrives.
     */
    @JvmField val disposables = BatchJobScheduler()

    lateinit var appPreferences: SharedPreferences
    lateinit var userPreferences: SharedPreferences
    @JvmField var menuAdapter: HomeMenuAdapter? = null
    /**
     * The view whose background animateBackground cross-fades; animateBackground returns early
     * while it is not initialised.
     */
    lateinit var buttonContainer: View
    /**
     * Guard for restoreScrollPosition. It is set when that method runs and cleared by scrollToTop,
     * so the restore happens once per return to the top.
     */
    @JvmField var isLocked = false
    /**
     * Horizontal row of the two count chips. It is visible only for a series with a season or
     * episode count.
     */
    @JvmField var contentLayout: LinearLayout? = null
    /**
     * The chip that bindSeasonInfo fills with the season count.
     */
    @JvmField var castText: TextView? = null
    /**
     * Director line filled by setDirector; it is GONE when blank.
     */
    @JvmField var footerView: TextView? = null
    /**
     * The trailer player. releasePlayer mutes, stops and releases it, then clears the reference.
     */
    @JvmField var player: ExoPlayer? = null
    /**
     * True while a loadNextCategory coroutine runs. Other calls return early until its finally
     * block clears the flag, so only one category loads at a time.
     */
    @JvmField var isLoading2 = false
    /**
     * Channel id to the category ids of its live streams, set by loadUserData. While it is null or
     * lacks a channel's id, isChannelAllowed rejects that channel.
     */
    @JvmField var channelGroups: Map<Int, Set<String>>? = null

    /**
     * Focus anchor from the last scrollToItem: row key, adapter position and card. restoreFocus
     * and restoreScrollPosition return to it.
     */
    @JvmField var gridHelper: DashboardFocusAnchor? = null
    /**
     * Signature of the last published updateSections result: (key, title, item ids) for each row.
     * An equal signature makes updateSections return before touching seriesRows.
     */
    @JvmField var historyItems: List<Triple<*, *, *>>? = null
    /**
     * Keys of every live category the panel lists; a channel's category and at least one of its
     * groups must be among them.
     */
    lateinit var channelFilters: Set<String>

    /**
     * Adult live category ids; a channel whose category or any group is in this set is rejected.
     */
    lateinit var channelBlacklist: Set<String>
    /**
     * Film id to category id map used before the movie catalogue is applied.
     */
    @JvmField val defaultMovieIds = LinkedHashMap<Int, String>()
    /**
     * Key of the row the trailer preview belongs to. scrollToPendingKey keeps that row below the
     * clip; resetContent, resetScroll and restoreScrollPosition clear it.
     */
    @JvmField var activeTag: String? = null
    lateinit var contentTabs: LinearLayout
    @JvmField var movieTabButton: TextView? = null
    @JvmField var seriesTabButton: TextView? = null
    @JvmField var statusText: TextView? = null
    @JvmField var pendingFeaturedIndex: Int = 0
    @JvmField var lastPreviewSignature: Pair<*, *>? = null
    @JvmField var focusRetryTask: FocusRetryTask? = null
    @JvmField var hasFocusOverride: Boolean = false
    @JvmField var lastSnapshotSignature: Pair<*, *>? = null
    /**
     * Panel modules. While hasFocusOverride is set, updateSections builds one row per module from
     * this list.
     */
    @JvmField var genreList: List<DashboardModule> = emptyList()
    /**
     * Alias of languageTagPattern, used by normalizeTitle.
     */
    val textUtils: Regex get() = languageTagPattern
    lateinit var settingsPreferences: SharedPreferences
    @JvmField var dashboardAdapter: HomeMenuAdapter? = null
    @JvmField var viewCreated: Boolean = false
    /**
     * Root view returned by onCreateView; applyCategory posts its focus runnables on it.
     */
    lateinit var dashboardRoot: View
    @JvmField var categoryAdapter: HomeMenuAdapter? = null
    @JvmField var anchorView: View? = null
    @JvmField var pendingCategory: String? = null
    @JvmField var heroContainer: FrameLayout? = null
    @JvmField var heroImage: ImageView? = null
    @JvmField var heroOverlay: View? = null
    @JvmField var previewContainer: FrameLayout? = null
    @JvmField var heroInfo: LinearLayout? = null
    @JvmField var heroIndex: Int = 0
    @JvmField var focusedPosition: Int = 0
    @JvmField var previewStarted: Boolean = false
    @JvmField var previewPending: Boolean = false
    @JvmField var metaView: TextView? = null
    @JvmField var ratingRow: LinearLayout? = null
    @JvmField var ratingView: TextView? = null
    @JvmField var yearView: TextView? = null
    @JvmField var genreView: TextView? = null
    @JvmField var playerToken: Int = 0
    @JvmField var currentGroups: ShelfGroups? = null
    @JvmField var detailPanel: LinearLayout? = null
    @JvmField var trailerController: TrailerManager? = null
    @JvmField var pendingRunnable: Runnable? = null
    @JvmField var currentStreamUrl: String? = null
    @JvmField var heroState: HeroState? = null
    /** The selection the backdrop and the trailer lookup follow: the hero's selected item. */
    val selectedMedia: MediaItem2? get() = selectedItem
    @JvmField var restored: Boolean = false
    @JvmField var sectionsLoaded: Boolean = false
    @JvmField var previewJob: Job? = null
    @JvmField var previewStartedAt: Long = 0L
    @JvmField var focusLocked: Boolean = false
    @JvmField var lastFocusedKey: String? = null
    @JvmField var initialFocusDone: Boolean = false
    @JvmField var scrollPending: Boolean = false
    @JvmField var lastFocusedRow: Int = 0
    @JvmField var resumePosition: Long? = null
    @JvmField var movieGroups: ShelfGroups? = null
    @JvmField var seriesGroups: ShelfGroups? = null
    @JvmField var categoryTitles: Map<String, String>? = null
    @JvmField var moviesLoaded: Boolean = false
    @JvmField var refreshQueued: Boolean = false
    @JvmField var refreshRunning: Boolean = false
    /**
     * HistoryLoadJob that resolves episode labels for the watched-series shelf. refreshDashboard
     * cancels and replaces it when the episode list changes.
     */
    @JvmField var refreshJob: Job? = null
    /**
     * DashboardArtworkRefresher job. onResume starts a new one only when none is active.
     */
    private var artworkJob: Job? = null
    @JvmField var lastRefreshAt: Long = 0L
    @JvmField var scrollHelper: TvFocusNavigator? = null
    @JvmField var suggestionJob: Job? = null
    @JvmField var pendingState: Any? = null
    @JvmField val initialized = AtomicBoolean(false)
    /**
     * Queue of (type, category) pairs still to be loaded as rows. reloadCategories fills it by
     * alternating films and series, and loadNextCategory takes one entry per load.
     */
    @JvmField val pendingActions = ArrayDeque<Pair<String, Category>>()
    @JvmField val focusTracker = FocusMemory()
    @JvmField var hiddenCategories: Set<String> = emptySet()
    @JvmField var pinnedCategories: Set<String> = emptySet()
    /**
     * Colour animateBackground fades to after an accent change, and the first gradient stop of
     * emptyView outside the default theme.
     */
    @JvmField var accentColor: Int = -15392715
    @JvmField var searchQuery: String = ""
    @JvmField var focusRequest = DashboardFocusAnchor(null, 1, 0)
    @JvmField var titleRes: Int = R.string.dashboard_recent_movies
    @JvmField var recentItems: List<Shelf> = emptyList()
    /**
     * Keys of sections addUnseenItems has already handed to loadSections. loadSections removes a
     * key whose section came out empty, so a later call can try it again.
     */
    @JvmField val removedKeys = LinkedHashSet<String>()
    @JvmField var movieSections: List<Shelf> = emptyList()
    @JvmField var seriesSections: List<Shelf> = emptyList()
    @JvmField var selectedKeys: Set<String> = emptySet()
    @JvmField val rowPositions = LinkedHashMap<String, Any>()
    @JvmField val recentCache = LruMap(2, 0.75f, true, 0)
    @JvmField val sectionAdapters = LinkedHashMap<String, Any>()
    @JvmField val loadingKeys = LinkedHashSet<String>()
    @JvmField val scrollStates = LinkedHashMap<String, Any>()
    @JvmField val rowViews = LinkedHashMap<String, Any>()
    @JvmField var heroItems: List<Any> = emptyList()
    @JvmField var createdAt: Long = System.currentTimeMillis()
    @JvmField var categoryCounts: Map<String, Any> = emptyMap()
    @JvmField val focusHistory = ArrayDeque<Any>()
    @JvmField var pendingFocusRow: Int = -1
    @JvmField val movieCategoryMap = LinkedHashMap<String, Any>()
    @JvmField val seriesCategoryMap = LinkedHashMap<String, Any>()
    @JvmField val movieIndex = LinkedHashMap<String, Any>()
    @JvmField val seriesIndex = LinkedHashMap<String, Any>()
    @JvmField val moviesGate = AtomicBoolean()
    @JvmField val seriesGate = AtomicBoolean()
    @JvmField var visibleGroups = ShelfGroups(emptyList(), emptyList())
    @JvmField var movieKeys: Set<String> = emptySet()
    @JvmField var seriesKeys: Set<String> = emptySet()
    @JvmField var watchedMovies: Set<String> = emptySet()
    @JvmField var watchedSeries: Set<String> = emptySet()
    @JvmField var favoriteMovies: Set<String> = emptySet()
    @JvmField var favoriteSeries: Set<String> = emptySet()
    @JvmField var hiddenMovies: Set<String> = emptySet()
    @JvmField var hiddenSeries: Set<String> = emptySet()
    @JvmField var refreshState = AtomicBoolean(true)
    @JvmField val titleCache = LinkedHashMap<String, Any>()
    @JvmField var footerItems: List<Any> = emptyList()
    /**
     * Matches optional whitespace followed by a language tag in square or round brackets, such as
     * " [TR]" or "(TRSUB)". TRSUB is listed before TR so the longer tag matches whole.
     */
    @JvmField val languageTagPattern = Regex("\\s*[\\[(](TRSUB|TR|DE|EN|FR|IT|ES)[\\])]")
    @JvmField val posterCache = LruMap(32, 0.75f, true, 1)
    @JvmField var viewsBound = false
    @JvmField var rowsAdapter: HomeMenuAdapter? = null
    @JvmField var heroBanner: HeroViewHolder? = null
    @JvmField var contentView: View? = null
    @JvmField var previewOverlay: View? = null
    @JvmField var rowsContainer: LinearLayout? = null
    @JvmField var focusedRowKey: String? = null
    @JvmField var dashboardShown = false
    @JvmField var lastFocusChange = 0L
    @JvmField var playerStarted = false
    @JvmField var pendingSelection: Pair<*, *>? = null
    @JvmField var movieRecommendationsDone = false
    @JvmField var seriesRecommendationsDone = false
    /**
     * Captured by loadDashboard and passed to its tasks; onDestroyView increments it so loads of a
     * destroyed view see a different value.
     */
    @JvmField var loadGeneration = 0
    @JvmField val rows = ArrayList<Any>()
    @JvmField var hiddenRowKeys: Set<*>? = null
    @JvmField var expandedRowKeys: Set<*>? = null
    val focusCoordinator = FocusMemory()
    @JvmField var lastCategoryKey: String? = null
    @JvmField var rowCount = 0
    @JvmField var movieRows: List<*>? = null
    @JvmField var liveRows: List<*>? = null
    @JvmField var favoriteRows: List<*>? = null
    @JvmField var cachedRows: List<*>? = null
    val rowStateStore = LinkedHashMap<String, Int>()
    val rowViewsByKey = LinkedHashMap<Any?, Any?>()
    @JvmField var historyRows: List<*>? = null
    val rowItemsByKey = LinkedHashMap<Any?, Any?>()
    /**
     * Created for each view. onViewCreated completes its deferred after the first
     * refreshDashboard, and loadRecommendations awaits its ready value before reading histories.
     */
    lateinit var loadState: LoadState
    /**
     * Credentials read once, lazily, through the application context. credentials() returns this
     * cached value; loaders compare it with a fresh loadCredentials result to detect an account
     * switch.
     */
    @JvmField val paginator: Lazy<Credentials?> = lazy {
        PairingCredentialStore.loadCredentials(requireContext().applicationContext)
    }
    /**
     * Pending Glide target that extracts the backdrop colour. updateBackdrop clears it before
     * starting another.
     */
    @JvmField var filterState: DominantColorTarget? = null
    @JvmField var settingsPrefs: SharedPreferences? = null
    @JvmField var binding: View? = null
    @JvmField var infoPanel: LinearLayout? = null
    @JvmField var playingKey: String? = null
    @JvmField var loaded: Boolean = false
    @JvmField var refreshing: Boolean = false
    @JvmField var subtitleView: TextView? = null
    /**
     * Incremented each time hidePlayer actually collapses a visible preview.
     */
    @JvmField var playerGeneration: Int = 0
    @JvmField var pendingPlayback: SelectedItem<*, *>? = null
    @JvmField var ready: Boolean = false
    @JvmField var paused: Boolean = false
    @JvmField var currentCategoryKey: String? = null
    @JvmField var untouched: Boolean = false
    @JvmField var navigationCount: Int = 0
    @JvmField var cachedResult: SelectedItem<*, *>? = null
    @JvmField var detached: Boolean = false
    /**
     * Part of the trailer request signature; handleDpadKey also captures it for page loads.
     */
    @JvmField var sessionId: Int = 0
    /**
     * (id, sessionId, type, title) of the running trailer lookup. An equal request whose job is
     * still active is not restarted.
     */
    @JvmField var trailerRequest: List<Any?>? = null
    @JvmField var trailerJob: Job? = null
    /**
     * Identity token of the current trailer lookup. A finished lookup writes its key only while
     * the token is still its own.
     */
    @JvmField var trailerToken: Any? = null
    @JvmField val started = AtomicBoolean(false)
    @JvmField val pendingTasks = ArrayList<Any?>()
    @JvmField var lastFocus: DashboardFocusAnchor? = null
    @JvmField val shownKeys = LinkedHashSet<String>()
    @JvmField var pinnedRows: List<Any?> = emptyList()
    @JvmField var recentRows: List<Any?> = emptyList()
    @JvmField var extraRows: List<Any?> = emptyList()
    /**
     * "movie_category_ID" and "series_category_ID" keys of the categories reloadCategories
     * allowed; isCategoryVisible requires the key to be in this set.
     */
    @JvmField var availableCategoryKeys: Set<String> = emptySet()
    @JvmField val loadedItems = LinkedHashMap<String, List<Any?>>()
    @JvmField val cachedItems = LinkedHashMap<String, Any?>()
    @JvmField val totalCounts = LinkedHashMap<String, Int>()
    @JvmField val pendingFocus = LinkedHashMap<String, Int>()
    @JvmField val savedColumns = LinkedHashMap<String, Int>()
    /**
     * "type:id" mapped to each panel category rule's enabled flag. A missing entry counts as
     * enabled everywhere it is read.
     */
    @JvmField var categoryStates: Map<String, Boolean> = emptyMap()
    /** The panel's category rules ("movie:ID" / "series:ID"), whose sort order CategoryComparator reads. */
    @JvmField var categoryRules: Map<String, CategoryRule> = emptyMap()
    @JvmField var categoryLists: SelectedItem<List<Category>, List<Category>>? = null
    @JvmField var hiddenMovieCategories: Set<String> = emptySet()
    @JvmField var hiddenSeriesCategories: Set<String> = emptySet()
    @JvmField var loadingIndicator: View? = null
    /**
     * elapsedRealtime when the episode label job last started. For two minutes after that,
     * refreshDashboard treats an unchanged episode list as fresh.
     */
    @JvmField var lastSyncTime = 0L
    @JvmField var trackedKeys: Set<String>? = null
    /**
     * Film details by stream id for the watched and favourite film shelves. refreshDashboard trims
     * it to the ids it needs and schedules reads for the missing ones.
     */
    @JvmField val selectedItems = LinkedHashMap<Int, Film>()

    // Maps (series id, episode id) to the resolved progress key of that episode.
    @JvmField val contentKeys = LinkedHashMap<Pair<Int, String>, String>()

    /**
     * The (series id, last watched episode id) list the label job last worked on.
     */
    @JvmField var episodes: List<Pair<Int, String>>? = null

    /**
     * Scroll hint that updateHintVisibility toggles on TV.
     */
    @JvmField var hintDown: TextView? = null
    /**
     * Right-to-left shade over the preview on non-TV devices, null on TV. releasePlayer resets its
     * alpha to 1.
     */
    @JvmField var controlsView: View? = null
    /**
     * Trailer frame holding the player view and its gradients on the end side of the preview.
     * releasePlayer hides it.
     */
    @JvmField var containerLayout: FrameLayout? = null
    /**
     * The chip that bindSeasonInfo fills with the episode count.
     */
    @JvmField var directorText: TextView? = null
    @JvmField var detailsByKey: Map<String, Any?> = emptyMap()
    @JvmField var sectionsByKey: Map<String, Any?> = emptyMap()
    @JvmField val rowCache = LinkedHashMap<String, Any?>()

    lateinit var onHostLayoutListener: View.OnLayoutChangeListener
    lateinit var onContentScrollListener: ViewTreeObserver.OnScrollChangedListener
    @JvmField var backButton: TextView? = null
    /**
     * Same instance as adapter. onResume and onHiddenChanged refresh only once it is initialised,
     * that is, after onViewCreated.
     */
    lateinit var publishAdapter: HomeMenuAdapter
    @JvmField var playerHiddenMargin: Int = 0
    @JvmField var refreshGeneration: Int = 0
    @JvmField var refreshRequested: Boolean = false
    @JvmField var pendingStartupRequest: Boolean = false
    @JvmField var sectionState: SectionData? = null
    @JvmField var backgroundTarget: com.bumptech.glide.request.target.Target<*>? = null
    @JvmField var focusJob: Job? = null
    @JvmField var focusTimestamp: Long = 0L
    @JvmField var dashboardLoadStarted: Boolean = false
    /**
     * Incremented when the view is created and again when it is destroyed.
     */
    @JvmField var viewGeneration: Int = 0
    @JvmField var prefetchJob: Job? = null
    @JvmField var dashboardLoadRequest: Any? = null
    /**
     * One-shot dashboard load that abortDashboardLoad cancels on pause, stop, hide and view
     * destruction.
     */
    @JvmField var dashboardLoadJob: Job? = null
    @JvmField var dashboardLoadResult: Any? = null
    @JvmField val captionRef = AtomicReference<TextView?>()
    /**
     * One listener instance registered on every watched, favourite and recent preference file, so
     * onDestroyView can unregister the same reference from each.
     */
    @JvmField val prefsListener = PreferenceChangeListener(this, 2)
    @JvmField var pendingRows: List<*> = emptyList<Any?>()
    @JvmField var lastScrollTime: Long = 0L
    @JvmField val primaryCache = LruCache<Any, Any>(16)
    @JvmField val secondaryCache = LruCache<Any, Any>(16)
    @JvmField var combinedState: SelectedItem<List<Category>, List<Category>> = SelectedItem(emptyList(), emptyList())
    /**
     * Built in onViewCreated over the favourites store's preferences with the "favorites_list" key
     * and a callback that runs refreshFavorites.
     */
    lateinit var favoritesWatcher: CardAdapter
    @JvmField var sourceOverrides: Map<Any, Any>? = null
    @JvmField var channelsDirty: Boolean = false
    @JvmField val movieCacheScheduler = BatchJobScheduler()
    lateinit var isSearching: kotlinx.coroutines.flow.MutableStateFlow<Boolean>

    /**
     * Helpers that take the fragment as an argument. Several of them are also reached through
     * instance wrappers further down the class.
     */
    companion object {

        // Fetches the spotlight details of item once per server, user, type and id, holding
        // loadMutex for the whole lookup. Returns null when credentials, view or context are gone,
        // the item is not allowed, or it is neither the bound preview item nor the hero.
        @JvmStatic
        suspend fun loadCardData(
            fragment: DashboardFragment,
            item: MediaItem2
        ): SpotlightDetails? {
            val credentials = fragment.credentials() ?: return null
            val view = fragment.view ?: return null
            val applicationContext = fragment.context?.applicationContext ?: return null
            val type = item.type
            // With serverUrl S and username U, series 42 gives "S|U|series|42", so a result is
            // never reused for another account or content type.
            val cacheKey = "${credentials.serverUrl}|${credentials.username}|$type|${item.id}"
            fragment.loadMutex.withLock {
                // Waiting for the lock can outlast a view rebuild or an account switch, so both
                // are checked again once the lock is held.
                if (fragment.view !== view || PairingCredentialStore.loadCredentials(applicationContext) != credentials) {
                    return null
                }
                val id = item.id
                if (!fragment.isItemAllowed(item)) return null
                val selected = fragment.selectedItem
                // Only the visible selection triggers a fetch: the item must equal currentKey or
                // match selectedItem on type and id.
                if (fragment.currentKey != SelectedItem(type, id) && (selected == null || selected.type != type || selected.id != id)) {
                    return null
                }
                // A stored null, from a failed or timed-out fetch, is returned as is and not
                // retried until the map is cleared.
                if (fragment.inFlightLoads.containsKey(cacheKey)) return fragment.inFlightLoads[cacheKey]
                // TimeoutCancellationException is a CancellationException, so its clause must come
                // first: a 5 s timeout yields null, while a real cancellation is rethrown and
                // other errors also become null.
                val metaInfo = try {
                    withTimeout(5000L) { SeriesInfoFetcher(credentials, item).fetch() }
                } catch (_: TimeoutCancellationException) {
                    null
                } catch (e: CancellationException) {
                    throw e
                } catch (e: Exception) {
                    null
                }
                // The result is cached only while the same view and account are current; otherwise
                // it is returned without being cached.
                if (fragment.view === view && PairingCredentialStore.loadCredentials(applicationContext) == credentials) {
                    fragment.inFlightLoads.put(cacheKey, metaInfo)
                }
                return metaInfo
            }
        }

        // Runs an optional loader so that its failure is reported to PlaybackErrorReporter and
        // logged with the section name without stopping the caller. Cancellation is rethrown so
        // structured cancellation still works.
        @JvmStatic
        suspend fun loadOptionalSection(
            fragment: DashboardFragment,
            name: String,
            loader: suspend () -> Unit
        ) {
            try {
                loader()
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                PlaybackErrorReporter.reportThrowable(
                    "dashboard",
                    "optional_load",
                    e
                )
                Log.w("ModernDashboard", "Optional dashboard load failed: $name", e)
            }
        }

        // True while the fragment is added and the captured columnCount, root view (compared by
        // identity) and credentials (compared by equality) still match. Any difference means the
        // result belongs to an older screen or account.
        @JvmStatic
        fun isActiveLoad(credentials: Credentials, context: Context, i: Int, fragment: DashboardFragment, view: View): Boolean {
            val current = PairingCredentialStore.loadCredentials(context)
            val isStale = i != fragment.columnCount || view !== fragment.view || credentials != current
            return fragment.isAdded && !isStale
        }

        // Header-focus test used through isDashboardHeaderFocused, which onCreateView passes to
        // the layout manager. It is true when the hero's watch-now button has focus or the
        // navigation panel's focused cell is in column 0.
        @JvmStatic
        fun isFirstRowFocused(fragment: DashboardFragment): Boolean {
            val recycler = fragment.recyclerView ?: return false
            val hero = recycler.findViewHolderForAdapterPosition(0) as? HeroViewHolder
            if (hero?.watchNowButton?.hasFocus() == true) return true
            val panel = recycler.findViewHolderForAdapterPosition(1) as? NavigationPanel ?: return false
            val focused = panel.getFocusedPosition() ?: return false
            return focused.second.toInt() == 0
        }

        // Items for one category row. Unknown or adult categories give an empty list. So does a
        // film category outside blockedIds once the movie catalogue is applied, and a series
        // category outside recommendedIds once the series catalogue is applied. Otherwise
        // StreamListLoader runs on Dispatchers.IO.
        @JvmStatic
        suspend fun fetchSectionData(
            fragment: DashboardFragment,
            credentials: Credentials,
            type: String,
            id: String
        ): Any {
            val isMovie = type == "movie"
            return when {
                isMovie && (id !in fragment.movieIds || id in fragment.blockedMovieIds) -> emptyList<Any>()
                type == "series" && (id !in fragment.seriesIds || id in fragment.blockedSeries) -> emptyList<Any>()
                else -> {
                    val applicationContext = fragment.requireContext().applicationContext
                    val serverUrl = credentials.serverUrl
                    val username = credentials.username
                    val key = MediaKey(username, serverUrl)
                    when {
                        type == "movie" && fragment.isDetailVisible && id !in fragment.blockedIds -> {
                            emptyList<Any>()
                        }
                        type == "series" && fragment.seriesLoaded && id !in fragment.recommendedIds -> {
                            emptyList<Any>()
                        }
                        else -> {
                            withContext(Dispatchers.IO) {
                                StreamListLoader(credentials, type, applicationContext, id, fragment, key).load()
                            }
                        }
                    }
                }
            }
        }

        // Collects preview candidates into a PreviewCollector(15). A film hero comes first,
        // labelled as weekly or by currentPage. Then come up to six films from each
        // "recent_movies…" row of seriesRows, then from the "recent_movies" and "favorite_movies"
        // featured shelves. Before each row, the loop stops once collector.items and collector.ids
        // have equal sizes.
        @JvmStatic
        fun buildRecentList(fragment: DashboardFragment): ArrayList<Any?> {
            val collector = PreviewCollector(15)
            val selected = fragment.selectedItem
            when {
                selected != null && selected.type == "movie" -> {
                    val label = fragment.getString(if (fragment.hasPlayed) R.string.dashboard_weekly_movie else fragment.currentPage)
                    val allowed = fragment.isItemAllowed(selected)
                    collector.add(selected, selected.id, label, allowed)
                }
            }
            for (element in fragment.seriesRows) {
                if (collector.items.size == collector.ids.size) {
                    break
                }
                when {
                    element.key.startsWith("recent_movies") -> collectMoviePreviews(collector, fragment, element)
                }
            }
            for (shelf: Shelf in fragment.featuredItems) {
                if (collector.items.size == collector.ids.size) {
                    break
                }
                when (shelf.key) {
                    "recent_movies", "favorite_movies" -> {
                        collectMoviePreviews(collector, fragment, shelf)
                    }
                }
            }
            return collector.items
        }

        // Same test as isActiveLoad under another name.
        @JvmStatic
        fun isActiveView(credentials: Credentials, context: Context, i: Int, fragment: DashboardFragment, view: View): Boolean {
            return isActiveLoad(credentials, context, i, fragment, view)
        }

        // Transparent rounded rectangle whose radius i is given in dp, with a 2 dp stroke. The
        // "Pink" and "Blue" saved themes use fixed stroke colours; any other theme uses the accent
        // from AppHelper.
        @JvmStatic
        fun createBorderDrawable(fragment: DashboardFragment, i: Int): GradientDrawable {
            val drawable = GradientDrawable()
            drawable.setColor(Color.TRANSPARENT)
            drawable.cornerRadius = fragment.dpToPx(i).toFloat()
            val strokeWidth = fragment.dpToPx(2)
            val accentColor = when (ThemeManager.getSavedTheme(fragment.requireContext())) {
                "Pink" -> -5138
                "Blue" -> -10436387
                else -> AppHelper.getAccentColor(fragment.requireContext())
            }
            drawable.setStroke(strokeWidth, accentColor)
            return drawable
        }

        // Shows item in the top preview. It records currentKey, collapses the preview for
        // disallowed items, and bumps hideCount so tasks posted for the previous item go stale. It
        // then fills the texts, opens the container with an animation, and schedules the backdrop,
        // poster, rotation and trailer tasks.
        @JvmStatic
        fun bindItem(fragment: DashboardFragment, item: MediaItem2) {
            val type = item.type
            val id = item.id
            fragment.currentKey = SelectedItem(type, id)
            run {
                if (!fragment.isItemAllowed(item)) {
                    fragment.hidePlayer()
                    return
                }
                if (fragment.playerContainer == null) {
                    fragment.hidePlayer()
                    return
                }
                // This value tags every task posted below. releasePlayer has already removed the
                // previous tasks, and loadPoster compares the value with hideCount.
                val i = fragment.hideCount + 1
                fragment.hideCount = i
                fragment.releasePlayer()
                fragment.currentTag = null
                fragment.titleView2!!.text = fragment.normalizeTitle(item)
                fragment.detailView!!.text = fragment.buildMetaLine(item, null as SpotlightDetails?)
                fragment.bindSeasonInfo(item, null as SpotlightDetails?)
                val itemType = item.type
                // Series descriptions get 3 lines and others 5; a non-blank description is first
                // truncated to 320 characters.
                fragment.descriptionView!!.maxLines = if (itemType == "series") 3 else 5
                fragment.descriptionView!!.text = item.description?.takeIf { it.isNotBlank() }?.let { StringUtils2.truncate(320, it) }
                    ?: ""
                val director: String? = item.movieInfo?.director ?: item.seriesInfo?.director
                fragment.setDirector(director)
                // Only the opening animates. The target height is 44% of the screen height in dp,
                // converted to px, plus extraHeight. For example, 720 dp at density 2 gives 316
                // dp, (316 × 2 + 0.5) = 632 px, then extraHeight is added.
                if (fragment.playerContainer!!.visibility != View.VISIBLE) {
                    fragment.playerContainer!!.visibility = View.VISIBLE
                    val animator = ValueAnimator.ofInt(
                        0,
                        fragment.dpToPx((fragment.resources.configuration.screenHeightDp * 0.44f).toInt()) + fragment.extraHeight
                    )
                    animator.duration = 230L
                    animator.interpolator = DecelerateInterpolator()
                    animator.addUpdateListener(AnimatorDispatcher(fragment, 3))
                    animator.start()
                }
                // A channel keeps only its name: meta line, description and director are cleared,
                // its icon drives the backdrop, and its trailer task is posted without delay.
                val isChannel = itemType == "channel"
                val name = item.name
                val iconUrl = item.iconUrl
                when {
                    isChannel -> {
                        fragment.detailView!!.text = ""
                        fragment.descriptionView!!.text = ""
                        fragment.setDirector(null)
                        fragment.posterView!!.setImageDrawable(null)
                        fragment.updateBackdrop(iconUrl, name)
                        val trailerTask = TrailerStartRunnable(fragment, i, item, 0)
                        fragment.playerContainer!!.post(trailerTask)
                        fragment.pendingTask = trailerTask
                    }
                    else -> {
                        val backdrops = item.backdropUrls
                        val firstBackdrop = backdrops.take(1)
                        val cover = item.coverUrl
                        // First backdrop, then the cover, then the remaining backdrops, without repeats
                        val images = (
                            firstBackdrop + (if (cover != null) listOf(cover) else emptyList()) + backdrops.drop(1)
                        ).distinct()
                        // With backdrops [A, B] and cover C, the images are [A, C, B]. A cover
                        // equal to A is removed by distinct, giving [A, B].
                        val firstImage = images.firstOrNull()
                        fragment.updateBackdrop(firstImage, name)
                        // DeferredTask2 runs 330 ms later with the same image list. The poster
                        // loads now from the first image, or from the icon when there is no image.
                        val deferredTask = DeferredTask2(fragment, i, item, images, 1)
                        fragment.playerContainer!!.postDelayed(deferredTask, 330L)
                        fragment.pendingTask = deferredTask
                        when {
                            images.isNotEmpty() -> fragment.loadPoster(
                                i,
                                images.first()
                            )
                            else -> fragment.loadPoster(i, iconUrl)
                        }
                        when {
                            // Rotation through the remaining images starts after 4.2 s, and only
                            // when there are at least two images.
                            images.size > 1 -> {
                                val state = ChannelState2()
                                val retryTask = FocusRetryTask2(fragment, i, state, images)
                                fragment.playerContainer!!.postDelayed(retryTask, 4200L)
                                fragment.adapter2 = retryTask
                            }
                        }
                        val trailerTask = TrailerStartRunnable(fragment, i, item, 1)
                        // A false isNotTelevision() means TV, so TV waits 1 s before starting the
                        // trailer and other devices wait 5 s.
                        fragment.playerContainer!!.postDelayed(trailerTask, if (!fragment.isNotTelevision()) 1000L else 5000L)
                        fragment.hideTask = trailerTask
                    }
                }
            }
        }


        // Builds the four language rows on Dispatchers.IO, drops them if the screen went stale
        // meanwhile, and merges them with allItems by key before updateSections runs.
        @JvmStatic
        suspend fun loadRecentRows(fragment: DashboardFragment) {
            val appContext = fragment.requireContext().applicationContext
            val credentials = fragment.credentials() ?: return
            val cacheKey = MediaKey(credentials.username, credentials.serverUrl)
            val root = fragment.view ?: return
            val columns = fragment.columnCount
            val rowTitles = mapOf(
                Pair("recent_movies_tr", fragment.getString(R.string.dashboard_recent_turkish_movies)),
                Pair("recent_movies_de", fragment.getString(R.string.dashboard_recent_german_movies)),
                Pair("recent_series_tr", fragment.getString(R.string.dashboard_recent_turkish_series)),
                Pair("recent_series_de", fragment.getString(R.string.dashboard_recent_german_series))
            )
            val rows = withContext(Dispatchers.IO) {
                RecentContentLoader(this, appContext, cacheKey, rowTitles, fragment, credentials, columns, root).load()
            }

            @Suppress("UNCHECKED_CAST")
            if (!isActiveLoad(credentials, appContext, columns, fragment, root)) return

            val result = rows as List<Shelf>
            val merged = LinkedHashMap<String, Shelf>()
            for (row in result) merged[row.key] = row
            // Existing rows are written second, so for a shared key the row already in allItems
            // wins. Keys keep their first insertion order, so new rows come first.
            for (existing in fragment.allItems) merged[existing.key] = existing
            fragment.updateSections(merged.values.toList())
        }

        // Converts a module's date filter to an inclusive range of epoch seconds in the device's
        // time zone. "year" without a year gives an empty range; unknown filters give null.
        @JvmStatic
        fun buildDateRange(self: DashboardFragment, module: DashboardModule): LongRange? = when (module.filter) {
            "year" -> {
                // A year filter without a year yields LongRange.EMPTY, while an unknown filter
                // yields null.
                val year = module.year ?: return LongRange.EMPTY
                // clear() zeroes every field, so for year Y the range runs from 1 January Y at
                // 00:00:00 to one second before 1 January Y+1.
                Calendar.getInstance()
                    .apply {
                        clear()
                        set(year, 0, 1)
                    }
                    .let { start ->
                        LongRange(
                            start.timeInMillis / 1000,
                            (start.clone() as Calendar)
                                .apply { add(Calendar.YEAR, 1) }
                                .timeInMillis / 1000 - 1
                        )
                    }
            }

            "last_month" -> {
                // From the first day of the previous month at 00:00 up to one second before the
                // first day of the current month.
                Calendar.getInstance()
                    .apply {
                        set(Calendar.DAY_OF_MONTH, 1)
                        set(Calendar.HOUR_OF_DAY, 0)
                        set(Calendar.MINUTE, 0)
                        set(Calendar.SECOND, 0)
                        set(Calendar.MILLISECOND, 0)
                    }
                    .let { current ->
                        LongRange(
                            (current.clone() as Calendar)
                                .apply { add(Calendar.MONTH, -1) }
                                .timeInMillis / 1000,
                            current.timeInMillis / 1000 - 1
                        )
                    }
            }

            "six_months" -> {
                // From exactly six months before now, with no upper bound.
                LongRange(
                    Calendar.getInstance()
                        .apply { add(Calendar.MONTH, -6) }
                        .timeInMillis / 1000,
                    Long.MAX_VALUE
                )
            }

            else -> null
        }

        // Opens the clicked card. A channel is handed back to the activity, a series opens
        // SeriesDetailActivity, and anything else plays as a film in MoviePlayerActivity. Nothing
        // happens when the account changed or the item is no longer allowed.
        @JvmStatic
        fun onItemClick(self: DashboardFragment, item: MediaItem2) {
            self.isLoading = false

            val context = self.context ?: return
            val m = self.credentials()
            if (m == null ||
                PairingCredentialStore.loadCredentials(context) != m ||
                !self.isItemAllowed(item)
            ) {
                return
            }

            val type = item.type
            val itemId = item.id

            if (type == "channel") {
                val activity = self.activity as? MainActivity ?: return
                // The channel is looked up by stream id in the activity's channel list, and
                // otherwise taken from the item when its own id matches. If neither exists the
                // click is ignored.
                val channel = activity.channelList3.firstOrNull { it.streamId == itemId }
                    ?: item.channel?.takeIf { it.streamId == itemId }
                    ?: return
                activity.returnFromDashboard(channel)
                return
            }

            if (type == "series") {
                // A cached card needs its details in cardCache, or the click is ignored. An
                // uncached card uses its own Series, or a minimal one built from name, title,
                // cover, category (extra) and trailer.
                val series = if (item.cached) {
                    self.cardCache[itemId] ?: return
                } else {
                    item.series ?: run {
                        val categoryId = item.extra.orEmpty()
                        Series(
                            0,
                            item.name,
                            itemId,
                            item.title,
                            item.cover,
                            "",
                            "",
                            "",
                            "",
                            "",
                            categoryId,
                            0f,
                            null,
                            null,
                            item.trailerUrl,
                            "", null, null, null, null
                        )
                    }
                }

                self.startActivity(
                    SeriesDetailActivity.createIntent(
                        self.requireContext(),
                        series,
                        m.username,
                        m.password,
                        m.serverUrl
                    )
                )
                return
            }

            // Films follow the same rule: cached cards need channelDetails, uncached ones get a
            // minimal Film whose container extension defaults to "mp4".
            val film = if (item.cached) {
                self.channelDetails[itemId] ?: return
            } else {
                item.film ?: run {
                    val extension = item.extension?.takeIf { it.isNotBlank() } ?: "mp4"
                    Film(
                        0,
                        item.name,
                        "movie",
                        itemId,
                        item.title,
                        item.extra,
                        0.0,
                        "",
                        "",
                        extension,
                        null,
                        null,
                        item.cover,
                        description = item.description,
                        trailerUrl = item.trailerUrl
                    )
                }
            }

            // Building the stream URL may throw; in that case the click ends without any message.
            val movieUrl = runCatching {
                NativeUtils.constructVodStreamUrl(
                    m.serverUrl,
                    m.username,
                    m.password,
                    itemId.toString(),
                    film.containerExtension ?: "mp4"
                )
            }.getOrNull() ?: return

            val activity = self.activity as? MainActivity
            // The activity is told a film player is starting before the player activity launches.
            activity?.isMoviePlayerStarting = true

            self.startActivity(
                Intent(self.requireContext(), MoviePlayerActivity::class.java).apply {
                    putExtra("movie_url", movieUrl)
                    putExtra("movie_name", film.name)
                    putExtra("stream_id", film.streamId)
                    // The Film travels to the player as Gson JSON alongside its URL, name and
                    // stream id.
                    putExtra("movie_object", Gson().toJson(film))
                }
            )
        }

        // Publishes a loaded movie and/or series catalogue; either argument may be null. It
        // replaces category maps, blocked sets and details, re-filters every row list under the
        // new rules, and applies per-row item overrides in place. It then merges the catalogues'
        // own rows, continues category loading and starts the deferred rows.
        @JvmStatic
        fun applyData(fragment: DashboardFragment, movieData: SectionData?, seriesData: SectionData?) {
            if (movieData != null) {
                fragment.movieSources.reset()
                fragment.movieCategories = movieData.categories
                fragment.blockedIds = movieData.blocked
                fragment.channelDetails.clear()
                fragment.channelDetails.putAll(movieData.details)
                fragment.isDetailVisible = true
            }

            if (seriesData != null) {
                fragment.disposables.reset()
                fragment.seriesCategories = seriesData.categories
                fragment.recommendedIds = seriesData.blocked
                fragment.cardCache.clear()
                fragment.cardCache.putAll(seriesData.cards)
                fragment.seriesLoaded = true
            }

            // The rows are filtered again because isItemAllowed now reads the new category maps.
            // The adapter is notified only when the movie or category list actually changed.
            fragment.seriesRows = fragment.filterNonEmptySections(fragment.seriesRows)
            val nextMovieItems = fragment.filterNonEmptySections(fragment.movieItems)
            val nextCategories = fragment.filterNonEmptySections(fragment.categoryRows)
            if (nextMovieItems != fragment.movieItems ||
                nextCategories != fragment.categoryRows
            ) {
                fragment.movieItems = nextMovieItems
                fragment.categoryRows = nextCategories
                fragment.adapter.notifyDataSetChanged()
            }
            fragment.refreshDashboard()

            val mixed = (movieData?.overrides ?: emptyMap<String, List<MediaItem2>>()) +
                    (seriesData?.overrides ?: emptyMap<String, List<MediaItem2>>())

            if (mixed.isNotEmpty()) {
                // Rows whose override is empty are removed from the bottom up so earlier indices stay valid.
                val sections = fragment.categoryRows
                // With rows [a, b, c] and overrides a = [] and c = [], toRemove is [2, 0]: c is
                // removed first, so index 0 still points at a.
                val toRemove = sections.indices.reversed().filter { index ->
                    mixed[sections[index].key]?.isEmpty() == true
                }
                for (pos in toRemove) {
                    fragment.categoryRows = ArrayList(fragment.categoryRows).also {
                        it.removeAt(pos)
                    }
                    // Adapter position = featured rows + the two fixed rows + non-weekly movie
                    // rows + category index. With 3 featured rows and 2 such movie rows, category
                    // row 1 sits at 3 + 2 + 2 + 1 = 8.
                    val absolutePos = fragment.featuredItems.size + 2 +
                            fragment.movieItems.count { it.key != "weekly_film" } + pos
                    fragment.adapter.notifyItemRemoved(absolutePos)
                }

                fragment.categoryRows.forEachIndexed { index, section ->
                    val items = mixed[section.key]
                    if (!items.isNullOrEmpty()) {
                        fragment.loadedPages[section.key] = items
                        fragment.countCache[section.key] = items.size
                        val oldItems = section.items
                        // The row keeps its previous length, so paging state is unchanged; the
                        // full list stays in loadedPages and countCache for paging.
                        val newSection = Shelf.withItems(section, items.take(oldItems.size))
                        val newItems = newSection.items
                        if (newItems == oldItems) return@forEachIndexed

                        val adapterPosition = fragment.featuredItems.size + 2 +
                                fragment.movieItems.count { it.key != "weekly_film" } + index
                        val holder = fragment.recyclerView.findViewHolderForAdapterPosition(adapterPosition)
                            as? ChannelViewHolder3
                        // The focused index and item are read before rebinding, so focus can
                        // follow the same film or series to its new index (-1 when it is gone).
                        val scrollIndex = holder?.focusedIndex()
                        val focusedItem = scrollIndex?.let { i -> oldItems.getOrNull(i) }
                        val savedScrollY = fragment.scrollPosition

                        fragment.categoryRows = ArrayList(fragment.categoryRows).also {
                            it[index] = newSection
                        }

                        if (holder == null) {
                            fragment.adapter.notifyItemChanged(adapterPosition)
                        } else {
                            holder.bind(newSection)
                            if (scrollIndex != null) {
                                val target = newItems.indexOfFirst { candidate ->
                                    focusedItem != null && candidate.id == focusedItem.id && candidate.type == focusedItem.type
                                }
                                fragment.recyclerView.post(
                                    ScrollRetryTask(savedScrollY, fragment, adapterPosition, holder, target, scrollIndex)
                                )
                            }
                        }
                    }
                }
            }

            // Catalogue rows are merged over allItems by key: existing rows keep their position,
            // rows with the same key are replaced, and new rows are appended.
            if (movieData != null || seriesData != null) {
                val merged = LinkedHashMap<String, Shelf>()
                for (existing in fragment.allItems) merged[existing.key] = existing
                val combined = LinkedHashMap(merged)
                for (s in (movieData?.items ?: emptyList()) + (seriesData?.items ?: emptyList())) {
                    combined[s.key] = s
                }
                fragment.updateSections(combined.values.toList())
            }

            fragment.scheduleReveal()
            // Forced when end-of-list loading is active or no category row exists yet; otherwise
            // loadNextCategory waits for the list end.
            fragment.loadNextCategory(
                fragment.isTrailerShown || fragment.categoryRows.isEmpty()
            )
            // The deferred rows run in the view's lifecycle scope, so they stop when the view is
            // destroyed.
            fragment.viewLifecycleOwner.lifecycleScope.launch {
                applyDeferredData(fragment)
            }
        }

        /**
         * The rows that need the applied catalogues: the pending curated sections, then the random
         * module picks; a failure of either only skips it.
         */
        @JvmStatic
        suspend fun applyDeferredData(fragment: DashboardFragment) {
            fragment.PendingCuratedContinuation()
            fragment.loadOptionalSection("random_suggestions") { PanelRefreshJob(fragment).run() }
        }

        /**
         * Toggles the favorite state of [item] and shows the result, as long as the
         * fragment still belongs to the active account and the item is allowed.
         */
        @JvmStatic
        fun toggleFavorite(fragment: DashboardFragment, item: MediaItem2) {
            val context = fragment.context ?: return
            val account = fragment.credentials()
            if (account == null || PairingCredentialStore.loadCredentials(context) != account || !fragment.isItemAllowed(item)) {
                return
            }
            val kind = item.kind
            // A channel is toggled in the activity's channel favourites only, with no toast and no
            // dashboard refresh.
            if (kind == "channel") {
                val channel = item.channel ?: return
                val activity = fragment.activity as? MainActivity ?: return
                if (activity.containsChannel(channel)) {
                    activity.removeChannelFromFavorites(channel)
                } else {
                    activity.addToFavorites(channel)
                }
                return
            }

            val added: Boolean
            if (kind == "series") {
                // A series without its Series object gets a minimal one built from the card's
                // title, id, image, plot and rating.
                val series = item.series ?: Series(
                    0, item.title, item.id, item.imageUrl, item.plot, "", "", "", "", "",
                    item.rating ?: "", 0.0f, null, null, item.tmdbId, "", null, null, null, null
                )
                added = SeriesFavoritesStore.getInstance(context).toggle(series)
            } else {
                if (kind != "movie") {
                    return
                }
                val movie = item.movie ?: Film(
                    0, item.title, "movie", item.id, item.imageUrl, item.rating, 0.0, "", "",
                    item.containerExtension ?: "mp4", null, null, item.plot,
                    releaseDate = item.releaseDate,
                    tmdbId = item.tmdbId
                )
                // Films whose category the policy marks as adult are refused with a toast and are
                // not toggled.
                if (ContentPolicy.isAdultCategory(context, movie.categoryId)) {
                    Toast.makeText(context, fragment.getString(R.string.favorite_restricted_adult), Toast.LENGTH_SHORT).show()
                    return
                }
                added = FavoritesManager.MEMBER_FACTORIES.getManagerInstance(context).toggleFavorite(movie)
            }

            val messageRes = if (added) R.string.favorite_added_with_name else R.string.favorite_removed_with_name
            Toast.makeText(
                context,
                fragment.getString(messageRes, fragment.normalizeTitle(item)),
                Toast.LENGTH_SHORT
            ).show()
            // refreshFavorites re-reads both favourite id sets; the badge loop below then redraws
            // the matching film cards.
            fragment.refreshFavorites()

            // Refresh the favorite badge of every visible card showing this movie
            if (kind == "movie" && fragment::recyclerView.isInitialized) {
                val list = fragment.recyclerView
                val rowCount = list.childCount
                for (i in 0 until rowCount) {
                    val rowHolder = list.getChildViewHolder(list.getChildAt(i)) as? ChannelViewHolder3 ?: continue
                    val cards = rowHolder.recyclerView
                    val cardCount = cards.childCount
                    for (j in 0 until cardCount) {
                        val cardHolder = cards.getChildViewHolder(cards.getChildAt(j)) as? CardViewHolder ?: continue
                        val current = cardHolder.currentItem
                        if (current != null && current.kind == "movie" && current.id == item.id) {
                            cardHolder.updateFavoriteVisibility()
                        }
                    }
                }
            }
        }

        /** Newest of the movie added, series added and series modified timestamps, in milliseconds. */
        @JvmStatic
        fun latestTimestampMillis(item: MediaItem2): Long {
            val movieAdded = item.movie?.added?.toLongOrNull() ?: 0L
            val series = item.series
            val seriesAdded = series?.added?.toLongOrNull() ?: 0L
            val seriesModified = series?.lastModified?.toLongOrNull() ?: 0L
            // Example: no film, series added "1000" and modified "2000" give max(0, max(1000,
            // 2000)) × 1000 = 2 000 000 ms. Missing or non-numeric values count as 0.
            return maxOf(movieAdded, maxOf(seriesAdded, seriesModified)) * 1000L
        }

        // Film added time, else series added time, in seconds as stored; missing or unparseable
        // values give 0. Callers multiply by 1000 to compare with millisecond calendars.
        @JvmStatic
        fun addedTimestamp(item: MediaItem2): Long {
            return item.movie?.added?.toLongOrNull()
                ?: item.series?.added?.toLongOrNull()
                ?: 0L
        }

        // Focuses card position in the row that anchor resolves to among the current section keys.
        // On the hero it focuses watch-now, or when that button is hidden it scrolls to the top
        // and focuses the panel's first cell. On the panel or a shelf row it focuses the card. A
        // row that is not laid out gives false.
        @JvmStatic
        fun focusItemAt(fragment: DashboardFragment, position: Int, anchor: DashboardFocusAnchor): Boolean {
            val holder = fragment.recyclerView.findViewHolderForAdapterPosition(anchor.findPosition(fragment.getSectionKeys()))
            return when (holder) {
                is HeroViewHolder -> {
                    if (holder.watchNowButton.visibility == View.VISIBLE) {
                        val target = holder.watchNowButton
                        target.visibility == View.VISIBLE && target.requestFocus()
                    } else {
                        // Menu row hidden: jump to the top and focus the featured row instead
                        (fragment.recyclerView.layoutManager as? LinearLayoutManager)?.scrollToPositionWithOffset(0, 0)
                        val featured = fragment.recyclerView.findViewHolderForAdapterPosition(1) as? NavigationPanel
                        featured != null && featured.focusItem(0, 0)
                    }
                }
                is NavigationPanel -> holder.focusItem(position, 0)
                is ChannelViewHolder3 -> holder.focusItem(position, position == 0)
                else -> false
            }
        }

        /** Tries to focus the featured row, scrolling to the top and retrying while attempts remain. */
        @JvmStatic
        fun retryFeaturedFocus(fragment: DashboardFragment, manager: LinearLayoutManager, attemptsLeft: Int) {
            // Each retry scrolls to the top and waits one animation frame, giving the layout a
            // chance to bind the panel at position 1 before trying again.
            if (fragment.isAdded && fragment.view != null) {
                val featured = fragment.recyclerView.findViewHolderForAdapterPosition(1) as? NavigationPanel
                if (featured != null && featured.focusItem(0, 0)) {
                    fragment.onFeaturedRowFocused()
                    return
                }
                if (attemptsLeft > 0) {
                    manager.scrollToPositionWithOffset(0, 0)
                    fragment.recyclerView.postOnAnimation {
                        retryFeaturedFocus(fragment, manager, attemptsLeft - 1)
                    }
                }
            }
        }

        // ViewAction kind 23 names the same retry scrollToRowDelayed.
        @JvmStatic
        fun scrollToRowDelayed(fragment: DashboardFragment, manager: LinearLayoutManager, attemptsLeft: Int) =
            retryFeaturedFocus(fragment, manager, attemptsLeft)

        /** Hands at most six movies of [shelf] to [collector]. */
        @JvmStatic
        fun collectMoviePreviews(collector: PreviewCollector, fragment: DashboardFragment, shelf: Shelf) {
            var count = 0
            for (item in shelf.items) {
                if (item.kind != "movie") {
                    continue
                }
                // Every film goes to the collector with its allowed flag; counting stops after six
                // films, whatever their flag.
                val allowed = fragment.isItemAllowed(item)
                collector.add(item, item.id, shelf.title, allowed)
                if (++count == 6) {
                    break
                }
            }
        }

        // Same test as isActiveLoad with nullable arguments: the view is compared by identity and
        // the account by equality.
        @JvmStatic
        fun isCurrentScreen(account: Credentials?, context: Context?, generation: Int, fragment: DashboardFragment, view: View?): Boolean {
            val current = PairingCredentialStore.loadCredentials(context!!)
            val currentGeneration = fragment.columnCount
            val currentView = fragment.view
            return fragment.isAdded && generation == currentGeneration && view === currentView && account == current
        }

        /**
         * Checks whether a title belongs to [language] ("tr" or "de"): a "(TR)"/"(DE)" tag in the
         * title decides, otherwise the category name is searched for the language.
         */
        @JvmStatic
        fun matchesLanguage(title: String?, categoryId: String?, categoryNames: Map<String, String>, language: String): Boolean {
            // Example: "Film (DESUB)" yields "de" and matches only "de", whatever the category.
            // "Film [TR]" has no round brackets, so the category name decides.
            val tag = Regex("\\((TR|DE)(?:SUB)?\\)", RegexOption.IGNORE_CASE)
                .find(title.orEmpty())
                ?.groupValues
                ?.get(1)
                ?.lowercase(Locale.ROOT)
            if (tag != null) {
                return tag == language
            }
            val categoryName = (categoryNames[categoryId] ?: "").lowercase(Locale.ROOT)
            // Without a tag, "tr" matches category names containing "türk" or "turk"; any other
            // language is checked against the German words.
            return if (language == "tr") {
                categoryName.contains("t\u00fcrk") || categoryName.contains("turk")
            } else {
                categoryName.contains("deutsch") || categoryName.contains("german") || categoryName.contains("alman")
            }
        }

        // Same test as isCurrentScreen, used by section loads.
        @JvmStatic
        fun isSectionLoadCurrent(account: Credentials?, context: Context?, generation: Int, fragment: DashboardFragment, view: View?): Boolean {
            val current = PairingCredentialStore.loadCredentials(context!!)
            val currentGeneration = fragment.columnCount
            val currentView = fragment.view
            return fragment.isAdded && generation == currentGeneration && view === currentView && account == current
        }

        /** Renders the image view's drawable into an RGB_565 bitmap no larger than the view. */
        @JvmStatic
        fun createSnapshot(view: ImageView, maxWidth: Int, maxHeight: Int): BitmapDrawable? {
            var drawable: Drawable = view.drawable ?: return null
            // A view that is not laid out (size 0) uses the maximum. A 1920×1080 view with limits
            // 480×270 also gives 480×270, since each side is capped separately.
            val width = view.width.takeIf { it > 0 }?.let { minOf(it, maxWidth) } ?: maxWidth
            val height = view.height.takeIf { it > 0 }?.let { minOf(it, maxHeight) } ?: maxHeight
            var bitmap: Bitmap? = null
            return try {
                val snapshot = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
                bitmap = snapshot
                // A fresh mutated copy is drawn when the drawable offers a constant state, so
                // setting its bounds does not resize the drawable the view shows.
                drawable.constantState?.newDrawable(view.resources)?.mutate()?.let { drawable = it }
                drawable.setBounds(0, 0, width, height)
                drawable.draw(Canvas(snapshot))
                BitmapDrawable(view.resources, snapshot)
            } catch (e: RuntimeException) {
                // On failure the partly made bitmap is recycled and null is returned, so the
                // caller simply has no placeholder.
                bitmap?.recycle()
                null
            } catch (e: OutOfMemoryError) {
                bitmap?.recycle()
                null
            }
        }

        @JvmStatic
        fun snapshotPoster(fragment: DashboardFragment, view: ImageView): BitmapDrawable? {
            // The snapshot loadPoster uses as placeholder and error image, at most 480×270.
            return createSnapshot(view, 480, 270)
        }

        // Builds recommendation rows for "movie" or "series" from up to 20 watched and 20
        // favourite titles. It waits for the ready gate, collects (id, category id) pairs, keeps
        // the first pair per id, caps the list at 20, and builds batches on Dispatchers.Default.
        // The batches then run through runWithRetries with a 5 s timeout. shouldContinue is
        // checked around every wait.
        @JvmStatic
        suspend fun loadRecommendations(
            fragment: DashboardFragment,
            type: String,
            session: Credentials,
            state: LoadState,
            shouldContinue: () -> Boolean
        ) {
            if (!shouldContinue()) {
                return
            }
            (state.ready as CompletableDeferred<*>).await()
            // After the gate opens, the caller is checked again, and a type whose recommendations
            // are already done is not rebuilt.
            if (!shouldContinue() ||
                (if (type == "movie") fragment.movieRecommendationsDone else fragment.seriesRecommendationsDone)
            ) {
                return
            }
            val applicationContext = fragment.requireContext().applicationContext
            // The allowed and adult category sets are copied, so later catalogue changes do not
            // affect this run.
            @Suppress("UNCHECKED_CAST")
            val allowedIds = ListUtils.toSet(if (type == "movie") fragment.movieIds else fragment.seriesIds) as Set<String>
            @Suppress("UNCHECKED_CAST")
            val excludedIds = ListUtils.toSet(if (type == "movie") fragment.blockedMovieIds else fragment.blockedSeries) as Set<String>
            val candidates: Iterable<Pair<Int, String>>
            if (type == "movie") {
                val watched = ListUtils.take(
                    MediaStateManager.CACHE.provideLoaderRegistry(applicationContext).getUnwatchedMovies(),
                    20
                )
                val watchedPairs = ArrayList<Pair<Int, String>>(CollectionUtils3.collectionSizeOrDefault(watched, 10))
                for (item in (watched as Iterable<WatchedMovie>)) {
                    watchedPairs.add(Pair(item.movie.streamId, item.movie.categoryId.orEmpty()))
                }
                val favorites = ListUtils.take(
                    FavoritesManager.MEMBER_FACTORIES.getManagerInstance(applicationContext).getValidFavorites(),
                    20
                )
                val favoritePairs = ArrayList<Pair<Int, String>>(CollectionUtils3.collectionSizeOrDefault(favorites, 10))
                for (film in (favorites as Iterable<Film>)) {
                    favoritePairs.add(Pair(film.streamId, film.categoryId.orEmpty()))
                }
                @Suppress("UNCHECKED_CAST")
                candidates = ListUtils.concat(watchedPairs, favoritePairs) as List<Pair<Int, String>>
            } else {
                val watched = ListUtils.take(
                    Histogram.swatchPool.provideCacheStore(applicationContext).getSignificantSeries(),
                    20
                )
                val watchedPairs = ArrayList<Pair<Int, String>>(CollectionUtils3.collectionSizeOrDefault(watched, 10))
                for (item in (watched as Iterable<WatchedSeries>)) {
                    watchedPairs.add(Pair(item.series.seriesId, item.series.categoryId))
                }
                val favorites = ListUtils.take(
                    SeriesFavoritesStore.getInstance(applicationContext).getFavorites(),
                    20
                )
                val favoritePairs = ArrayList<Pair<Int, String>>(CollectionUtils3.collectionSizeOrDefault(favorites, 10))
                for (series in (favorites as Iterable<Series>)) {
                    favoritePairs.add(Pair(series.seriesId, series.categoryId))
                }
                @Suppress("UNCHECKED_CAST")
                candidates = ListUtils.concat(watchedPairs, favoritePairs) as List<Pair<Int, String>>
            }
            // Keep only the first entry for each id
            val seenIds = HashSet<Int>()
            val unique = ArrayList<Pair<Int, String>>()
            // Watched [(5, a), (7, b)] and favourites [(5, c)] give [(5, a), (7, b)]: the watched
            // entry for id 5 comes first and wins.
            for (item in candidates) {
                val id = item.first
                if (seenIds.add(id)) {
                    unique.add(item)
                }
            }
            @Suppress("UNCHECKED_CAST")
            val limited = ListUtils.take(unique, 20) as List<Pair<Int, String>>
            val ids = ArrayList<Int>(CollectionUtils3.collectionSizeOrDefault(limited, 10))
            for (item in limited) {
                ids.add(item.first)
            }
            // The ids, the pairs and both category sets go to MembershipSync, which produces the
            // batches.
            val idArray = ListUtils.toIntArray(ids)
            // Batch building runs on Dispatchers.Default with the ids, their pairs, and the
            // allowed and excluded sets. An empty result ends the load with no network call.
            // MembershipSync reads each pair as a SelectedItem (id, category id).
            val selected = limited.map { SelectedItem(it.first, it.second) }
            val batches = withContext(Dispatchers.Default) {
                MembershipSync(idArray, selected, allowedIds, excludedIds, null).invokeSuspend(Unit)
            } as List<*>
            if (!shouldContinue() || batches.isEmpty()) {
                return
            }
            val baseUrl = RetrofitProvider.baseUrl
            val api = RetrofitProvider.getApi(session.serverUrl)
            // The two branches differ only in the request block, the resolver flag (0 for films, 1
            // for series) and the variants of ViewStateFunction and DashboardErrorHandler.
            if (type == "movie") {
                AppHelper.VARIANT_8.runWithRetries(
                    batches = batches,
                    shouldRun = shouldContinue,
                    block = IoQueryJob(api, session),
                    dropIfMissing = CandidateResolver(idArray, allowedIds, excludedIds, 0),
                    applyResult = ViewStateFunction(fragment, 3),
                    preFilter = DashboardErrorHandler(fragment, 0),
                    timeoutMillis = 5000L
                )
            } else {
                AppHelper.VARIANT_8.runWithRetries(
                    batches = batches,
                    shouldRun = shouldContinue,
                    block = TextLoader(api, session),
                    dropIfMissing = CandidateResolver(idArray, allowedIds, excludedIds, 1),
                    applyResult = ViewStateFunction(fragment, 4),
                    preFilter = DashboardErrorHandler(fragment, 1),
                    timeoutMillis = 5000L
                )
            }
        }

        // One full catalogue load. It captures session, API, root view, loadState and
        // loadGeneration, and fetches a (films, series) snapshot pair. It returns false when that
        // is missing or stale. It then refreshes curated categories and runs the film and series
        // catalogue loaders in that order.
        @JvmStatic
        suspend fun loadDashboard(fragment: DashboardFragment): Any? {
            val session = fragment.credentials() ?: return false
            val serverUrl = session.serverUrl
            val mediaKey = MediaKey(session.username, serverUrl)
            val appContext = fragment.requireContext().applicationContext
            val api = RetrofitProvider.createApi(serverUrl, RetrofitProvider.apiCache, RetrofitProvider.httpClient)
            val root = fragment.view ?: return false
            val state = fragment.loadState
            val generation = fragment.loadGeneration
            val titles = arrayOf(
                "recent_movies_tr" to fragment.getString(R.string.dashboard_recent_turkish_movies),
                "recent_movies_de" to fragment.getString(R.string.dashboard_recent_german_movies),
                "recent_series_tr" to fragment.getString(R.string.dashboard_recent_turkish_series),
                "recent_series_de" to fragment.getString(R.string.dashboard_recent_german_series)
            )
            val rowTitles = mapOf(*titles)
            // Holders shared by the loaders, so the film pass can hand rows to the series pass.
            // Cached rows start from fragment.cachedRows; film and series rows start empty.
            val cachedRowsRef = ValueHolder()
            cachedRowsRef.value = fragment.cachedRows
            val movieRowsRef = ValueHolder()
            val empty = emptyList<Any>()
            movieRowsRef.value = empty
            val seriesRowsRef = ValueHolder()
            seriesRowsRef.value = empty
            val snapshotHelper = AppHelper.VARIANT_9
            val detailsLoader = VodDetailsLoader(api, session)
            val ioTask = IoTask(api, session)
            val movieListUpdater = MovieListUpdater(fragment, session, state, appContext, generation, root)
            val seriesLoader = SeriesLoader2(fragment, session, state, appContext, generation, root)
            val snapshotTask = DashboardTask(generation, 5, session, fragment, appContext, root)
            // A null snapshot ends the load with false before any catalogue is touched.
            val snapshot = snapshotHelper.fetchPairSnapshot(
                detailsLoader,
                ioTask,
                movieListUpdater,
                seriesLoader,
                snapshotTask
            ) ?: return false
            if (!isCurrentScreen(session, appContext, generation, fragment, root)) {
                return false
            }
            // The panel's category rules and modules come before the catalogues that apply them.
            fragment.curatedCategoriesRefresh()
            val catalogRefresher = CatalogRefresher(
                fragment, cachedRowsRef, movieRowsRef, seriesRowsRef, state, appContext, session, generation,
                root, api, mediaKey, rowTitles
            )
            val seriesCatalogLoader = SeriesCatalogLoader(
                fragment, state, appContext, session, generation, root, api, mediaKey, seriesRowsRef,
                cachedRowsRef, rowTitles
            )
            val dashboardTask = DashboardTask(generation, 2, session, fragment, appContext, root)
            // The film catalogue first: it fills the row lists (modules, series category ids) the
            // series catalogue reads. The load counts when both were published to the current screen.
            val movies = catalogRefresher.run(snapshot.first)
            val series = seriesCatalogLoader(snapshot.second)
            // Kotlin's infix and evaluates both operands, so the final DashboardTask always runs.
            // The result is true only when both loaders and that task report true.
            return movies and series and (dashboardTask.invoke() == true)
        }

        // Reads the live catalogue on IO. channelFilters then holds every live category key and
        // channelBlacklist the adult ones; channelGroups is stored and the dashboard rebuilt so
        // channel shelves use the new data. A null half leaves the previous value.
        @JvmStatic
        suspend fun loadUserData(fragment: DashboardFragment) {
            val session = fragment.credentials() ?: return
            // The panel's live categories, and each channel's category ids from its live streams.
            val result = withContext(Dispatchers.IO) { loadLiveCatalog(session, fragment) }
            if (!fragment.isAdded || fragment.view == null) {
                return
            }
            val categories = result.first as List<Category>?
            if (categories != null) {
                fragment.channelFilters = categories.mapTo(LinkedHashSet()) { category -> category.key }
                fragment.channelBlacklist = AdultCategoryFilter.getAdultCategoryIds(ArrayList(categories))
            }
            val groups = result.second
            if (groups != null) {
                fragment.channelGroups = groups as Map<Int, Set<String>>
            }
            fragment.refreshDashboard()
        }

        /**
         * The badge of a watched episode: item is (series id, episode id), the label "S1E3" from
         * the series info's episode lists; null when the info does not list that episode.
         */
        @JvmStatic
        fun findEpisodeLabel(item: Pair<*, *>, info: ApiBody?): DashboardEpisodeBadge? {
            val episode = info?.episodes?.values?.flatMap { it }?.firstOrNull { it.id == item.second } ?: return null
            // Example: season 2 and episode number 5 give "S2E5".
            return DashboardEpisodeBadge(item, "S${episode.season}E${episode.episodeNum}")
        }

        // Fetches the series info for the item's series id and turns it into an episode badge. An
        // unsuccessful response or any error other than cancellation gives null.
        @JvmStatic
        suspend fun fetchDetails(
            fragment: DashboardFragment,
            api: ApiService,
            username: String,
            password: String,
            item: Pair<*, *>
        ): Any? {
            return try {
                val seriesId = (item.first as Number).toInt().toString()
                val now = System.currentTimeMillis()
                findEpisodeLabel(
                    item,
                    (UiUtils2.fetchSeriesInfo(api, username, password, seriesId, now) as Response<*>)
                        .takeIf(Response<*>::isSuccessful)
                        ?.body() as ApiBody?
                )
            } catch (ex: Exception) {
                if (ex is CancellationException) {
                    throw ex
                }
                null
            }
        }

        // Builds the raw "_six_movies_<language>" row. It keeps films in a listed, non-adult
        // category that match the language, were added within six months and are rated 5 or more,
        // then SampleSelector reduces them to at most 36.
        @JvmStatic
        fun buildMovieRow(
            fragment: DashboardFragment,
            list: ArrayList<Film>,
            language: String,
            categoryNames: Map<String, String>
        ): Shelf {
            // Only titles added within the last six months, in seconds
            val cutoff = java.util.Calendar.getInstance()
            cutoff.add(java.util.Calendar.MONTH, -6)
            // The cutoff is in epoch seconds, matching the film's added field.
            val cutoffSeconds = cutoff.timeInMillis / 1000
            val key = "six_movies_$language"
            val filtered = list.filter { film ->
                fragment.movieIds.contains(film.categoryId) &&
                film.categoryId !in fragment.blockedMovieIds &&
                    DashboardFragment.matchesLanguage(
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
            // Up to 36 films are passed through SampleSelector.sample together with lastLoadTime and
            // the row key.
            val checkHasChanged = (SampleSelector.sample(
                filtered,
                36,
                fragment.lastLoadTime,
                key
            ) as List<Film>).map { film ->
                MediaItem2(
                    id = film.streamId,
                    type = "movie",
                    name = film.title,
                    cover = film.streamIcon,
                    backdrop = film.backdrop,
                    rating = film.rating,
                    originalLanguage = film.originalLanguage,
                    film = film,
                    language = language
                )
            }
            // The leading underscore marks a raw row: in its fixed-row mode updateSections reads
            // "_six_…" rows only as sources and for change detection.
            return Shelf(
                checkHasChanged,
                true,
                "_$key",
                ""
            )
        }

        // Same rules as buildMovieRow for series: lastModified decides the six-month test, the
        // first backdrop path is the backdrop, and sampleAlternate does the sampling.
        @JvmStatic
        fun buildSeriesRow(
            fragment: DashboardFragment,
            list: ArrayList<Series>,
            language: String,
            categoryNames: Map<String, String>
        ): Shelf {
            // Only series updated within the last six months, in seconds
            val cutoff = java.util.Calendar.getInstance()
            cutoff.add(java.util.Calendar.MONTH, -6)
            val cutoffSeconds = cutoff.timeInMillis / 1000
            val key = "six_series_$language"
            val filtered = list.filter { series ->
                fragment.seriesIds.contains(series.categoryId) &&
                series.categoryId !in fragment.blockedSeries &&
                    DashboardFragment.matchesLanguage(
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
                    (DoubleParser.toDoubleOrNull(series.rating?.replace(',', '.') ?: "") ?: 0.0) >= 5.0
                }
            val checkHasChanged = (SampleSelector.sampleAlternate(
                filtered,
                36,
                fragment.lastLoadTime,
                key
            ) as List<Series>).map { series ->
                MediaItem2(
                    id = series.seriesId,
                    type = "series",
                    name = series.name,
                    cover = series.cover,
                    backdrop = series.backdropPath?.firstOrNull() as String?,
                    rating = series.rating,
                    series = series,
                    language = language
                )
            }
            return Shelf(
                checkHasChanged,
                true,
                "_$key",
                ""
            )
        }
    }



    /**
     * Hero artworks of the installed theme pack. The list is empty for the "default" theme,
     * without a context, or when the pack cannot be loaded.
     */
    fun getSectionList(): List<Any> {
        val ctx = context ?: return emptyList()
        val key = ThemePackUpdater.themeKey(ctx)
        return when {
            key == "default" -> emptyList()
            else -> ThemePackManager.loadInstalledTheme(ctx, key)?.heroes ?: emptyList()
        }
    }

    /** True when the installed theme has hero artworks for the hero to rotate through. */
    fun hasEntries(): Boolean = getSectionList().isNotEmpty()

    /**
     * Decides whether a card may show. For films and series the category id comes from the active
     * map (isPrimary items) or from the catalogue map with its fallback; it must be non-blank,
     * listed and not adult. Channels go through isChannelAllowed, and any other kind is refused.
     */
    fun isItemAllowed(item: MediaItem2): Boolean {
        return when (item.kind) {
            "movie" -> {
                val tmdbItem: Boolean = item.isPrimary
                val streamId: Int = item.id
                // Example: film 10 mapped to "3", with "3" listed in movieIds and absent from
                // blockedMovieIds, is allowed; a film with no mapping is refused.
                val effectiveCategoryMap: Map<Int, String>? = if (tmdbItem) activeMovieCategories() else (movieCategories ?: defaultMovieIds)
                val effectiveListType: Set<String> = movieIds
                val effectiveBlocklist: Set<String> = blockedMovieIds
                val effectiveCategoryId: String? = effectiveCategoryMap?.get(streamId)
                effectiveCategoryId != null && !effectiveCategoryId.isBlank() &&
                        effectiveCategoryId in effectiveListType && effectiveCategoryId !in effectiveBlocklist
            }
            "series" -> {
                val tmdbItem: Boolean = item.isPrimary
                val streamId: Int = item.id
                val effectiveCategoryMap: Map<Int, String>? = if (tmdbItem) activeSeriesCategories() else (seriesCategories ?: cacheMap)
                val effectiveListType: Set<String> = seriesIds
                val effectiveBlocklist: Set<String> = blockedSeries
                val effectiveCategoryId: String? = effectiveCategoryMap?.get(streamId)
                effectiveCategoryId != null && !effectiveCategoryId.isBlank() &&
                        effectiveCategoryId in effectiveListType && effectiveCategoryId !in effectiveBlocklist
            }
            "channel" -> {
                 // Live channels are allowed only in configured live categories; a channel
                 // without a category id is rejected.
                 val channelLive: Channel2? = item.channel
                 val channelId: Int = item.id
                 isChannelAllowed(channelId, item.title, channelLive?.getCategoryId())
            }
            else -> false
        }
    }

    /**
     * Requires the channel's groups to be known, its title not adult, and its category non-blank,
     * listed and not adult. At least one of its groups must be allowed and none adult.
     */
    fun isChannelAllowed(channelId: Int, title: String?, categoryId: String?): Boolean {
        val categories = channelGroups?.get(channelId) ?: return false
        val allowedGroups = channelFilters
        val blockedGroups = channelBlacklist
        return !ContentPolicy.isAdultText(title) &&
            !categoryId.isNullOrBlank() &&
            categoryId in allowedGroups &&
            categoryId !in blockedGroups &&
            categories.any { it in allowedGroups } &&
            categories.none { it in blockedGroups }
    }

    /**
     * Appends the next page from the row's full list: 20 items for a category row, 18 for a
     * featured row. The page starts at the row's current length. A row that already shows
     * everything only forgets its pending focus.
     */
    fun updateRowItems(sectionKey: String, allChannels: List<MediaItem2>) {
        val catIdx    = categoryRows.indexOfFirst  { it.key == sectionKey }
        val seriesIdx = if (catIdx < 0) seriesRows.indexOfFirst { it.key == sectionKey } else -1
        val section = when {
            catIdx    >= 0 -> categoryRows[catIdx]
            seriesIdx >= 0 -> seriesRows[seriesIdx]
            else           -> return
        }

        val startOffset = section.items.size
        // Example: 18 of 50 shown appends items 18 to 35; 50 of 50 adds nothing.
        if (startOffset >= allChannels.size) {
            channelCache.remove(sectionKey)
            return
        }

        val batchSize = if (catIdx >= 0) 20 else 18
        val nextBatch = allChannels.subList(
            startOffset,
            minOf(startOffset + batchSize, allChannels.size)
        )
        val updatedRow = Shelf.withItems(
            section,
            section.items + nextBatch
        )

        val absolutePos: Int

        // Category rows sit after the featured rows, the two fixed rows and the non-weekly movie
        // rows.
        if (catIdx >= 0) {
            categoryRows = categoryRows.toMutableList().also { it[catIdx] = updatedRow }

            val categoryStart = 2 + featuredItems.size
            val moviesTopCount = movieItems.count { it.key != "weekly_film" }
            absolutePos = categoryStart + moviesTopCount + catIdx
        } else {
            seriesRows = seriesRows.toMutableList().also { it[seriesIdx] = updatedRow }

            // The same row is also shown in the featured list, which decides its adapter position
            val featuredIdx = featuredItems.indexOfFirst { it.key == sectionKey }
            if (featuredIdx < 0) {
                return
            }
            featuredItems = featuredItems.toMutableList().also { it[featuredIdx] = updatedRow }
            // Featured rows start at adapter position 2; a seriesRows row missing from
            // featuredItems is updated without any adapter change.
            absolutePos = featuredIdx + 2
        }

        // A laid-out row is rebound in place with the longer list.
        val viewHolder = recyclerView.findViewHolderForAdapterPosition(absolutePos)
        (viewHolder as? ChannelViewHolder3)?.bind(updatedRow)

        // The focus target saved by handleDpadKey is handled in a posted task, after the rebind
        // has created the new cards.
        val savedFocusPos = channelCache.remove(sectionKey)
        if (savedFocusPos != null) {
            recyclerView.post(ScrollRetryTask2(this@DashboardFragment, absolutePos, sectionKey, startOffset, savedFocusPos))
        }
    }

    /**
     * Cross-fades buttonContainer's background over 400 ms from a gradient built on the previous
     * colour to one built on endColor. Each gradient runs from its colour through a 0.7 blend with
     * themeColor() to themeColor().
     */
    fun animateBackground(endColor: Int) {
        if (!::buttonContainer.isInitialized) return

        val startGradient = GradientDrawable(
            GradientDrawable.Orientation.TL_BR,
            intArrayOf(backgroundColor, ColorUtils.blend(backgroundColor, themeColor(), 0.7f), themeColor())
        )

        val endGradient = GradientDrawable(
            GradientDrawable.Orientation.TL_BR,
            intArrayOf(endColor, ColorUtils.blend(endColor, themeColor(), 0.7f), themeColor())
        )

        backgroundColor = endColor
        val target = buttonContainer

        val transitionDrawable = TransitionDrawable(arrayOf(startGradient, endGradient))
        transitionDrawable.setCrossFadeEnabled(true)
        transitionDrawable.startTransition(400)
        target.background = transitionDrawable
    }

    /**
     * Turns a full section list into seriesRows. With panel modules (hasFocusOverride), each
     * module becomes one row from its "_module_<key>" section or from recent rows filtered by date
     * and rating. Otherwise fixed recent, last-month and six-month rows are built. An unchanged
     * signature returns early; otherwise rows are trimmed and refreshDashboard runs.
     */
    fun updateSections(sections: List<Shelf>) {
        val filteredSections = filterNonEmptySections(sections)
        // allItems keeps the unfiltered list, so later merges keep rows the current rules hide.
        allItems = sections
        val moduleItemsMap = filteredSections.associateBy({ it.key }, { it.items })

        val nextRows = if (hasFocusOverride) {
            // monthStart is day 1 of the current month at 00:00 local time, and lastMonthStart is
            // day 1 of the previous month.
            val monthStart = Calendar.getInstance().apply {
                set(Calendar.DAY_OF_MONTH, 1)
                set(Calendar.HOUR_OF_DAY, 0)
                set(Calendar.MINUTE, 0)
                set(Calendar.SECOND, 0)
                set(Calendar.MILLISECOND, 0)
            }.timeInMillis
            val lastMonthStart = Calendar.getInstance().apply {
                timeInMillis = monthStart
                add(Calendar.MONTH, -1)
            }.timeInMillis
            val sixMonthsMillis = Calendar.getInstance().apply {
                add(Calendar.MONTH, -6)
            }.timeInMillis

            genreList.sortedWith(SortComparator2(7)).mapNotNull { module ->
                val category = if (module.kind == "movie") "movies" else "series"
                val seedKey = module.key
                val localItems = moduleItemsMap["_module_$seedKey"]
                val filterName = module.filter
                // Random and six-month modules have no fallback: without their own section they
                // produce no row.
                val hasFallback = filterName in setOf("random", "six_months")
                if (hasFallback && localItems == null) {
                    return@mapNotNull null
                }
                // A module without its own section borrows items. A "tr"/"de" module uses that
                // language's recent row; any other uses "recent_<cat>_all", or the tr and de rows
                // merged without duplicate (title, id).
                var filteredResult = localItems ?: when (module.language) {
                    "tr", "de" -> moduleItemsMap["recent_${category}_${module.language}"].orEmpty()
                    else -> {
                        val allRecent = moduleItemsMap["recent_${category}_all"]
                        if (!allRecent.isNullOrEmpty()) {
                            allRecent
                        } else {
                            val trValues = moduleItemsMap["recent_${category}_tr"].orEmpty()
                            val deValues = moduleItemsMap["recent_${category}_de"].orEmpty()
                            (trValues + deValues).distinctBy { it.title to it.id }
                        }
                    }
                }
                // Only borrowed items are filtered and ordered here; a module's own section is
                // taken as it came.
                if (localItems == null) {
                    filteredResult = filteredResult.filter { item ->
                        val timestamp = latestTimestampMillis(item)
                        // Timestamps come from latestTimestampMillis. "year" requires a year, a
                        // non-zero timestamp and a matching calendar year in local time; unknown
                        // filters pass every item.
                        val dateFilterPassed = when (filterName) {
                            "last_month" -> timestamp >= lastMonthStart && timestamp < monthStart
                            "six_months" -> timestamp >= sixMonthsMillis
                            "year" -> module.year != null && timestamp > 0L &&
                                Calendar.getInstance().run {
                                    timeInMillis = timestamp
                                    get(Calendar.YEAR) == module.year
                                }
                            else -> true
                        }
                        // Comma decimals are accepted; a missing or unparseable rating counts as 0
                        // and passes only when minRating is 0 or lower.
                        val rating = item.rating?.replace(',', '.')?.toDoubleOrNull() ?: 0.0
                        dateFilterPassed && rating >= module.minRating
                    }
                }
                if (localItems == null) {
                    filteredResult = if (filterName == "random") {
                        // Seeded shuffle, stable for the same load time and module
                        AppHelper.shuffleWithSeed(filteredResult, module.maxItems, lastLoadTime, "${module.kind}:$seedKey", ValueFunction { (it as MediaItem2).id })
                    } else {
                        filteredResult.sortedWith(SortComparator2(9))
                    }
                }
                // A module whose result is empty yields no row; otherwise the row is capped at
                // maxItems.
                filteredResult.take(module.maxItems).takeIf { it.isNotEmpty() }?.let { items ->
                    // Default module titles are replaced by their localized strings
                    val localizedTitle = when {
                        seedKey == "recent_movies_tr" && module.kind == "movie" && filterName == "recent" && module.language == "tr" && module.title == "🇹🇷 Son eklenen Türk filmleri" ->
                            getString(R.string.dashboard_recent_turkish_movies)
                        seedKey == "recent_movies_de" && module.kind == "movie" && filterName == "recent" && module.language == "de" && module.title == "🇩🇪 Son eklenen Alman filmleri" ->
                            getString(R.string.dashboard_recent_german_movies)
                        seedKey == "recent_series_tr" && module.kind == "series" && filterName == "recent" && module.language == "tr" && module.title == "🇹🇷 Son eklenen Türk dizileri" ->
                            getString(R.string.dashboard_recent_turkish_series)
                        seedKey == "recent_series_de" && module.kind == "series" && filterName == "recent" && module.language == "de" && module.title == "🇩🇪 Son eklenen Alman dizileri" ->
                            getString(R.string.dashboard_recent_german_series)
                        seedKey == "month_movies" && module.kind == "movie" && filterName == "last_month" && module.language == "all" && module.title == "Geçen ay eklenen filmler" ->
                            getString(R.string.dashboard_added_last_month_movies)
                        seedKey == "month_series" && module.kind == "series" && filterName == "last_month" && module.language == "all" && module.title == "Geçen ay eklenen diziler" ->
                            getString(R.string.dashboard_added_last_month_series)
                        seedKey == "six_movies_tr" && module.kind == "movie" && filterName == "six_months" && module.language == "tr" && module.title == "🇹🇷 Son 6 ay · 5+ filmler" ->
                            getString(R.string.dashboard_added_six_month_movies_tr)
                        seedKey == "six_movies_de" && module.kind == "movie" && filterName == "six_months" && module.language == "de" && module.title == "🇩🇪 Son 6 ay · 5+ filmler" ->
                            getString(R.string.dashboard_added_six_month_movies_de)
                        seedKey == "six_series_tr" && module.kind == "series" && filterName == "six_months" && module.language == "tr" && module.title == "🇹🇷 Son 6 ay · 5+ diziler" ->
                            getString(R.string.dashboard_added_six_month_series_tr)
                        seedKey == "six_series_de" && module.kind == "series" && filterName == "six_months" && module.language == "de" && module.title == "🇩🇪 Son 6 ay · 5+ diziler" ->
                            getString(R.string.dashboard_added_six_month_series_de)
                        else -> module.title
                    }
                    Shelf(items, true, seedKey, localizedTitle)
                }
            }
        } else {
            // Fixed rows, used when the panel configures no modules.
            val compareDate = Calendar.getInstance().apply {
                set(Calendar.DAY_OF_MONTH, 1)
                set(Calendar.HOUR_OF_DAY, 0)
                set(Calendar.MINUTE, 0)
                set(Calendar.SECOND, 0)
                set(Calendar.MILLISECOND, 0)
            }
            val lastMonthStart = (compareDate.clone() as Calendar).apply { add(Calendar.MONTH, -1) }
            val sixMonthsMillis = Calendar.getInstance().apply { add(Calendar.MONTH, -6) }
            val rows = mutableListOf<Shelf>()
            rows += filteredSections
                .filter { it.key in setOf("recent_movies_tr", "recent_movies_de", "recent_series_tr", "recent_series_de") }
            // For each category: last month's row from the merged tr and de recent items, then one
            // six-month row per language from the raw "_six_" section, re-checked for age and a
            // rating of 5, capped at 18.
            for (category in listOf("movies", "series")) {
                val categoryItems = (moduleItemsMap["recent_${category}_tr"].orEmpty() +
                    moduleItemsMap["recent_${category}_de"].orEmpty())
                    .distinctBy { it.title to it.id }
                    .sortedWith(SortComparator2(8))
                val lastMonthItems = categoryItems.filter { item ->
                    val addedAt = addedTimestamp(item) * 1000L
                    addedAt >= lastMonthStart.timeInMillis && addedAt < compareDate.timeInMillis
                }
                rows += Shelf(
                    lastMonthItems,
                    true,
                    "month_${category}",
                    getString(if (category == "movies") R.string.dashboard_added_last_month_movies else R.string.dashboard_added_last_month_series)
                )
                for (language in listOf("tr", "de")) {
                    val title = when (category to language) {
                        "movies" to "tr" -> getString(R.string.dashboard_added_six_month_movies_tr)
                        "series" to "tr" -> getString(R.string.dashboard_added_six_month_series_tr)
                        "movies" to "de" -> getString(R.string.dashboard_added_six_month_movies_de)
                        else -> getString(R.string.dashboard_added_six_month_series_de)
                    }
                    rows += Shelf(
                        (moduleItemsMap["_six_${category}_$language"].orEmpty()
                            .filter { addedTimestamp(it) * 1000L >= sixMonthsMillis.timeInMillis }
                            .filter { (it.rating?.replace(',', '.')?.toDoubleOrNull() ?: 0.0) >= 5.0 })
                            .take(18),
                        true,
                        "six_${category}_$language",
                        title
                    )
                }
            }
            rows.filter { it.items.isNotEmpty() }
        }
        // The rows go through isItemAllowed again. Without modules, the "six_" rows built above
        // are removed here, and the raw "_six_" sections then count only in the signature.
        var finalSections: List<Shelf> = filterNonEmptySections(nextRows)
        if (!hasFocusOverride) {
            finalSections = finalSections.filterNot { it.key.startsWith("six_") }
        }
        // The raw "_six_" sections only take part in change detection
        val cacheKeys = (finalSections + filteredSections.filter { it.key.startsWith("_six_") }).map { section ->
            Triple(section.key, section.title, section.items.map { it.id })
        }
        // Same keys, titles and item ids as the last publication, so nothing is republished.
        if (cacheKeys == historyItems) return
        historyItems = cacheKeys

        // A row keeps at least as many items as it already showed, so paging progress survives a
        // rebuild. A row that showed 30 keeps 30 of its 50; one that showed 10 gets 18.
        val oldRowsMap = seriesRows.associate { it.key to it.items.size }
        itemCache.clear()
        finalSections.filter { it.items.size > 18 }
            .forEach { itemCache[it.key] = it.items }

        // Keep at least 18 items per row, or as many as the row already showed
        seriesRows = finalSections.map { section ->
            Shelf.withItems(section, section.items.take(maxOf(18, oldRowsMap[section.key] ?: 0)))
        }
        refreshDashboard()
    }

    /**
     * On TV with the preview shown, scrolls the list so the active row's content is not above the
     * list's clip rectangle, with an 8 dp margin. Only rows currently laid out are searched.
     */
    fun scrollToPendingKey() {
        if (isNotTelevision() || !this::recyclerView.isInitialized) return
        if (playerContainer?.visibility != View.VISIBLE) return

        val targetTag = activeTag ?: return
        val recycler = recyclerView
        for (i in 0 until recycler.childCount) {
            val tile = recycler.getChildAt(i)
            val holder = recycler.getChildViewHolder(tile) as? ChannelViewHolder3
            if (holder == null || holder.rowKey != targetTag) continue

            val content = (tile as? ViewGroup)?.getChildAt(0) ?: continue
            // Example: content top 100 px, clip top 150 px, margin 16 px gives 100 − 150 − 16 =
            // −66, so scrollBy(0, −66) moves the row 66 px down. A positive result is capped to 0
            // and nothing moves.
            val cutout = dpToPx(8)
            val clipRect = recycler.clipBounds
            // How far the row's content lies above the clipped area, never positive
            val offset = if (clipRect != null) {
                Rect(0, 0, content.width, content.height).also { rect ->
                    recycler.offsetDescendantRectToMyCoords(content, rect)
                }.top - clipRect.top - cutout
            } else {
                0
            }.coerceAtMost(0)

            // A difference of one pixel or less is ignored.
            if (offset < -1) {
                recycler.scrollBy(0, offset)
            }
            return
        }
    }

    /**
     * Base background colour chosen by the ThemeBrand team ordinal: one colour with no team, one
     * each for ordinals 0 and 1, and one shared by the rest.
     */
    fun themeColor(): Int {
        return when (ThemeBrand.findTeam(requireContext())?.ordinal) {
            null -> -16315368
            0 -> -15464951
            1 -> -15726058
            else -> -16052192
        }
    }

    /**
     * Row keys in adapter order from position 2: featured rows, movie rows except "weekly_film",
     * then category rows. Index i corresponds to adapter position i + 2.
     */
    fun getSectionKeys(): ArrayList<String> {
        val featured = featuredItems
        val movieSections = movieItems.filterNot { it.key == "weekly_film" }
        return (featured + movieSections + categoryRows)
            .map { it.key }.toCollection(ArrayList())
    }

    /**
     * Two-stop card gradient blended toward the accent: 0.34 and 0.15 when focused, 0.13 and 0.035
     * otherwise. It has a 1 dp accent stroke at alpha 190 when focused and 68 otherwise. Themes
     * with hero artworks use a different base pair.
     */
    fun buildCardBackground(radius: Int, focused: Boolean): GradientDrawable {
        val accent = AppHelper.getAccentColor(requireContext())
        val baseColors = when {
            !hasEntries() -> intArrayOf(-15457226, -16183782)
            else -> intArrayOf(-11201761, -14809074)
        }
        return GradientDrawable(GradientDrawable.Orientation.TL_BR, intArrayOf(
            ColorUtils.blend(baseColors[0], accent, if (focused) 0.34f else 0.13f),
            ColorUtils.blend(baseColors[1], accent, if (focused) 0.15f else 0.035f)
        )).apply {
            cornerRadius = dpToPx(radius).toFloat()
            setStroke(dpToPx(1), ColorUtils.withAlpha(accent, if (focused) 190 else 68))
        }
    }

    /**
     * Example: "Film [TR]  (HD)" becomes "Film   (HD)" after the tag is replaced with a space,
     * then runs of spaces collapse and the result is trimmed to "Film (HD)".
     */
    fun normalizeTitle(item: MediaItem2): String {
        val spaced = item.name.replace(textUtils, " ")
        return Pattern.compile("\\s{2,}").matcher(spaced).replaceAll(" ")
            .trim()
    }

    /**
     * Makes category the active row and posts a focus runnable on the root: on TV every time (kind
     * 2), elsewhere only when the category changes (kind 3). Nothing happens when recycler has no
     * View parent.
     */
    fun applyCategory(recycler: RecyclerView, category: String) {
        val scroller = recycler.parent as? View ?: return
        if (!isNotTelevision()) {
            activeTag = category
            dashboardRoot.post(DeferredFocusRunnable(this, 2))
        } else if (activeTag != category) {
            activeTag = category
            dashboardRoot.post(DeferredFocusRunnable(this, 3))
        }
    }

    /**
     * Loads the items of the random and six-month modules on IO and merges them into allItems by
     * key, replacing rows with the same key. Stale or empty results are dropped.
     */
    suspend fun loadRandomSuggestions() {
        val currentSession = credentials() ?: return
        val session = MediaKey(currentSession.username, currentSession.serverUrl)
        val randomModules = genreList.filter { it.filter in setOf("random", "six_months") }
        if (randomModules.isEmpty()) return
        val appContext = requireContext().applicationContext
        val viewRef = view ?: return
        val currentCount = columnCount
        val items = withContext(Dispatchers.IO) {
            MediaCatalogLoader(randomModules, appContext, currentSession, session, this@DashboardFragment).load()
        }
        val freshSession = PairingCredentialStore.loadCredentials(appContext)
        // Drop the result if the fragment, its view or the session changed meanwhile.
        if (!isAdded || currentCount != columnCount || viewRef != view || currentSession != freshSession) return
        if (items.isEmpty()) return

        val merged = allItems.associateBy { it.key }.toMutableMap().apply {
            items.forEach { put(it.key, it) }
        }
        updateSections(merged.values.toList())

    }

    /**
     * Hands loadSections the seriesItems sections not yet handed on whose items' catalogues are
     * loaded: films need movieKeys non-empty, series need seriesKeys non-empty. Their keys go into
     * removedKeys before the load, so a later call skips them.
     */
    suspend fun addUnseenItems() {
        // Keep only sections whose every item belongs to a catalog that has already loaded.
        val fresh = seriesItems
            .filterNot { it.key in removedKeys }
            .filterTo(ArrayList()) { section ->
                section.items.all { item ->
                    if (item.type == "movie") {
                        movieIds != null && movieKeys.isNotEmpty()
                    } else {
                        item.type == "series" && seriesIds != null && seriesKeys.isNotEmpty()
                    }
                }
            }
        if (fresh.isEmpty()) return
        fresh.forEach { removedKeys += it.key }
        loadSections(fresh)

    }

    /**
     * True when no category row uses key.
     */
    fun containsTitle(key: String): Boolean =
        categoryRows.none { it.key == key }

    /**
     * Maps known panel category names to localized titles; any other name is returned as given.
     * Matching trims and upper-cases with the root locale, so a lowercase dotless "ı" stays
     * distinct from "I". Hence both spellings are listed. Example: " Türk filmleri " becomes "TÜRK
     * FILMLERI" and maps to the Turkish movies title.
     */
    fun categoryTitleFor(packageName: String): String {
        val normalized = packageName.trim().uppercase()
        val titleId = when (normalized) {
            "YERLI DIZILER",
            "YERL\u0130 D\u0130Z\u0130LER",
            "TURK DIZILERI",
            "T\u00dcRK DIZILERI",
            "T\u00dcRK D\u0130Z\u0130LER\u0130" -> R.string.dashboard_category_series_tr

            "YABANCI DIZILER",
            "YABANCI D\u0130Z\u0130LER" -> R.string.dashboard_category_international_series

            "ANIME SERIEN" -> R.string.dashboard_category_anime_series
            "ANIME DEUTSCH" -> R.string.dashboard_category_anime_de

            "ANIMASYON DIZILER",
            "AN\u0130MASYON D\u0130Z\u0130LER",
            "ANIMASYON FILMLER",
            "AN\u0130MASYON F\u0130LMLER" -> R.string.genre_animation

            "KINDERFILME DEUTSCH" -> R.string.dashboard_category_kids_movies_de
            "FILME DEUTSCH OLD" -> R.string.dashboard_category_old_movies_de
            "FILME DEUTSCH WESTERN" -> R.string.dashboard_category_western_movies_de

            "FILME DEUTSCH",
            "ALMAN FILMLERI",
            "ALMAN F\u0130LMLER\u0130" -> R.string.dashboard_category_movies_de

            "SERIEN DEUTSCH",
            "ALMAN DIZILERI",
            "ALMAN D\u0130Z\u0130LER\u0130" -> R.string.dashboard_category_series_de

            "4K FILME DEUTSCH" -> R.string.dashboard_category_movies_de_4k

            "TURK FILMLERI",
            "T\u00dcRK FILMLERI",
            "T\u00dcRK F\u0130LMLER\u0130" -> R.string.dashboard_category_movies_tr

            "T\u00dcRK FILMLERI YES\u0130LCAM",
            "T\u00dcRK F\u0130LMLER\u0130 YE\u015e\u0130L\u00c7AM" -> R.string.dashboard_category_yesilcam

            "BOLLYWOOD FILME" -> R.string.dashboard_category_bollywood_movies

            "T\u00dcRK\u00c7E T\u0130YATRO",
            "T\u00dcRKCE T\u0130YATRO" -> R.string.dashboard_category_theater_tr

            "TURKCE DUBLAJ",
            "T\u00dcRKCE DUBLAJ",
            "T\u00dcRK\u00c7E DUBLAJ" -> R.string.dashboard_category_dubbed_tr

            "T\u00dcRK\u00c7E DUBLAJ 4K",
            "T\u00dcRKCE DUBLAJ 4K" -> R.string.dashboard_category_dubbed_tr_4k

            "T\u00dcRK\u00c7E DUBLAJ ESK\u0130",
            "T\u00dcRKCE DUBLAJ ESKI" -> R.string.dashboard_category_old_dubbed_tr

            "TURKCE BELGESELLER",
            "T\u00dcRK\u00c7E BELGESELLER" -> R.string.dashboard_category_documentary_tr

            "BELGESEL SERILERI",
            "BELGESEL SER\u0130LER\u0130",
            "DOKU SERIEN" -> R.string.dashboard_category_documentary_series

            "DOKU DEUTSCH" -> R.string.dashboard_category_documentary_de

            else -> null
        }
        return titleId?.let(::getString) ?: packageName
    }

    /** dp → px donusumu (pixel-safe). */
    fun dpToPx(dp: Int): Int =
        (dp * requireContext().resources.displayMetrics.density + 0.5f).toInt()

    /** Belirtilen VOD turunu (FILMLER / DIZILER) arka planda yukler ve listeye ekler. */
    /**
     * The panel's curated dashboard (GET /v1/dashboard/home): its category rules (which film and
     * series categories show, in what order), the shelf modules when the panel configures them, and
     * the curated shelves.
     */
    @Suppress("UNCHECKED_CAST")
    suspend fun loadCuratedCategories() {
        // The home request runs on IO. Rules, states and modules are taken only if the fragment is
        // still added and its view exists.
        val home = withContext(Dispatchers.IO) { DashboardHomeFetcher(this@DashboardFragment, null).invokeSuspend(Unit) } as HomeResult
        if (!isAdded || view == null) return
        categoryRules = home.categoryRules as Map<String, CategoryRule>
        // Category rules become "type:id" → enabled, which reloadCategories and isCategoryVisible
        // read.
        categoryStates = categoryRules.mapValues { it.value.enabled }
        // The rows follow the modules while the panel configures them (hasFocusOverride)
        hasFocusOverride = home.moduleConfigurationEnabled
        // Modules replace genreList only while the panel configures them; otherwise the previous
        // list stays.
        if (hasFocusOverride) genreList = home.modules as List<DashboardModule>
        if (home.sections.isNotEmpty()) loadSections(ArrayList(home.sections as List<Shelf>))
    }

    /**
     * Resolves the curated sections' film and series ids against the disk snapshots, drops stale
     * results, and appends each section with at least one allowed, known item to movieItems. A
     * "weekly_film" section becomes the hero instead of a row.
     */
    suspend fun loadSections(withSeries: ArrayList<Shelf>) {
        val creds = credentials() ?: return
        val targetView = view ?: return
        val ctx = requireContext().applicationContext
        val allFetched = withSeries
            .flatMap { it.items }

        val movieIds = allFetched
            .filter { it.type == "movie" }.mapTo(HashSet()) { it.id }
        val movieMap: Map<Int, Film> =
            if (movieIds.isEmpty()) emptyMap()
            else {
                val movs = readCachedFilms(ctx, creds, movieIds)
                movs.associateBy { it.streamId }
            }

        val tvIds = allFetched
            .filter { it.type == "series" }.mapTo(HashSet()) { it.id }
        val tvMap: Map<Int, Series> =
            if (tvIds.isEmpty()) emptyMap()
            else {
                // The snapshot reader matches the ids as strings.
                val shows = VodCatalogDiskCache.readSeries(ctx, creds.serverUrl, creds.username, tvIds.mapTo(HashSet()) { it.toString() })
                shows.associateBy { it.seriesId }
            }

        // Stale-response guard: token degisti / view yok ediliyor mu?
        if (getView() !== targetView ||
            PairingCredentialStore.loadCredentials(ctx) != creds) return

        for (section in withSeries) {
            // An adult section title skips the whole section.
            if (ContentPolicy.isAdultText(section.title)) continue

            val rawItems = section.items
            val filtered = rawItems.filter { isItemAllowed(it) }

            // Items without details in the snapshot are dropped; each card is rebuilt from the
            // snapshot's data.
            val sectionItems = filtered.mapNotNull { item ->
                when (item.type) {
                    "movie" -> {
                        val d = movieMap[item.id] ?: return@mapNotNull null
                        MediaItem2(
                            id = d.streamId, type = "movie",
                            name = d.title, cover = d.streamIcon,
                            backdrop = d.backdrop, plot = d.plot,
                            rating = d.rating, releaseDate = d.releaseDate,
                            tmdbId = d.tmdbId, film = d
                        )
                    }
                    else -> {
                        val d = tvMap[item.id] ?: return@mapNotNull null
                        MediaItem2(
                            id = d.seriesId, type = "series",
                            name = d.name, cover = d.cover,
                            backdrop = d.backdropPath?.firstOrNull() as String?, plot = d.plot,
                            rating = d.rating, tmdbId = d.tmdbId,
                            series = d
                        )
                    }
                }
            }
            val key = section.key
            // An empty section is removed from removedKeys, so addUnseenItems may offer it again
            // later.
            if (sectionItems.isEmpty()) {
                removedKeys.remove(key)
                continue
            }
            // Yarisan: ayni bolum zaten eklendiyse atla.
            if (movieItems.any { it.key == key }) continue
            movieItems = movieItems + Shelf.withItems(section, sectionItems)

            if (key == "weekly_film") {
                // Haftanin filmi -> ilk satir hero.
                selectedItem = sectionItems.first()
                hasPlayed = true
                adapter.notifyItemChanged(0)
                loadTrailer()
            } else {
                // Inserted position = 1 + featured + 1 + non-weekly movie rows − 1, which is the
                // last movie row. With 2 featured rows and this as the third movie row: 1 + 2 + 1
                // + 3 − 1 = 6.
                adapter.notifyItemInserted(
                    1 + featuredItems.size + 1 +
                            movieItems.count { it.key != "weekly_film" } - 1
                )
            }
        }
    }

    /**
     * Scroll to item at (sectionPos, cardPos).
     */
    fun scrollToItem(sectionPos: Int, cardPos: Int): Boolean {
        // Records the anchor and tries to focus card cardPos in adapter row sectionPos. If the row
        // is not laid out, it scrolls it to 210 dp from the top and posts a retry task. Returns
        // false only for a position outside the adapter.
        if (sectionPos < 0 || sectionPos >= adapter.itemCount) return false
        // Positions 0 and 1 have no row key, so sectionPos − 2 indexes the merged row list; the
        // hero and panel get a null key.
        val rowKey = (featuredItems + movieItems.filter { it.key != "weekly_film" } + categoryRows)
            .getOrNull(sectionPos - 2)?.key
        val focusInfo = DashboardFocusAnchor(
            rowKey,
            sectionPos,
            cardPos
        )
        gridHelper = focusInfo
        // The new sequence number goes to the retry task.
        val seq = ++scrollPosition

        if (focusItemAt(this, cardPos, focusInfo)) return true

        val lm = recyclerView.layoutManager as? LinearLayoutManager
        lm?.scrollToPositionWithOffset(sectionPos, dpToPx(210))

        recyclerView.postOnAnimation(
            ScrollRetryTask2(this, seq, 8, cardPos, focusInfo)
        )
        return true
    }

    /**
     * Scroll RecyclerView to the very top of the dashboard.
     */
    fun scrollToTop(): Boolean {
        // Counted before any early return, so even a refused call ends forced category loading.
        retryCount++
        isTrailerShown = false
        if (!isAdded || view == null || !this::recyclerView.isInitialized) return false
        // Needs at least the hero and the panel in the adapter.
        if (!this::adapter.isInitialized || adapter.itemCount < 2) return false
        val lm = recyclerView.layoutManager as? LinearLayoutManager ?: return false

        scrollPosition++
        isLocked = false
        gridHelper = DashboardFocusAnchor(null, 1, 0)
        hidePlayer()

        recyclerView.stopScroll()
        lm.scrollToPositionWithOffset(0, 0)

        // On TV focus is cleared; other devices post the featured-row focus retry for the next
        // frame.
        if (!isNotTelevision()) {
            recyclerView.clearFocus()
        } else {
            recyclerView.postOnAnimation(ViewAction(23, this, lm))
        }
        return true
    }

    /** Aktif film haritasi: detay gorunurse kategori haritasi, degilse varsayilan. */
    fun activeMovieCategories(): Map<Int, String>? =
        if (isDetailVisible) movieCategories else defaultMovieIds

    /** Aktif dizi haritasi: diziler yuklendiyse kategori haritasi, degilse onbellek. */
    fun activeSeriesCategories(): Map<Int, String>? =
        if (seriesLoaded) seriesCategories else cacheMap

    /**
     * Returns the lazily read credentials; they are not read again when the stored account changes
     * later.
     */
    fun credentials(): Credentials? = paginator.value

    /** The card last focused in the row at adapter [position] (saved on vertical moves), else 0. */
    fun savedColumnFor(position: Int): Int = getSectionKeys().getOrNull(position - 2)?.let { savedColumns[it] } ?: 0

    /** Puts focus back on the last focused card (gridHelper), else on a shown row. */
    fun restoreFocus() {
        val anchor = gridHelper
        // scrollToItem fails only for an out-of-range row, so the fallback runs mainly when no
        // anchor exists.
        if (anchor == null || !scrollToItem(anchor.row, anchor.card)) focusFallback()
    }

    /** Focuses the first shown shelf row at its saved column; false when none is laid out. */
    fun focusFallback(): Boolean {
        // Children are scanned in layout order, so the topmost laid-out shelf row that accepts
        // focus wins.
        for (i in 0 until recyclerView.childCount) {
            val holder = recyclerView.getChildViewHolder(recyclerView.getChildAt(i)) as? ChannelViewHolder3 ?: continue
            if (holder.focusItem(savedColumnFor(holder.bindingAdapterPosition), false)) return true
        }
        return false
    }

    /** The menu row took focus: the anchor moves there and the trailer closes, as in scrollToTop. */
    fun onFeaturedRowFocused() {
        // Moves the anchor to the panel's first cell and collapses the preview, as scrollToTop
        // does.
        gridHelper = DashboardFocusAnchor(null, 1, 0)
        hidePlayer()
    }

    /** The "default" theme, which has no theme pack. */
    fun isDefaultTheme(): Boolean = context?.let { ThemePackUpdater.themeKey(it) == "default" } ?: true

    /**
     * True when at least one row exists after the hero and the panel.
     */
    fun hasRows(): Boolean = !getSectionKeys().isEmpty()

    /**
     * Handles D-pad presses for the list. Down from the hero goes to the panel. Inside the panel,
     * up and down move between its two rows or leave it. In a shelf row, left and right move
     * between cards, and right may page in more items. Up and down move rows, restoring each row's
     * saved column. Returns true when the key is consumed.
     */
    fun handleDpadKey(event: KeyEvent): Boolean {
        val previousFocus = if (::recyclerView.isInitialized) recyclerView.findFocus() else null
        var direction = 1
        var handled = false
        if (event.action == KeyEvent.ACTION_DOWN && ::adapter.isInitialized && ::recyclerView.isInitialized) {
            val keyCode = event.keyCode
            if (keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN ||
                keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT
            ) {
                // Any key except down counts as navigation and marks the screen as touched; down
                // counts only when another row follows it.
                if (keyCode != KeyEvent.KEYCODE_DPAD_DOWN) {
                    navigationCount++
                    untouched = false
                }
                val header = recyclerView.findViewHolderForAdapterPosition(0) as? HeroViewHolder
                // While the hero panel has focus every D-pad key is consumed; only down acts,
                // moving to the panel's first cell.
                if (header != null && header.panel.hasFocus()) {
                    if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                        scrollToItem(1, 0)
                    }
                    handled = true
                } else {
                    val focused = recyclerView.findFocus()
                    val holder = if (focused != null) recyclerView.findContainingViewHolder(focused) else null
                    // Focus on nothing navigable, or on a row without a focused cell, is moved
                    // back to a row.
                    if (holder == null || holder.bindingAdapterPosition == RecyclerView.NO_POSITION ||
                        (holder is ChannelViewHolder3 && holder.focusedIndex() == null) ||
                        (holder is NavigationPanel && holder.getFocusedPosition() == null)
                    ) {
                        // Focus is on nothing that can navigate; put it back on a row
                        restoreFocus()
                        handled = true
                    } else if (holder is NavigationPanel) {
                        val cell = holder.getFocusedPosition()
                        if (cell != null) {
                            val row = cell.first
                            val column = cell.second
                            lastFocus = DashboardFocusAnchor(null, 1, row)
                            handled = when (keyCode) {
                                // Up from the panel's second row goes to its first row, with the
                                // column capped at 3; up from the first row goes to the hero.
                                KeyEvent.KEYCODE_DPAD_UP ->
                                    if (row == 1) holder.focusItem(0, column.coerceAtMost(3)) else scrollToItem(0, 0)
                                KeyEvent.KEYCODE_DPAD_LEFT -> {
                                    holder.focusItem(row, column - 1)
                                    true
                                }
                                KeyEvent.KEYCODE_DPAD_RIGHT -> {
                                    holder.focusItem(row, column + 1)
                                    true
                                }
                                else ->
                                    if (row == 0) holder.focusItem(1, column) else scrollToItem(2, 0) || focusFallback()
                            }
                        }
                    } else if (holder is ChannelViewHolder3) {
                        val index = holder.focusedIndex()
                        if (index != null) {
                            // Vertical moves save the column, so returning to this row resumes at
                            // the same card.
                            if (keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                                val key = holder.rowKey
                                if (key != null) {
                                    savedColumns[key] = index
                                }
                            }
                            handled = when (keyCode) {
                                KeyEvent.KEYCODE_DPAD_UP -> {
                                    // Up from the first shelf row goes to the panel's second row,
                                    // column 1.
                                    if (holder.bindingAdapterPosition == 2) {
                                        scrollToItem(1, 1)
                                    } else {
                                        val target = holder.bindingAdapterPosition - 1
                                        scrollToItem(target, savedColumnFor(target))
                                    }
                                }
                                KeyEvent.KEYCODE_DPAD_LEFT -> holder.focusItem((index - 1).coerceAtLeast(0), false)
                                KeyEvent.KEYCODE_DPAD_RIGHT -> {
                                    // Near the end of the loaded items: fetch or append the next page
                                    val loadedCount = holder.rowAdapter?.items?.size ?: 0
                                    // Paging starts within 5 cards of the loaded end: with 18
                                    // loaded, focus at index 13 or beyond triggers it.
                                    if (index >= loadedCount - 5) {
                                        val nextIndex = index + 1
                                        if (isResumed && isVisible) {
                                            val key = holder.rowKey
                                            if (key != null) {
                                                val shownCount = holder.rowAdapter?.items?.size ?: 0
                                                // In-memory items win over the cache; without
                                                // either, the server total in countCache decides
                                                // whether more exist, and with no total nothing is
                                                // loaded.
                                                val items = loadedPages[key] as List<Any?>? ?: itemCache[key]
                                                // Example: with 18 shown and 60 in loadedPages, the
                                                // next page is appended at once. With only a
                                                // countCache total of 60, the category is fetched
                                                // instead.
                                                val totalCount = items?.size ?: countCache[key]
                                                if (totalCount != null && shownCount < totalCount) {
                                                    // The target card is not shown yet, so it is stored
                                                    // for updateRowItems to focus once the page arrives.
                                                    if (nextIndex >= shownCount) {
                                                        channelCache[key] = nextIndex
                                                    }
                                                    if (items != null) {
                                                        @Suppress("UNCHECKED_CAST")
                                                        updateRowItems(key, items as List<MediaItem2>)
                                                    } else if (downloadedIds.add(key)) {
                                                        // Only category rows can be fetched:
                                                        // "movie_category_12" loads type "movie", category
                                                        // "12". Other keys are released at once, so they can
                                                        // be tried again.
                                                        val type = when {
                                                            key.startsWith("movie_category_") -> "movie"
                                                            key.startsWith("series_category_") -> "series"
                                                            else -> null
                                                        }
                                                        if (type == null) {
                                                            downloadedIds.remove(key)
                                                        } else {
                                                            val categoryId = key.substringAfter("_category_")
                                                            val rootView = view
                                                            val session = sessionId
                                                            if (rootView != null) viewLifecycleOwner.lifecycleScope.launch {
                                                                loadCategoryData(type, categoryId, rootView, session, key)
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    // Focus is asked to move right whether or not a page was
                                    // requested.
                                    holder.focusItem(index + 1, false)
                                }
                                else -> {
                                    val next = holder.bindingAdapterPosition + 1
                                    if (next < adapter.itemCount) {
                                        navigationCount++
                                        untouched = false
                                    }
                                    if (scrollToItem(next, savedColumnFor(next)) || focusFallback()) {
                                        true
                                    } else {
                                        // No row below: the edge is logged and the key still
                                        // consumed.
                                        DashboardLogger.logEdge(
                                            requireContext(), "end_of_dashboard", holder.bindingAdapterPosition,
                                            adapter.itemCount, 0
                                        )
                                        true
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        if (handled && ::recyclerView.isInitialized) {
            direction = when (event.keyCode) {
                KeyEvent.KEYCODE_DPAD_UP -> 2
                KeyEvent.KEYCODE_DPAD_LEFT -> 1
                KeyEvent.KEYCODE_DPAD_RIGHT -> 3
                else -> 4
            }
            recyclerView.postOnAnimation {
                // A move that left focus where it was lost puts it back on a row.
                if (isAdded && recyclerView.findFocus() == null && previousFocus != null) restoreFocus()
            }
        }
        return handled
    }

    /**
     * True when focus sits on something navigable: the hero panel, a panel cell, or a card in a
     * bound shelf row.
     */
    fun hasFocusedItem(): Boolean {
        val focused = recyclerView.findFocus() ?: return false
        return when (val holder = recyclerView.findContainingViewHolder(focused)) {
            is HeroViewHolder -> holder.panel.hasFocus()
            is NavigationPanel -> holder.getFocusedPosition() != null
            is ChannelViewHolder3 ->
                holder.bindingAdapterPosition != RecyclerView.NO_POSITION && holder.focusedIndex() != null
            else -> false
        }
    }

    /**
     * Collapses the preview: releases the player and its tasks, sets height 0, drops the list clip
     * and shows the hero's backdrop again. When the preview is already GONE, only pendingPlayback
     * is cleared.
     */
    fun hidePlayer() {
        pendingPlayback = null
        val playerContainer = playerContainer
        if (playerContainer != null && playerContainer.visibility != View.GONE) {
            playerGeneration++
            releasePlayer()
            playerContainer.visibility = View.GONE
            val params = playerContainer.layoutParams as FrameLayout.LayoutParams
            params.height = 0
            playerContainer.layoutParams = params
            playingKey = null
            recyclerView.clipBounds = null
            val media = selectedMedia
            updateBackdrop(media?.backdrop, media?.title ?: "")
        }
    }

    /**
     * A category shows when reloadCategories listed it, its rule is missing or enabled, and it is
     * a known, non-hidden category. For films the parental VOD set applies only while
     * "parental_control_enabled" (default true) is on. For series the parental series set always
     * applies.
     */
    fun isCategoryVisible(type: String, categoryId: String): Boolean {
        var visible = false
        if (availableCategoryKeys.contains(type + "_category_" + categoryId)) {
            val state = categoryStates["$type:$categoryId"]
            if (state == null || state) {
                val context = context ?: return false
                val parental = HiddenCategoryManager.getInstance(context)
                if (if (type == "movie") {
                        movieIds.contains(categoryId) && !hiddenMovieCategories.contains(categoryId) &&
                            (if (!parental.prefs.getBoolean("parental_control_enabled", true)) true
                            else !parental.vodSet.contains(categoryId))
                    } else {
                        type == "series" && seriesIds.contains(categoryId) &&
                            !hiddenSeriesCategories.contains(categoryId) && !parental.seriesSet.contains(categoryId)
                    }
                ) {
                    visible = true
                }
            }
        }
        return visible
    }

    /**
     * Label of at most two lines with an end ellipsis; textSize is in sp.
     */
    fun createLabel(textSize: Float, color: Int, text: String): TextView {
        val view = TextView(requireContext())
        view.text = text
        view.textSize = textSize
        view.setTextColor(color)
        view.maxLines = 2
        view.ellipsize = TextUtils.TruncateAt.END
        return view
    }

    /** The catalogue loaders' name for reloadCategories with the pair they hold. */
    suspend fun loadCategories(selection: SelectedItem<List<Category>, List<Category>>) = reloadCategories(selection)

    /**
     * Loads, or takes, the film and series category lists, caches them on IO and rebuilds the
     * allowed and adult id sets. It then filters and sorts the visible categories and drops rows
     * of categories that disappeared. The missing categories are queued, alternating film and
     * series, for loadNextCategory.
     */
    suspend fun reloadCategories(preloaded: SelectedItem<List<Category>, List<Category>>?) {
        val account = credentials() ?: return
        val appContext = requireContext().applicationContext
        // Both lists are read from the panel only when no preloaded pair is passed in.
        val result = preloaded ?: SelectedItem(
            LiveTvCategoryRepository.loadPanelCategories(appContext, "get_vod_categories"),
            LiveTvCategoryRepository.loadPanelCategories(appContext, "get_series_categories")
        )
        if (!isAdded || view == null) return
        categoryLists = result
        withContext(Dispatchers.IO) {
            DataCacheManager.INSTANCE.saveVodCategories(appContext, account.username, account.serverUrl, result.first)
            DataCacheManager.INSTANCE.saveSeriesCategories(appContext, account.username, account.serverUrl, result.second)
        }
        buildDiffs(result)
        val parental = HiddenCategoryManager.getInstance(appContext)

        // A visible film category has a unique, non-blank id, is not parental-hidden while
        // parental control is on, is not hidden by the user, and is not disabled by a rule.
        val movies = result.first.distinctBy { it.id }.filter { category ->
            !category.id.isBlank() &&
                (if (!parental.prefs.getBoolean("parental_control_enabled", true)) true
                else !parental.vodSet.contains(category.id)) &&
                !hiddenMovieCategories.contains(category.id) &&
                categoryStates["movie:" + category.id] != false
        }.sortedWith(CategoryComparator(this, 0))

        val series = result.second.distinctBy { it.id }.filter { category ->
            !category.id.isBlank() && !parental.seriesSet.contains(category.id) &&
                !hiddenSeriesCategories.contains(category.id) &&
                categoryStates["series:" + category.id] != false
        }.sortedWith(CategoryComparator(this, 1))

        val available = movies.map { "movie_category_" + it.id }.toSet() + series.map { "series_category_" + it.id }
        availableCategoryKeys = available

        // Drop rows whose category is no longer available
        val keptRows = categoryRows.filter { available.contains(it.key) }
        if (keptRows != categoryRows) {
            // Category rows start after the featured rows, two fixed rows and every movie row except
            // "weekly_film"; with 1 featured row and 3 movie rows, one of them "weekly_film", category
            // row 0 sits at adapter position 5.
            val firstRowPosition = featuredItems.size + 2 + movieItems.count { it.key != "weekly_film" }
            val removed = categoryRows.indices.filter { !available.contains(categoryRows[it].key) }
            categoryRows = keptRows
            // Notified from the highest removed index down, so each lower position still refers to
            // the row it named before.
            for (index in removed.asReversed()) {
                adapter.notifyItemRemoved(index + firstRowPosition)
            }
        }

        // Rows already shown and the category currently loading are not queued again.
        val activeKeys = categoryRows.map { it.key }.toSet() + listOfNotNull(currentCategoryKey)
        pendingActions.clear()
        val count = maxOf(movies.size, series.size)
        // Interleaving: films [a, b] and series [x] give the queue movie a, series x, movie b.
        for (i in 0 until count) {
            val movie = movies.getOrNull(i)
            if (movie != null && !activeKeys.contains("movie_category_" + movie.id)) {
                pendingActions.addLast("movie" to movie)
            }
            val show = series.getOrNull(i)
            if (show != null && !activeKeys.contains("series_category_" + show.id)) {
                pendingActions.addLast("series" to show)
            }
        }
        loadNextCategory(untouched || categoryRows.isEmpty())
    }

    /** Films and series have trailers; a channel or a card the settings hide has none. */
    fun canPlayTrailer(item: MediaItem2): Boolean = item.type != "channel" && isItemAllowed(item)

    /**
     * Looks up a trailer key for the hero when it can have a trailer and has no videoKey, keyed by
     * (id, sessionId, type, title). Any other case cancels a running lookup. Only the latest
     * lookup may write its result.
     */
    fun loadTrailer() {
        val rootView = view ?: return
        val media = selectedMedia ?: return
        val scope = viewLifecycleOwner.lifecycleScope
        // The lookup asks the card's details for the trailer key.
        val lookup: suspend () -> String? = { loadCardData(media)?.trailerKey }
        val current = selectedMedia
        if (current != null && canPlayTrailer(current)) {
            val videoKey = current.videoKey
            if (videoKey == null || videoKey.isBlank()) {
                val title = current.title
                if (!title.isBlank()) {
                    val request = listOf(current.id, sessionId, current.type, title)
                    // Same request already running
                    if (trailerRequest == request) {
                        val job = trailerJob
                        // An identical request whose job is still active is left running.
                        if (job != null && job.isActive) {
                            return
                        }
                    }
                    val job = trailerJob
                    trailerToken = null
                    trailerRequest = null
                    trailerJob = null
                    job?.cancel()
                    val token = Any()
                    trailerRequest = request
                    trailerToken = token
                    // Started lazily and only after the job, request and token are stored, so even
                    // a coroutine that runs at once sees its own state in the fields.
                    trailerJob = scope.launch(start = CoroutineStart.LAZY) {
                        val key = lookup()
                        // A key found for the selection still shown goes into the hero's item.
                        if (trailerToken === token && view === rootView && selectedItem == current) {
                            if (!key.isNullOrBlank()) {
                                // The copy carries the found key, and the hero row is rebound with
                                // it.
                                selectedItem = current.copy(trailer = key)
                                adapter.notifyItemChanged(0)
                            }
                            trailerToken = null
                            trailerRequest = null
                            trailerJob = null
                        }
                    }.also { it.start() }
                    return
                }
            }
        }
        // No lookup applies to the current hero, so any pending one is cancelled.
        val job = trailerJob
        trailerToken = null
        trailerRequest = null
        trailerJob = null
        job?.cancel()
    }

    /**
     * Called at the list end. Returns false when nothing is queued, nothing is loading and both
     * category maps exist. Otherwise it logs, turns on forced loading until the next scrollToTop
     * and tries to load a category at once.
     */
    fun handleEndOfList(): Boolean {
        val categoriesMissing = movieCategories == null || seriesCategories == null
        if (pendingActions.isEmpty() && !isLoading2 && !categoriesMissing) return false

        val ctx = requireContext()
        DashboardLogger.logEdge(ctx, "end_navigation", adapter.itemCount - 1, adapter.itemCount, pendingActions.size)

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
        if (currentIndex != retryCount) isTrailerShown = false
        // Needs a resumed, visible fragment and no load already in flight.
        if (!isResumed || !isVisible || isLoading2) return
        if (pendingActions.isEmpty() || !::adapter.isInitialized) return

        val lm = recyclerView.layoutManager as? LinearLayoutManager ?: return
        // Unforced loads wait until the last visible row is near the end: with 12 items, position
        // 10 or later.
        if (!force && lm.findLastVisibleItemPosition() < adapter.itemCount - 2) {
            return
        }

        // Takes the first queued entry whose type's catalogue applyData has published and removes
        // only that one. Entries ahead of it of the other type stay queued in their order. If none
        // match, nothing loads and the queue is unchanged.
        var nextPair: Pair<String, Category>? = null
        val iterator = pendingActions.iterator()
        while (iterator.hasNext()) {
            val candidate = iterator.next()
            if (if (candidate.first == "movie") isDetailVisible else seriesLoaded) {
                iterator.remove()
                nextPair = candidate
                break
            }
        }
        if (nextPair == null) {
            return
        }

        // The queue entry's type, "movie" or "series", is held in categoryId.
        val categoryId = nextPair.first
        val category = nextPair.second

        currentCategory = "${categoryId}_category_${category.categoryId}"

        isLoading2 = true
        val mv = view
        val targetCols = columnCount
        val ctx = requireContext()

        val rank = adapter.itemCount - 1
        DashboardLogger.logEdge(ctx, "loading_$categoryId", rank, adapter.itemCount, pendingActions.size)

        viewLifecycleOwner.lifecycleScope.launch {
            // The category's items become the last row unless the screen changed meanwhile; the
            // flag is cleared either way so the next category can load.
            try {
                val session = credentials() ?: return@launch
                val items = fetchSectionData(session, categoryId, category.id)
                // An empty result or a screen change since the load started drops the row.
                if (mv == null || items.isEmpty() || !isActiveLoad(session, ctx, targetCols, this@DashboardFragment, mv)) return@launch
                // The key has the form "movie_category_ID", which reloadCategories and
                // handleDpadKey paging recognise; the row becomes the last adapter item.
                categoryRows = categoryRows + Shelf(items, false, "${categoryId}_category_${category.id}", category.name)
                adapter.notifyItemInserted(adapter.itemCount - 1)
            } finally {
                // Cleared in finally, so a failed or cancelled load does not block later ones.
                isLoading2 = false
            }
        }
    }

    /**
     * Returns true when a context is attached and the device is not a TV.
     * The TV detection result is cached in [AppHelper].
     */
    fun isTelevision(): Boolean = !isNotTelevision()

    /** Re-reads the favourite films and series whose hearts the cards show. */
    fun refreshFavorites() {
        val ctx = context ?: return
        // The favourite film stream ids and favourite series ids that the cards' hearts read.
        favoriteIds = FavoritesManager.MEMBER_FACTORIES.getManagerInstance(ctx).validFavorites.mapTo(HashSet()) { it.streamId }
        hiddenIds = SeriesFavoritesStore.getInstance(ctx).favorites.mapTo(HashSet()) { it.seriesId }
    }

    /**
     * Passed to the layout manager in onCreateView.
     */
    fun isDashboardHeaderFocused(): Boolean = isFirstRowFocused(this)

    fun isNotTelevision(): Boolean {
        // False on TV and also without a context. The detection result is stored in
        // AppHelper.cachedIsTelevision and reused on later calls.
        val ctx = context ?: return false
        // Detection runs once and is stored in AppHelper. A TV ui mode or any of the three TV or
        // leanback features counts as a TV.
        val isTV = AppHelper.cachedIsTelevision ?: run {
            val resources = ctx.resources
            val pm = ctx.packageManager
            val detected = (resources.configuration.uiMode and android.content.res.Configuration.UI_MODE_TYPE_MASK) == android.content.res.Configuration.UI_MODE_TYPE_TELEVISION ||
                    pm.hasSystemFeature(android.content.pm.PackageManager.FEATURE_TELEVISION) ||
                    pm.hasSystemFeature(android.content.pm.PackageManager.FEATURE_LEANBACK) ||
                    pm.hasSystemFeature(android.content.pm.PackageManager.FEATURE_LEANBACK_ONLY)
            detected.also { AppHelper.cachedIsTelevision = it }
        }
        return !isTV
    }

    fun restoreScrollPosition() {
        // Runs once: later calls return until scrollToTop clears isLocked.
        if (!isAdded || view == null || !::adapter.isInitialized || isLocked) return
        isLocked = true

        val mv = view
        activeTag = null
        val helper = gridHelper

        recyclerView.stopScroll()
        scrollToItem(helper!!.findPosition(getSectionKeys()), helper.card)

        val savedPos = scrollPosition

        // TaskRunnable3 runs 100 ms later with the view and the scroll sequence number captured
        // now.
        recyclerView.postDelayed(TaskRunnable3(this, mv, savedPos, 0, 2), 100L)
    }

    /**
     * Rebuilds the dashboard shelves from watch history, favorites and recent channels
     * and dispatches the differences to the adapter.
     */
    fun refreshDashboard() {
        val ctx = requireContext()
        val currentFeatured = featuredItems
        // Snapshot of the current rows from adapter position 2, used for the diff below.
        val oldMoviePreviewCombined = currentFeatured + movieItems.filter { it.key != "weekly_film" } + categoryRows
        val previousSelectedItem = selectedItem

        // 1. Watched Movies
        @Suppress("UNCHECKED_CAST")
        val allWatched = MediaStateManager.getOrCreate(ctx).getUnwatchedMovies() as List<WatchedMovie>
        // Watched films must be significantly watched and in an allowed, non-adult category. At
        // most 20 are kept, and only those with details in selectedItems become cards.
        val watchedMovies = allWatched.filter { whv ->
            if (!whv.isSignificantlyWatched()) return@filter false
            val categoryId = activeMovieCategories()?.get(whv.movie.streamId)
            categoryId != null && !categoryId.isBlank() && movieIds.contains(categoryId) && !blockedMovieIds.contains(categoryId)
        }
        val limitedWatchedMovies = watchedMovies.take(20)

        val watchedMovieItems = limitedWatchedMovies.mapNotNull { whv ->
            val movie = selectedItems[whv.movie.streamId] ?: return@mapNotNull null
            MediaItem2(
                id = movie.streamId,
                type = "movie",
                name = movie.title,
                cover = movie.streamIcon,
                rating = movie.rating,
                genre = movie.genre,
                plot = movie.plot,
                watchProgress = whv.getWatchProgress(),
                film = movie,
                requiresPassword = true
            )
        }

        // 2. Watched Series
        val sHistory = Histogram.swatchPool.provideCacheStore(ctx).getSignificantSeries()
        // Up to 10 distinct (series id, last episode id) pairs of series whose details are loaded
        // feed the episode label job.
        val freshEpisodes = sHistory
            .asSequence()
            .filter { cardCache.containsKey(it.series.seriesId) }
            .mapNotNull { ws -> ws.lastWatchedEpisodeId?.let { episodeId -> ws.series.seriesId to episodeId } }
            .distinct()
            .take(10)
            .toList()
        val startedAt = SystemClock.elapsedRealtime()
        // The job is not restarted when the pairs are unchanged and either there are none, a job
        // is running, or the last start was under two minutes ago. The same list 90 s after a
        // finished job therefore counts as up to date.
        val upToDate = freshEpisodes == episodes &&
                (freshEpisodes.isEmpty() || refreshJob?.isActive == true || startedAt - lastSyncTime < 120_000L)
        if (!upToDate) {
            refreshJob?.cancel()
            episodes = freshEpisodes
            // Labels of episodes no longer listed are dropped.
            contentKeys.keys.retainAll(freshEpisodes.toSet())
            if (freshEpisodes.isNotEmpty()) {
                val session = credentials()
                if (session != null) {
                    lastSyncTime = startedAt
                    refreshJob = viewLifecycleOwner.lifecycleScope.launch {
                        HistoryLoadJob(this@DashboardFragment, session, freshEpisodes).run(this)
                    }
                }
            }
        }

        val watchedSeries = sHistory.filter { sw ->
            if (!sw.isSignificantlyWatched()) return@filter false
            val categoryId = activeSeriesCategories()?.get(sw.series.seriesId)
            categoryId != null && !categoryId.isBlank() && seriesIds.contains(categoryId) && !blockedSeries.contains(categoryId)
        }
        val watchedSeriesItems = watchedSeries.take(20).mapNotNull { sw ->
            val series = cardCache[sw.series.seriesId] ?: return@mapNotNull null
            val episodeId = sw.lastWatchedEpisodeId
            val epInfo = if (episodeId != null) sw.watchedEpisodes?.get(episodeId) else null
            val progressKey = episodeId?.let { contentKeys[series.seriesId to it] }
            // Progress shows only once the label job resolved a key for the episode and its
            // duration is known: 30 of 60 gives 0.5, clamped to 0..1.
            val watchProgress = if (progressKey != null && epInfo != null && epInfo.duration > 0L) {
                (epInfo.watchedTime.toFloat() / epInfo.duration).coerceIn(0f, 1f)
            } else null
            MediaItem2(
                id = series.seriesId,
                type = "series",
                name = series.name,
                cover = series.cover,
                rating = series.rating,
                genre = series.genre,
                plot = series.plot,
                watchProgress = watchProgress,
                trailer = progressKey,
                series = series,
                requiresPassword = true
            )
        }

        // 3. Recent Channels
        val channelPrefs = ctx.getSharedPreferences("recent_channels", Context.MODE_PRIVATE)
        val gson = Gson()
        val storedJson = channelPrefs.getString("recent_channels_list", null)
        var storedChannels: List<RecentChannel> = emptyList()
        // An unreadable stored list leaves the recent-channel shelf empty instead of failing the
        // refresh.
        if (storedJson != null) {
            try {
                val parsed: List<RecentChannel>? =
                    gson.fromJson(storedJson, object : TypeToken<List<RecentChannel>>() {}.type)
                if (parsed != null) {
                    storedChannels = parsed
                }
            } catch (e: Exception) {
            }
        }
        // Recent channels pass isChannelAllowed, so they appear only after loadUserData has set
        // the channel groups.
        val recentChannels = storedChannels.filter { isChannelAllowed(it.streamId, it.name, it.categoryId) }
        val limitedRecentChannels = recentChannels.take(10)
        val recentChannelItems = limitedRecentChannels.map {
            MediaItem2(
                id = it.streamId,
                type = "channel",
                name = it.name,
                cover = it.streamIcon,
                channel = Channel2(
                    0, it.name, "live", it.streamId, it.streamIcon, null, null,
                    it.categoryId, null, null, null, null, null, null
                )
            )
        }

        // 4. Favorite Movies
        val favoriteMovieList = FavoritesManager.MEMBER_FACTORIES.getManagerInstance(ctx).validFavorites
        favoriteIds = favoriteMovieList.mapTo(HashSet()) { it.streamId }
        val favoriteMovies = favoriteMovieList.filter { fav ->
            val categoryId = activeMovieCategories()?.get(fav.streamId)
            categoryId != null && !categoryId.isBlank() && movieIds.contains(categoryId) && !blockedMovieIds.contains(categoryId)
        }.take(20)
        val favoriteMovieItems = favoriteMovies.mapNotNull { fav ->
            val movie = selectedItems[fav.streamId] ?: return@mapNotNull null
            MediaItem2(
                id = movie.streamId,
                type = "movie",
                name = movie.title,
                cover = movie.streamIcon,
                rating = movie.rating,
                genre = movie.genre,
                plot = movie.plot,
                film = movie,
                requiresPassword = true
            )
        }

        // 5. Favorite Series
        val favoriteSeries = SeriesFavoritesStore.getInstance(ctx).favorites
        hiddenIds = when {
            isNotTelevision() -> favoriteSeries.mapTo(HashSet()) { it.seriesId }
            else -> emptySet()
        }
        val filteredFavoriteSeries = favoriteSeries
            .filter { fav ->
                val categoryId = activeSeriesCategories()?.get(fav.seriesId)
                categoryId != null && !categoryId.isBlank() && seriesIds.contains(categoryId) && !blockedSeries.contains(categoryId)
            }
            .take(20)
        val favoriteSeriesItems = filteredFavoriteSeries.mapNotNull { fav ->
            val s = cardCache[fav.seriesId] ?: return@mapNotNull null
            MediaItem2(
                id = s.seriesId,
                type = "series",
                name = s.name,
                cover = s.cover,
                rating = s.rating,
                genre = s.genre,
                plot = s.plot,
                series = s,
                requiresPassword = true
            )
        }

        // Shelf order: favourite films, favourite series, watched films, watched series, recent
        // channels; empty shelves are left out.
        val dashboardShelves = listOf(
            Shelf(favoriteMovieItems, true, "favorite_movies", getString(R.string.dashboard_favorite_movies)),
            Shelf(favoriteSeriesItems, true, "favorite_series", getString(R.string.dashboard_favorite_series)),
            Shelf(watchedMovieItems, true, "recent_movies", getString(R.string.dashboard_recent_movies)),
            Shelf(watchedSeriesItems, true, "recent_series", getString(R.string.dashboard_recent_series)),
            Shelf(recentChannelItems, true, "recent_channels", getString(R.string.dashboard_recent_channels))
        ).filter { it.items.isNotEmpty() }
        val newFeatured = dashboardShelves + seriesRows

        // A hero that became disallowed is replaced by the first watched film, else the first
        // favourite film; currentPage names the shelf it came from.
        if (previousSelectedItem != null && !isItemAllowed(previousSelectedItem)) {
            selectedItem = null
        }

        if (selectedItem == null) {
            selectedItem = watchedMovieItems.firstOrNull() ?: favoriteMovieItems.firstOrNull()
            currentPage = if (watchedMovieItems.isNotEmpty()) R.string.dashboard_recent_movies else R.string.dashboard_favorite_movies
        }

        // 7. Movies Section
        val mv = movieItems
        val currentMovieTabContent = mv.filter { it.key != "weekly_film" }
        val newMoviePreviewCombined = newFeatured + currentMovieTabContent + categoryRows

        // DiffUtil compares the old and new row lists from position 2 with move detection;
        // featuredItems is replaced just before the updates are dispatched.
        val diffResult = DiffUtil.calculateDiff(
            DiffCallback(oldMoviePreviewCombined, newMoviePreviewCombined, 2),
            true
        )
        featuredItems = newFeatured
        diffResult.dispatchUpdatesTo(adapter)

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

        // On non-TV devices the favourite badges of laid-out cards are refreshed directly.
        if (isNotTelevision()) {
            refreshNestedItems()
        }

        // The hero row is rebound when the hero item or any row changed.
        val fpChanged = newMoviePreviewCombined != oldMoviePreviewCombined
        if (previousSelectedItem != selectedItem || fpChanged) {
            adapter.notifyItemChanged(0)
        }

        // 8. Fetch Missing Details

        val favoriteMovieDetailIds = favoriteMovieList.asSequence()
            .map { it.streamId }
            .filter { id ->
                val categoryId = activeMovieCategories()?.get(id)
                categoryId != null && !categoryId.isBlank() && movieIds.contains(categoryId) && !blockedMovieIds.contains(categoryId)
            }
            .take(20)
        // The detail ids repeat the shelf filters on ids alone, up to 20 favourites and 20 watched
        // per type, so details are read for cards that could not be built yet.
        val watchedMovieDetailIds = allWatched.asSequence()
            .filter { it.isSignificantlyWatched() }
            .map { it.movie.streamId }
            .filter { id ->
                val categoryId = activeMovieCategories()?.get(id)
                categoryId != null && !categoryId.isBlank() && movieIds.contains(categoryId) && !blockedMovieIds.contains(categoryId)
            }
            .take(20)
        val movieDetailIds = (favoriteMovieDetailIds + watchedMovieDetailIds).toSet()

        val favoriteSeriesDetailIds = favoriteSeries.asSequence()
            .map { it.seriesId }
            .filter { id ->
                val categoryId = activeSeriesCategories()?.get(id)
                categoryId != null && !categoryId.isBlank() && seriesIds.contains(categoryId) && !blockedSeries.contains(categoryId)
            }
            .take(20)
        val watchedSeriesDetailIds = sHistory.asSequence()
            .filter { it.isSignificantlyWatched() }
            .map { it.series.seriesId }
            .filter { id ->
                val categoryId = activeSeriesCategories()?.get(id)
                categoryId != null && !categoryId.isBlank() && seriesIds.contains(categoryId) && !blockedSeries.contains(categoryId)
            }
            .take(20)
        val seriesDetailIds = (favoriteSeriesDetailIds + watchedSeriesDetailIds).toSet()

        // Detail reads start only for a catalogue already applied. Each map keeps just the needed
        // ids, and the scheduler receives them together with the staleness test and a disk
        // snapshot reader.
        if (isDetailVisible || seriesLoaded) {
            val appCtx = context?.applicationContext
            if (appCtx != null) {
                val session = credentials()
                if (session != null) {
                    val rootView = view
                    if (rootView != null) {
                        val targetCols = columnCount
                        val scope = viewLifecycleOwner.lifecycleScope
                        if (isDetailVisible) {
                            selectedItems.keys.retainAll(movieDetailIds)
                            val loadedMovieIds = selectedItems.keys.toSet()
                            movieSources.schedule(scope, movieDetailIds, loadedMovieIds,
                                { isActiveLoad(session, appCtx, targetCols, this, rootView) },
                                { ids -> readCachedFilms(appCtx, session, ids).associateBy { it.streamId } },
                                ViewStateFunction(this, 0)
                            )
                        }
                        if (seriesLoaded) {
                            cardCache.keys.retainAll(seriesDetailIds)
                            val loadedSeriesIds = cardCache.keys.toSet()
                            disposables.schedule(scope, seriesDetailIds, loadedSeriesIds,
                                { isActiveLoad(session, appCtx, targetCols, this, rootView) },
                                { ids -> VodCatalogDiskCache.readSeries(appCtx, session.serverUrl, session.username, ids.mapTo(HashSet()) { it.toString() }).associateBy { it.seriesId } },
                                ViewStateFunction(this, 1)
                            )
                        }
                    }
                }
            }
        }
        // Ends with the trailer lookup for the possibly new hero.
        loadTrailer()
    }

    /**
     * Updates the favourite badge of every card in every laid-out shelf row.
     */
    fun refreshNestedItems() {
        val recycler = recyclerView ?: return
        for (index in 0 until recycler.getChildCount()) {
            val child = recycler.getChildAt(index)
            val holder = recycler.getChildViewHolder(child)
            if (holder is ChannelViewHolder3) {
                val rowRecycler = holder.recyclerView
                for (i2 in 0 until rowRecycler.getChildCount()) {
                    val view2 = rowRecycler.getChildAt(i2)
                    val cardHolder = rowRecycler.getChildViewHolder(view2)
                    if (cardHolder is CardViewHolder) {
                        cardHolder.updateFavoriteVisibility()
                    }
                }
            }
        }
    }

    /**
     * Frees the images of the hero and the panel icons, and unpauses laid-out shelf rows.
     */
    fun releaseHolders() {
        val recycler = recyclerView
        if (recycler != null) {
            for (index in 0 until recycler.getChildCount()) {
                val child = recycler.getChildAt(index)
                val holder = recycler.getChildViewHolder(child)
                if (holder is HeroViewHolder) {
                    holder.clearImages()
                } else if (holder is NavigationPanel) {
                    holder.clearIcons()
                } else if (holder is ChannelViewHolder3) {
                    holder.setPaused(false)
                }
            }
        }
    }

    /**
     * Saved focus index for adapter position i. The row key comes from the bound holder, else from
     * the merged row list at i − 2; the result is 0 when nothing is stored.
     */
    fun findRowOffset(i: Int): Int {
        var key: String? = null
        val existingViewHolder = recyclerView!!.findViewHolderForAdapterPosition(i)
        val row = existingViewHolder as? ChannelViewHolder3
        val channelKey = row?.rowKey

        if (row != null && channelKey != null) {
            key = channelKey
        } else {
            // Rows keyed "weekly_film" are skipped here. The merged order (featured, then movies,
            // then categories) must match the adapter's row order, or offsets map to the wrong
            // row.
            val movieRows = movieItems.filter { section -> section.key != "weekly_film" }
            val mergedRows = featuredItems + movieRows + categoryRows

            // Section rows start after the first two adapter positions.
            val section = mergedRows.getOrNull(i - 2)
            if (section != null) {
                key = section.key
            }
        }

        if (key != null) {
            val num = channelCache[key]
            if (num != null) {
                return num
            }
        }
        return 0
    }

    /**
     * Lets the panel fetch missing icons and pauses every laid-out shelf row.
     */
    fun pauseHolders() {
        val recycler = recyclerView
        if (recycler != null) {
            for (index in 0 until recycler.getChildCount()) {
                val child = recycler.getChildAt(index)
                val holder = recycler.getChildViewHolder(child)
                if (holder is NavigationPanel) {
                    holder.loadMissingIcons()
                } else if (holder is ChannelViewHolder3) {
                    holder.setPaused(true)
                }
            }
        }
    }

    /** The TV back button's reset: the trailer stops and the list drops its clip and active row. */
    fun resetContent() {
        hidePlayer()
        recyclerView!!.setClipBounds(null)
        activeTag = null
    }

    /** One dashboard load (see the companion's loadDashboard); true when it loaded. */
    suspend fun loadDashboard(): Boolean = Companion.loadDashboard(this) == true

    /** The card details of [item] (see the companion's loadCardData). */
    suspend fun loadCardData(item: MediaItem2): SpotlightDetails? = Companion.loadCardData(this, item)

    /**
     * The cast is unchecked: the companion returns either an empty list or the loader's result.
     */
    @Suppress("UNCHECKED_CAST")
    suspend fun fetchSectionData(credentials: Credentials, type: String, id: String): List<MediaItem2> =
        Companion.fetchSectionData(this, credentials, type, id) as List<MediaItem2>

    suspend fun loadOptionalSection(name: String, loader: suspend () -> Unit) = Companion.loadOptionalSection(this, name, loader)

    /** The films of the account's "movies" snapshot whose stream ids are in [ids]. */
    @Suppress("UNCHECKED_CAST")
    suspend fun readCachedFilms(context: Context, session: Credentials, ids: Set<Int>): List<Film> = withContext(Dispatchers.IO) {
        // ensureActive is passed as the read's cancellation check, and only films whose stream id
        // is in ids are kept.
        VodCatalogDiskCache.loadFilteredList(context, "movies", session.serverUrl, session.username, Film::class.java, { ensureActive() }) {
            ids.contains((it as Film).streamId)
        } as List<Film>
    }

    /**
     * Like resetContent, then it scrolls a DashboardTopLayoutManager to the top and posts
     * ViewAction 3 for the next frame.
     */
    fun resetScroll() {
        hidePlayer()
        recyclerView!!.setClipBounds(null)
        activeTag = null
        val manager = recyclerView!!.getLayoutManager() as? DashboardTopLayoutManager
        if (manager != null) {
            val scrollable = recyclerView!!
            scrollable.stopScroll()
            manager.scrollToPositionWithOffset(0, 0)
            scrollable.postOnAnimation(ViewAction(3, scrollable, manager))
        }
    }

    fun scheduleReveal() {
        // TV returns here; on other devices the reveal action is posted once for the fragment's
        // life.
        if (!isNotTelevision()) return
        if (recyclerView == null || hasFocus) return
        hasFocus = true
        val view = view
        val runnable = ViewAction(22, this, view)
        recyclerView!!.postOnAnimation(runnable)
    }

    /**
     * Bold 13 sp chip with a rounded translucent background, an accent stroke at alpha 190, 10 dp
     * horizontal and 4 dp vertical padding.
     */
    fun createGenreChip(context: Context): TextView {
        val view = createLabel(13f, -1, "")!!
        view.setTypeface(view.getTypeface(), 1)

        val drawable = GradientDrawable().apply {
            setColor(-619635924)
            cornerRadius = dpToPx(8).toFloat()
            setStroke(dpToPx(1), ColorUtils.withAlpha(AppHelper.getAccentColor(context), 190))
        }
        view.background = drawable

        val dp4 = dpToPx(10)
        val dp2 = dpToPx(4)
        view.setPadding(dp4, dp2, dp4, dp2)
        return view
    }

    /**
     * Repaints the dashboard background for a new image. Repeats of the same seed and url are
     * skipped and the previous colour extraction is cancelled. The background fades at once to a
     * tint derived from the seed, then a Glide bitmap load starts whose DominantColorTarget
     * supplies the image's colour.
     */
    fun updateBackdrop(imageUrl: String?, seed: String) {
        val key = StringUtils.concat(seed, "|", imageUrl ?: "")
        if (backdropKey == key || emptyView == null) return
        backdropKey = key

        val filterState = filterState
        if (filterState != null) {
            Glide.with(this).clear(filterState)
        }
        this.filterState = null

        // Fallback tint derived from the seed's hash until the image colour is known.
        val color = Color.HSVToColor(floatArrayOf((seed.hashCode().toLong() and Int.MAX_VALUE.toLong()).rem(360L).toFloat(), 0.45f, 0.23f))
        animateBackground(color)

        if (imageUrl != null && !StringUtils3.isBlank(imageUrl)) {
            val target = DominantColorTarget(this, key)
            this.filterState = target

            val request = Glide.with(this).asBitmap().load(imageUrl)
            request.into(target)
        }
    }

    /**
     * Fills director_placeholder by replacing "..." with the name. A null or blank name empties
     * the line, and the visibility then becomes GONE (8) instead of VISIBLE (0).
     */
    fun setDirector(director: String?) {
        val footer = footerView
        var formattedText = director?.takeIf { !StringUtils3.isBlank(it) }
            ?.let { text ->
                StringUtils3.replace(
                    getString(R.string.director_placeholder),
                    false,
                    "...",
                    text
                )
            }
            ?: ""
        footer!!.text = formattedText

        val footerText = footerView!!.text
        footerView!!.visibility =
            (footerText == null || StringUtils3.isBlank(footerText)).let { isBlank -> if (isBlank) 8 else 0 }
    }

    /**
     * Shows season and episode counts for a series only when the details give positive numbers.
     * Each chip hides on its own, and the row hides when both are missing.
     */
    fun bindSeasonInfo(item: MediaItem2, info: SpotlightDetails?) {
        val seasonCount = info?.seasonCount?.takeIf { it > 0 }
        val episodeCount = info?.episodeCount?.takeIf { it > 0 }

        castText!!.visibility = if (item.type == "series" && seasonCount != null) View.VISIBLE else View.GONE
        directorText!!.visibility = if (item.type == "series" && episodeCount != null) View.VISIBLE else View.GONE

        seasonCount?.let { castText!!.text = getString(R.string.seasons_count, it) }
        episodeCount?.let { directorText!!.text = getString(R.string.episodes_count, it) }

        val isSeries = item.type == "series"
        contentLayout!!.visibility = if (isSeries && (seasonCount != null || episodeCount != null)) View.VISIBLE else View.GONE
    }

    fun loadPoster(i: Int, url: String?) {
        if (url == null || StringUtils3.isBlank(url)) return
        // A call from an older bindItem (hideCount changed) or while the fragment is not resumed
        // is ignored.
        if (!isAdded || hideCount != i || !isResumed) return
        if (!playerContainer!!.isAttachedToWindow) return

        // A snapshot of the current poster serves as placeholder and error image, so the old
        // picture stays until the new one cross-fades in over 500 ms.
        val snap = createSnapshot(posterView!!, 480, 270)
        Glide.with(this).load(url)
            .override(1280, 720)
            .format(DecodeFormat.PREFER_ARGB_8888)
            .placeholder(snap)
            .error(snap)
            .transition(DrawableTransitionOptions.withCrossFade(500))
            .into(posterView!!)
    }

    /**
     * Joins rating, genre, date, duration and cast with "   ·   ", leaving out blanks; details win
     * over the item's own data. Example: rating "7,25" becomes "★ 7.3".
     */
    fun buildMetaLine(item: MediaItem2, info: SpotlightDetails?): String {
        val movieModel = item.film
        val seriesModel = item.series
        val addedTimestamp = movieModel?.added?.let { NumberParser.toIntOrNull(it) }
            ?: seriesModel?.getAdded()?.let { NumberParser.toIntOrNull(it) }

        // Date order: the details' date, then the release date, then the added time in seconds
        // formatted as yyyy-MM-dd. An added time of 0 or less is skipped.
        val infoDate = info?.date
            ?: (movieModel?.releaseDate ?: seriesModel?.getReleaseDate())
            ?: addedTimestamp?.takeIf { seconds -> seconds.toLong() > 0 }
                ?.let { seconds ->
                    SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
                        .format(Date(seconds.toLong() * 1000L))
                }

        val ratingString = info?.rating ?: item.rating
        val ratingFormatted = ratingString
            ?.let { DoubleParser.toDoubleOrNull(it.replace(',', '.')) }
            ?.takeIf { rating -> rating.toDouble() > 0.0 }
            ?.let { rating -> "★ ${String.format(Locale.US, "%.1f", rating.toDouble())}" }

        // Series get no duration.
        val durationRaw = if (item.type != "series") {
            info?.duration ?: movieModel?.duration
        } else null

        // An all-digit duration replaces "--" in the minute placeholder; other text, such as "1h
        // 35m", shows as is, and "0" is hidden.
        val duration = durationRaw
            ?.let { StringUtils2.trim(it).toString() }
            ?.takeIf { text -> !StringUtils3.isBlank(text) && text != "0" }
            ?.let { text ->
                if (text.all { it.isDigit() }) {
                    StringUtils3.replace(
                        getString(R.string.duration_minute_placeholder),
                        false,
                        "--",
                        text
                    )
                } else text
            }

        val genre = info?.genre ?: movieModel?.genre ?: seriesModel?.getGenre()

        val items = listOf(
            ratingFormatted,
            genre,
            infoDate,
            duration,
            item.cast
        ).filterNot { text -> text.isNullOrBlank() }

        return items.joinToString("   ·   ")
    }

    /**
     * Stops a running one-shot dashboard load (dashboardLoadJob). The refresh loop (loadJob) runs
     * only while the view is resumed and starts again on the next resume by itself.
     */
    fun abortDashboardLoad() {
        val job = dashboardLoadJob
        dashboardLoadJob = null
        job?.cancel()
    }

    /**
     * Bumps hideCount so posted preview tasks go stale, releases the player and stops the hero's
     * auto-rotation.
     */
    fun invalidateLoad() {
        hideCount++
        releasePlayer()
        val firstViewHolder = recyclerView?.findViewHolderForAdapterPosition(0)
        val heroHolder = firstViewHolder as? HeroViewHolder
        if (heroHolder != null) {
            heroHolder.container.removeCallbacks(heroHolder.autoRotateTask)
        }
    }

    /**
     * Removes the three posted preview tasks, then mutes, stops and releases the player, detaches
     * it from the view, resets the shade's alpha and hides the trailer frame. Does nothing before
     * onCreateView created the container.
     */
    fun releasePlayer() {
        val av = playerContainer ?: return
        adapter2?.let { av.removeCallbacks(it) }
        hideTask?.let { playerContainer!!.removeCallbacks(it) }
        pendingTask?.let { playerContainer!!.removeCallbacks(it) }
        adapter2 = null
        hideTask = null
        pendingTask = null
        player?.apply {
            volume = 0f
            playWhenReady = false
            stop()
            release()
        }
        player = null
        playerView!!.player = null
        val container = containerLayout
        controlsView?.alpha = 1f
        container!!.visibility = View.GONE
    }

    /**
     * Height from the list top down to the info panel's bottom, at least 200 dp and within the
     * list height. Example: container top 0, panel bottom 500 and list top 100 give 400 px, raised
     * to 200 dp when that is larger.
     */
    fun computeAvailableHeight(): Int {
        val top = dpToPx(200)
        val bottom = playerContainer!!.top + containerLayout2!!.bottom
        val height = maxOf(top, bottom - recyclerView!!.top)
        return height.coerceIn(0, recyclerView!!.height)
    }

    /**
     * On TV, once the list can scroll up, shows the hint while the panel row at position 1 lies
     * outside the list's clipped visible area; it is hidden otherwise.
     */
    fun updateHintVisibility() {
        val hint = hintDown ?: return
        var visibility = View.GONE
        if (!isNotTelevision()) {
            val recycler = recyclerView!!
            if (recycler.canScrollVertically(-1)) {
                val viewHolder = recycler.findViewHolderForAdapterPosition(1)
                // Shown unless the second row overlaps the list's visible, clipped area.
                var recyclerVisible = true
                if (viewHolder != null) {
                    val itemView = viewHolder.itemView
                    if (itemView != null) {
                        val itemRect = Rect()
                        val visibleRect = Rect()
                        // The clip rectangle is moved to screen coordinates before it is
                        // intersected with the list's visible rectangle; with no overlap, the
                        // visible area counts as empty.
                        if (itemView.getGlobalVisibleRect(itemRect) && recycler.getGlobalVisibleRect(visibleRect)) {
                            val clipBounds = recycler.clipBounds
                            if (clipBounds != null) {
                                val offset = IntArray(2).also {
                                    recycler.getLocationOnScreen(it)
                                }
                                val clipRect = Rect(clipBounds)
                                clipRect.offset(offset[0], offset[1])
                                if (!visibleRect.intersect(clipRect)) {
                                    visibleRect.setEmpty()
                                }
                            }
                            recyclerVisible = !Rect.intersects(itemRect, visibleRect)
                        }
                    }
                }
                visibility = if (recyclerVisible) View.VISIBLE else View.GONE
            }
        }
        hint.visibility = visibility
    }

    /**
     * Derives the allowed and adult category id sets for films and series from the two category
     * lists.
     */
    fun buildDiffs(selection: SelectedItem<List<Category>, List<Category>>) {
        movieIds = selection.first.mapTo(LinkedHashSet()) { it.id }
        seriesIds = selection.second.mapTo(LinkedHashSet()) { it.id }
        blockedMovieIds = AdultCategoryFilter.getAdultCategoryIds(ArrayList(selection.first))
        blockedSeries = AdultCategoryFilter.getAdultCategoryIds(ArrayList(selection.second))
        // The policy (ContentPolicy.isAdultCategory) knows the adult film categories too
        if (selection.first.isNotEmpty()) context?.let { ContentPolicy.saveAdultCategoryIds(it, blockedMovieIds) }
    }

    /**
     * Drops sections with an adult title, keeps only allowed items and drops sections left empty;
     * order is kept.
     */
    fun filterNonEmptySections(list: List<Shelf>): ArrayList<Shelf> {
        val arrayList = ArrayList<Shelf>()
        for (dashboardSection in list) {
            val filteredSection = if (ContentPolicy.isAdultText(dashboardSection.title)) {
                null
            } else {
                val items = dashboardSection.items.filter(::isItemAllowed)
                val section = Shelf.withItems(dashboardSection, items)
                if (items.isEmpty()) null else section
            }
            if (filteredSection != null) {
                arrayList.add(filteredSection)
            }
        }
        return arrayList
    }

    /**
     * Builds the view tree in code. A root with the theme colour, the gradient emptyView and an
     * overlay holds a frame with the collapsed preview (poster, trailer frame, scrims, info panel)
     * above the list. TV adds a back button and a clip listener; TV and other devices also differ
     * in paddings, text sizes and scrims.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        accentName = AppHelper.getAccentName(context)

        recyclerView = SafeRecyclerView(context, this).apply {
            layoutManager = DashboardLayoutManager(context, this@DashboardFragment, this@DashboardFragment::isDashboardHeaderFocused)
            setBackgroundColor(Color.TRANSPARENT)
            clipToPadding = false
            clipChildren = false
            descendantFocusability = ViewGroup.FOCUS_AFTER_DESCENDANTS
            // Side padding is 12 dp on TV and 20 dp elsewhere; bottom padding is 32 dp on TV and
            // 42% of the screen height elsewhere.
            setPadding(dpToPx(if (!isNotTelevision()) 12 else 20), dpToPx(5), dpToPx(if (!isNotTelevision()) 12 else 20), dpToPx(if (!isNotTelevision()) 32 else (resources.configuration.screenHeightDp * 0.42f).toInt()))
            // Item animations are off, so row inserts and changes redraw at once.
            itemAnimator = null
            addOnScrollListener(RecyclerScrollDispatcher(this@DashboardFragment, 1))
        }
        playerHiddenMargin = dpToPx(160)

        val playerContainer = FrameLayout(context).apply {
            visibility = View.GONE
            clipToOutline = false
            isFocusable = false
        }
        this.playerContainer = playerContainer

        posterView = ImageView(context).apply {
            scaleType = ImageView.ScaleType.CENTER_CROP
        }

        // TV inflates the trailer layout; other devices create a plain PlayerView. Both hide
        // controls and zoom the video.
        playerView = (if (!isNotTelevision()) {
            inflater.inflate(R.layout.view_phone_dashboard_trailer, playerContainer, false) as PlayerView
        } else PlayerView(context)).apply {
            useController = false
            resizeMode = AspectRatioFrameLayout.RESIZE_MODE_ZOOM
            isFocusable = false
        }
        playerContainer.addView(posterView, FrameLayout.LayoutParams(-1, -1))
        val isTV = !isNotTelevision()
        containerLayout = FrameLayout(context).apply {
            visibility = View.GONE
            clipChildren = true
            clipToPadding = true
            isFocusable = false
            
            addView(playerView, FrameLayout.LayoutParams(-1, -1))
            
            if (!isTV) {
                addView(View(context).apply {
                    background = GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, intArrayOf(-267973608, 1879510040, 134679576, 604441624))
                }, FrameLayout.LayoutParams(-1, -1))
            }
            
            addView(View(context).apply {
                background = GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, intArrayOf(1745292312, 461848, 461848, -2147021800))
            }, FrameLayout.LayoutParams(-1, -1))
        }
        val playerWidthDp = (resources.configuration.screenWidthDp * 0.64f).toInt()
        // The trailer frame takes 64% of the screen width on the end side.
        playerContainer.addView(containerLayout, FrameLayout.LayoutParams(dpToPx(playerWidthDp), -1, Gravity.END))

        if (!isTV) {
            playerContainer.addView(View(context).apply {
                background = GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, intArrayOf(-16315368, -603517928, 403115032, 461848))
            }, FrameLayout.LayoutParams(-1, -1))
        }

        controlsView = null
        if (!isTV) {
            val shade = View(context).apply {
                background = GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, intArrayOf(-351859688, 923208728, 461848, 461848))
            }
            controlsView = shade
            playerContainer.addView(shade, FrameLayout.LayoutParams(-1, -1))
        }

        playerContainer.addView(View(context).apply {
            background = GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, intArrayOf(671550488, 461848, 461848, 805768216, -16315368))
        }, FrameLayout.LayoutParams(-1, -1))
        val containerLayout2 = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.TOP
            setPadding(dpToPx(12), dpToPx(12), dpToPx(12), dpToPx(12))
            if (isTV) background = GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, intArrayOf(-653849576, -1291383784, 1711737880, 0))
        }
        this.containerLayout2 = containerLayout2
        titleView2 = createLabel(if (isTV) 20f else 27f, Color.WHITE, "").apply { setTypeface(typeface, Typeface.BOLD) }
        detailView = createLabel(if (isTV) 11f else 13f, -10086, "")
        contentLayout = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            visibility = View.GONE
            
            castText = createGenreChip(context)
            directorText = createGenreChip(context)
            
            addView(castText)
            addView(directorText, LinearLayout.LayoutParams(-2, -2).apply { leftMargin = dpToPx(7) })
        }
        descriptionView = createLabel(if (isTV) 12f else 14f, -2038545, "").apply { maxLines = 5 }
        footerView = createLabel(11f, -4208426, "").apply { maxLines = 1 }
        val textContentWidth = if (isTV) -1 else dpToPx(490)
        containerLayout2.apply {
            addView(titleView2, LinearLayout.LayoutParams(textContentWidth, -2))
            addView(detailView, LinearLayout.LayoutParams(textContentWidth, -2).apply { topMargin = dpToPx(8) })
            addView(contentLayout, LinearLayout.LayoutParams(-2, -2).apply { topMargin = dpToPx(7) })
            addView(descriptionView, LinearLayout.LayoutParams(textContentWidth, -2).apply { topMargin = dpToPx(7) })
            addView(footerView, LinearLayout.LayoutParams(textContentWidth, -2).apply { topMargin = dpToPx(7) })
        }
        playerContainer.addView(containerLayout2, FrameLayout.LayoutParams(-1, if (isTV) -1 else -2))
        
        if (!isTV) {
            containerLayout2.addOnLayoutChangeListener(ClipBoundsLayoutListener(this, 0))
        }
        if (isTV) {
            // Scrim placed just below the info panel and sized from the trailer frame on layout
            val container = playerContainer
            val frame = containerLayout
            val visibleMargin = dpToPx(88)
            val scrim = View(container.context).apply {
                background = GradientShadowDrawable(false)
                isFocusable = false
                isClickable = false
                importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
                visibility = View.GONE
            }
            // Centres the scrim on the trailer frame's start edge while the frame is shown.
            val placeScrim = {
                val shown = frame != null && frame.visibility == View.VISIBLE && frame.width > 0
                scrim.visibility = if (shown) View.VISIBLE else View.GONE
                if (frame != null && shown) scrim.translationX = (frame.left - visibleMargin).toFloat()
            }
            val scrimUpdater = ViewTreeObserver.OnGlobalLayoutListener { placeScrim() }
            val unregisterScrim = object : View.OnAttachStateChangeListener {
                // The global layout listener is registered only while the scrim is attached.
                override fun onViewAttachedToWindow(v: View) = container.viewTreeObserver.addOnGlobalLayoutListener(scrimUpdater)
                override fun onViewDetachedFromWindow(v: View) = container.viewTreeObserver.removeOnGlobalLayoutListener(scrimUpdater)
            }
            scrim.addOnAttachStateChangeListener(unregisterScrim)
            // The scrim is 2 × 88 dp wide and inserted just below the info panel in drawing order.
            val scrimParams = FrameLayout.LayoutParams(visibleMargin * 2, -1)
            container.addView(scrim, container.indexOfChild(containerLayout2), scrimParams)

            container.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ -> placeScrim() }
        }
        if (isTV) {
            playerContainer.addOnLayoutChangeListener(LayoutChangeHandler(2, containerLayout2, this))
        }

        val dashboardView = FrameLayout(context).apply {
            clipChildren = false
            clipToPadding = false
            // The preview starts with height 0 at the top; bindItem animates it open.
            addView(playerContainer, FrameLayout.LayoutParams(-1, 0, 48))
            addView(recyclerView, FrameLayout.LayoutParams(-1, -1))
        }

        emptyView = View(context).apply {
            background = GradientDrawable(
                GradientDrawable.Orientation.TL_BR,
                intArrayOf(
                    if (isDefaultTheme()) -13103079 else accentColor,
                    if (isDefaultTheme()) -14677488 else -15985628,
                    themeColor()
                )
            )
        }
        val appContainer = FrameLayout(context).apply {
            setBackgroundColor(themeColor())
            addView(emptyView, FrameLayout.LayoutParams(-1, -1))
            addView(View(context).apply {
                background = GradientDrawable(
                    GradientDrawable.Orientation.TOP_BOTTOM,
                    intArrayOf(2047282200, -1442378728, -452522984)
                )
            }, FrameLayout.LayoutParams(-1, -1))
            addView(dashboardView, FrameLayout.LayoutParams(-1, -1))
            // TV only: a back button at the bottom end that starts GONE, and a layout listener on
            // the list.
            if (!isNotTelevision()) {
                val backView = TextView(context).apply {
                    setText(R.string.back)
                    setTextColor(Color.WHITE)
                    textSize = 16f
                    setTypeface(typeface, Typeface.BOLD)
                    gravity = Gravity.CENTER
                    minimumHeight = dpToPx(48)
                    minimumWidth = dpToPx(112)
                    background = GradientDrawable().apply {
                        setColor(-15722457)
                        cornerRadius = dpToPx(10).toFloat()
                        setStroke(dpToPx(2), AppHelper.getAccentColor(context))
                    }
                    visibility = View.GONE
                    isClickable = true
                    setOnClickListener(ActionClickListener(this@DashboardFragment, 5))
                }
                addView(backView, FrameLayout.LayoutParams(dpToPx(112), dpToPx(48), Gravity.END or Gravity.BOTTOM).apply {
                    marginEnd = dpToPx(12)
                    bottomMargin = dpToPx(12)
                })
                backButton = backView
                UiUtils.styleBackButton(this, backView)
                recyclerView.addOnLayoutChangeListener(ClipBoundsLayoutListener(this@DashboardFragment, 1))
            }
        }
        dashboardRoot = appContainer
        return appContainer
    }

    /**
     * Tears down the per-view state. It cancels loads and jobs and bumps the generations so
     * running loads see themselves as stale. It unregisters the preference listener everywhere,
     * clears Glide requests, detaches the adapter and empties caches and row lists.
     */
    override fun onDestroyView() {
        viewGeneration++
        dashboardLoadStarted = false
        val oldDashboardLoader = dashboardLoadJob
        dashboardLoadResult = null
        dashboardLoadRequest = null
        dashboardLoadJob = null
        oldDashboardLoader?.cancel()
        MediaCheckpointLogger.INSTANCE.logCheckpoint("dashboard", "destroy_view")
        loadGeneration++
        refreshGeneration++

        refreshRequested = false
        pendingStartupRequest = false
        refreshJob?.cancel()
        refreshJob = null
        cardAdapter?.close()
        cardAdapter = null
        captionRef.set(null)
        isLoading = false
        favoriteIds = emptySet()
        hiddenIds = emptySet()
        // Unregistered before the references are dropped; onViewCreated registers the listener
        // again for the next view.
        prefs?.unregisterOnSharedPreferenceChangeListener(prefsListener)
        cachePrefs?.unregisterOnSharedPreferenceChangeListener(prefsListener)
        pendingItems.forEach { it.unregisterOnSharedPreferenceChangeListener(prefsListener) }
        pendingItems.clear()
        prefs = null
        cachePrefs = null
        abortDashboardLoad()
        backgroundTarget?.let { Glide.with(this).clear(it) }
        backgroundTarget = null
        posterView?.let { Glide.with(this).clear(it) }
        if (::recyclerView.isInitialized) {
            // Detaching the adapter unbinds the holders before the recycled pool is cleared.
            recyclerView.adapter = null
            recyclerView.recycledViewPool.clear() 
        }
        
        val emptyList = emptyList<Nothing>()
        allItems = emptyList
        movieItems = emptyList
        seriesItems = emptyList
        featuredItems = emptyList
        historyItems = emptyList
        selectedItem = null
        movieCategories = null
        seriesCategories = null
        moviesLoaded = false
        seriesLoaded = false
        channelGroups = null
        combinedState = SelectedItem(emptyList, emptyList)
        inFlightLoads.clear()
        loadedPages.clear()
        prefetchJob?.cancel()
        prefetchJob = null
        seriesRows = emptyList
        lastLoadTime = 0L
        genreList = emptyList
        countCache.clear()
        downloadedIds.clear()
        channelCache.clear()
        channelDetails.clear()
        primaryCache.evictAll()
        secondaryCache.evictAll()
        hasFocusOverride = false
        categoryRows = emptyList
        seenKeys = emptySet()
        movieSources.reset()
        itemCache.clear()
        cacheMap.clear()
        contentKeys.clear()
        cardCache.clear()
        pendingRows = emptyList
        pendingActions.clear() 
        
        backButton = null
        super.onDestroyView()
    }

    /**
     * Hiding stops the one-shot load and the trailer. Showing again while resumed rebinds the
     * hero, lets the panel fetch icons, pauses rows and continues category loading.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) {
            isLoading = false
            abortDashboardLoad()
            releasePlayer()
        } else if (isResumed) {
            if (::publishAdapter.isInitialized) {
                publishAdapter.notifyItemChanged(0)
                pauseHolders()
                loadNextCategory(categoryRows.isEmpty())
            }
        }
    }

    /**
     * Tells the activity the dashboard is shown and notes its last channel. Once the view is set
     * up, it refreshes the shelves, reapplies the accent if its preference changed, and starts an
     * artwork refresh unless one is running.
     */
    override fun onResume() {
        super.onResume()
        (activity as? MainActivity)?.onDashboardShown()
        lastSelectedId = (activity as? MainActivity)?.lastChannelId?.toLong()
        if (::publishAdapter.isInitialized) publishAdapter.notifyItemChanged(0)
        if (::publishAdapter.isInitialized) {
            val selectedAccent = accentName
            val currentAccent = requireContext().getSharedPreferences("tv_appearance", Context.MODE_PRIVATE)
                .getString("accent", "Purple")
                ?: "Purple"
            // The accent preference defaults to "Purple"; a changed accent recolours the root,
            // fades the background and rebinds the panel row.
            if (selectedAccent != currentAccent) {
                accentName = requireContext().getSharedPreferences("tv_appearance", Context.MODE_PRIVATE)
                    .getString("accent", "Purple") ?: "Purple"
                view?.setBackgroundColor(themeColor())
                animateBackground(accentColor)
                publishAdapter.notifyItemChanged(1)
            }
            refreshDashboard()
            refreshNestedItems()
            publishAdapter.notifyItemChanged(0)
            pauseHolders()
            loadNextCategory(categoryRows.isEmpty())
        }
        if (artworkJob?.isActive != true) {
            val recycler = recyclerView
            val applicationContext = requireContext().applicationContext
            artworkJob = viewLifecycleOwner.lifecycleScope.launch {
                DashboardArtworkRefresher(applicationContext, this@DashboardFragment, recycler)
            }
        }
    }

    /**
     * Leaving the screen stops the one-shot load; the flag is cleared first.
     */
    override fun onPause() {
        isLoading = false
        abortDashboardLoad()
        super.onPause()
    }

    override fun onStart() {
        super.onStart()
        // Set while the dashboard shows and cleared in onStop: still set at the next start, it is
        // reported as a process that ended here (AppUtils.reportPreviousDashboardTermination).
        requireContext().applicationContext.getSharedPreferences("dashboard_crash_state", Context.MODE_PRIVATE).edit()
            .putBoolean("active", true)
            .apply()
    }

    /**
     * Clears the active flag, records the closed phase, stops the load and trailer, and drops the
     * paging cache and card details.
     */
    override fun onStop() {
        MediaCheckpointLogger.INSTANCE.logCheckpoint("dashboard", "stop")
        val currentContext = context
        if (currentContext != null) {
            currentContext.applicationContext.getSharedPreferences("dashboard_crash_state", Context.MODE_PRIVATE).edit()
                .putBoolean("active", false)
                .apply()
            try {
                // Failures of the crash reporter are swallowed so teardown always continues.
                FirebaseCrashlytics.getInstance().setCustomKey("dashboard_phase", "closed")
            } catch (_: Throwable) {
                // Crashlytics must not break dashboard lifecycle teardown.
            }
        }
        abortDashboardLoad()
        releasePlayer()
        itemCache.clear()
        inFlightLoads.clear()
        super.onStop()
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        viewGeneration++
        // Reset all per-view state before the list is wired up again.
        historyItems = emptyList()
        seenKeys = emptySet()
        lastLoadTime = System.currentTimeMillis()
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
        combinedState = SelectedItem(emptyList(), emptyList())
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
        // A fresh instance is created per view; the loads launched below capture this instance.
        isSearching = kotlinx.coroutines.flow.MutableStateFlow(false)
        loadState = LoadState()
        genreList = emptyList()
        hasFocusOverride = false
        removedKeys.clear()
        countCache.clear()
        categoryRows = emptyList()
        pendingActions.clear()
        isLoading = false
        currentCategory = null
        // The observer is registered before the adapter is attached to the list.
        adapter = HomeMenuAdapter(this).also {
            it.registerAdapterDataObserver(AdapterChangeObserver(this))
        }
        // The resume and show refreshes reach the same adapter under this name.
        publishAdapter = adapter
        recyclerView.adapter = adapter
        val storage = FavoritesManager.MEMBER_FACTORIES.getManagerInstance(requireContext())
        favoritesWatcher = CardAdapter(storage.prefs, "favorites_list") { refreshFavorites() }
        val moviePrefs = requireContext().getSharedPreferences("watched_movies", Context.MODE_PRIVATE)
        moviePrefs.registerOnSharedPreferenceChangeListener(prefsListener)
        prefs = moviePrefs
        val seriesPrefs = requireContext().getSharedPreferences("watched_series", Context.MODE_PRIVATE)
        seriesPrefs.registerOnSharedPreferenceChangeListener(prefsListener)
        cachePrefs = seriesPrefs
        // Every file uses the same listener, so onDestroyView can unregister it from each.
        for (name in listOf("favorite_series", "recent_channels")) {
            val extraPrefs = requireContext().getSharedPreferences(name, Context.MODE_PRIVATE)
            extraPrefs.registerOnSharedPreferenceChangeListener(prefsListener)
            pendingItems.add(extraPrefs)
        }
        DashboardLogger.logEdge(requireContext(), "open", 0, adapter.itemCount, 0)
        // Runs before the loaders, so the first layout already shows personal shelves from local
        // history.
        refreshDashboard()
        // refreshDashboard has read this view's favourites and watch history: the ready gate opens
        // for the catalogue and recommendation loads launched below.
        loadState.deferred.complete(Unit)
        // The dashboard, category cache and live category loaders run side by side in the view's
        // scope and stop with it.
        viewLifecycleOwner.lifecycleScope.launch { DashboardLoader2(this@DashboardFragment, requireContext(), recyclerView).load(this) }
        viewLifecycleOwner.lifecycleScope.launch { CategoryCacheLoader(this@DashboardFragment).load() }
        // The live categories and channel groups that isChannelAllowed reads
        viewLifecycleOwner.lifecycleScope.launch { LiveCategoryLoader(this@DashboardFragment).load() }
        // Only non-television devices get the initial action posted to the list.
        if (isNotTelevision()) {
            recyclerView.post(DeferredFocusRunnable(this, 0))
        }
        // resumeLaunchAction runs last, after every field above is reset.
        loadJob = viewLifecycleOwner.lifecycleScope.launch { resumeLaunchAction(this@DashboardFragment) }
    }
}
