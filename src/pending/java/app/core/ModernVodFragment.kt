package app.core

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.SharedPreferences
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView
import androidx.recyclerview.widget.RecyclerView
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.concurrent.CancellationException
import java.util.regex.Pattern
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.sync.Mutex

class ModernVodFragment : Fragment() {
    lateinit var username: String
    lateinit var password: String
    lateinit var server: String
    var detailsLocked: Boolean = false
    var forceRefresh: Boolean = false
    var sortEnabled: Boolean? = null
    var stateRestored: Boolean = false
    var lastQuery: String? = null
    var loadJob: Job? = null
    var detailsJob: Job? = null
    var requestEpoch: Int = 0
    var selectedCategoryId: String? = null
    var pendingFocusIndex: Int? = null
    var dpadRepeatCount: Int = 0
    var categoryAdapter: CategoryAdapter? = null
    var movieAdapter: MovieAdapter? = null
    var selectedPosition: Int = 0
    var lastLoadAt: Long = 0L
    var isTrailerExpanded: Boolean = false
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
    var playerView: PlayerView? = null
    var playerOverlay: PlayerOverlay? = null
    var backdropGradient: View? = null
    var topScrim: View? = null
    var bottomScrim: View? = null
    var emptyText: TextView? = null
    lateinit var heroLayout: LinearLayout
    var buttonRow: LinearLayout? = null
    lateinit var detailsPanel: LinearLayout
    var playButton: Button? = null
    var trailerButton: Button? = null
    var favoriteButton: Button? = null
    var resumeButton: Button? = null
    var episodesButton: Button? = null
    var detailsOpen: Boolean = false
    var detailsFocusIndex: Int? = null
    var detailsMovie: VodItem? = null
    var detailsScrim: View? = null
    var listScrim: View? = null
    var player: ExoPlayer? = null
    var playingMovie: VodItem? = null
    lateinit var movieList: RecyclerView
    var categoryList: RecyclerView? = null
    var categoryContainer: View? = null
    var searchBar: LinearLayout? = null
    var searchText: TextView? = null
    var countText: TextView? = null
    var searchController: SearchController? = null
    var searchActive: Boolean = false
    var searchQuery: String? = null

    /**
     * appendMovies only replaces this with a new list and never adds to the old one.
     */
    @Volatile
    var allMovies: List<VodItem>? = null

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
    var focusTracker: FocusTracker? = null
    var loadingContainer: FrameLayout? = null
    var loadingAnimator: ValueAnimator? = null
    var loadingLogo: View? = null
    var loadingPulse: ObjectAnimator? = null
    var loadingDotFirst: View? = null
    var loadingDotSecond: View? = null
    var loadingDotThird: View? = null
    var loadingIndicator: LoadingIndicator? = null
    var loadingShown: Boolean = false
    var selectedMovie: VodItem? = null
    var scrollHelper: ScrollHelper? = null
    var unmuteOverlay: View? = null
    var unmuteHintShown: Boolean = false
    var lastClickedId: Int? = null
    var lastRefreshAt: Long = 0L
    var lastPlayedUrl: String? = null
    var trailerResumed: Boolean = false
    var keyRepeatHandler: KeyRepeatHandler? = null
    var pendingRefresh: Runnable? = null
    var trailerStartTask: MovieAction? = null
    var detailsOpenTask: MovieAction? = null
    var keyHandled: Boolean = false
    var favoritesStore: FavoritesStore? = null
    var historyStore: HistoryStore? = null
    var progressStore: WatchProgressStore? = null
    var metadataProvider: MetadataProvider? = null
    var imageLoader: ImageLoader? = null
    var destroyed: Boolean = false

    init {
        System.currentTimeMillis()
    }

    val favoriteIds = LinkedHashSet<Int>()
    val detailsGate = DetailsGate()
    var autoplayAllowed: Boolean = true
    val categories = ArrayList<Any>()
    val loadMutex = Mutex()
    var visibleMovies: List<VodItem> = emptyList()
    val categoryMovies = LinkedHashMap<String, Any>()
    val loadingAnimators = ArrayList<ObjectAnimator>()
    val scrollPositions = LinkedHashMap<String, Int>()
    val focusPositions = LinkedHashMap<String, Int>()
    val detailsCache = LinkedHashMap<Int, Any>()
    val selectionTracker = SelectionTracker()
    /**
     * All three handlers post to the main looper, but a task is removed by identity only from the
     * handler it was posted to. pendingRefresh and trailerStartTask are cancelled through
     * mainHandler.
     */
    val mainHandler = Handler(Looper.getMainLooper())
    val trailerHandler = Handler(Looper.getMainLooper())
    val uiHandler = Handler(Looper.getMainLooper())

    /**
     * Null or empty input gives null. Sizes are matched as case-insensitive substrings in the
     * listed order. A list with a w500 URL and an original URL yields the w500 one. With no match,
     * the first URL is used.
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
     * Returns only while the view exists and this movie is still the selected one; otherwise it
     * throws CancellationException, so a coroutine caller treats a stale request as cancelled
     * rather than failed.
     */
    private suspend fun awaitDetails(movie: VodItem): Any? {
        if (view != null) {
            val current = selectedMovie
            if (current != null && current.id == movie.id) {
                val id = movie.id
                val gate = detailsGate
                gate.setKey(id)
                val scope = viewLifecycleOwner.lifecycleScope
                val load: suspend () -> Any? = { loadDetails(movie) }
                // Fails fast with IllegalStateException if setKey left the gate without a key.
                check(gate.key != null)
                // Callers for the same key share the stored Deferred, so loadDetails runs once per
                // key instead of once per caller. The async runs in the view lifecycle scope and
                // is cancelled when the view is destroyed.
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
     * Runs only when the fragment is added and in TV mode. Calls within 80 ms of the last accepted
     * one are dropped, not deferred. With an accepted call at 1000, a call at 1050 is ignored and
     * one at 1080 is accepted. lastRefreshAt moves only on accepted calls.
     */
    private fun refreshSelection() {
        if (isAdded && isTvMode()) {
            val now = SystemClock.uptimeMillis()
            // Throttle refreshes to one every 80 ms.
            if (now - lastRefreshAt >= 80L) {
                lastRefreshAt = now
                val pending = pendingRefresh
                if (pending != null) {
                    mainHandler.removeCallbacks(pending)
                }
                pendingRefresh = null
                // Open, unlocked details are closed instead of scheduling a trailer, so moving the
                // selection never leaves stale details on screen.
                if (detailsOpen && !detailsLocked) {
                    closeDetails()
                } else {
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

    private fun onMovieClicked(movie: VodItem) {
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
                    val cached = DeviceUtils.isTvCached
                    if (cached != null) {
                        isTv = cached
                    } else {
                        val packageManager = tvContext.packageManager
                        // Masking uiMode with 0xf keeps the UI mode type. The result is cached in
                        // DeviceUtils.isTvCached, so the package manager is queried at most once
                        // while the cache is unset.
                        isTv = !((tvContext.resources.configuration.uiMode and 0xf) != 4
                                && !packageManager.hasSystemFeature("android.hardware.type.television")
                                && !packageManager.hasSystemFeature("android.software.leanback")
                                && !packageManager.hasSystemFeature("android.software.leanback_only"))
                        DeviceUtils.isTvCached = isTv
                    }
                    notTv = !isTv
                } else {
                    // With no context this is treated as TV: no selection tracking and no reset of
                    // trailer state.
                    notTv = false
                }
                val sameSelection: Boolean
                if (notTv) {
                    val tracker = selectionTracker
                    val key = MediaKey("movie", resolved.id)
                    // The key is stored on every non-TV click, so the first click on a movie gives
                    // false and shows the static hero. A second click on the same movie gives true
                    // and starts the preview. On TV this is always true.
                    sameSelection = tracker.lastKey == key
                    tracker.lastKey = key
                } else {
                    sameSelection = true
                }
                if (notTv) {
                    autoplayAllowed = true
                    trailerStarted = false
                    trailerFinished = false
                }
                val previewContext = context
                val deferPreview: Boolean
                if (previewContext != null) {
                    val isTv: Boolean
                    val cached = DeviceUtils.isTvCached
                    if (cached != null) {
                        isTv = cached
                    } else {
                        val packageManager = previewContext.packageManager
                        isTv = !((previewContext.resources.configuration.uiMode and 0xf) != 4
                                && !packageManager.hasSystemFeature("android.hardware.type.television")
                                && !packageManager.hasSystemFeature("android.software.leanback")
                                && !packageManager.hasSystemFeature("android.software.leanback_only"))
                        DeviceUtils.isTvCached = isTv
                    }
                    deferPreview = !isTv && !autoplayDisabled
                } else {
                    deferPreview = false
                }
                val root = view
                if (root != null) {
                    ViewUtils.bindCallbacks(root, FragmentAction(this, 8), FragmentAction(this, 9))
                }
                showMovie(resolved, backdropUrl, false)
                // The preview starts only when it is not deferred and the same movie was clicked
                // twice in a row. Otherwise any trailer is cancelled and the static hero is shown.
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
                            // If the player already holds this movie and is playing, ready or
                            // buffering, the pending start task is dropped and playback resumes.
                            // Scheduling again would restart a trailer that is already running.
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
                    // sameClick is true only when this id matches the previous click's id. On TV
                    // the first click shows the movie and a second click on it opens details.
                    // lastClickedId is overwritten on every click.
                    val lastClicked = lastClickedId
                    if (lastClicked == null || lastClicked != resolved.id) {
                        sameClick = false
                    }
                    lastClickedId = resolved.id
                    // While details are open, any click closes them first. A different movie is
                    // then shown in the hero, not opened.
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
                    // Clicking the movie whose details are already open toggles them closed.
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
                            view?.post(MovieAction(this, resolved, 4))
                            return
                        }
                    }
                    openDetails(resolved)
                }
            }
        }
    }

    /**
     * A numeric string is returned as is. Other text is tried against the two patterns in the
     * default locale and time zone, and the Date's milliseconds are divided by 1000, so 1,500,000
     * ms gives 1500. Null, blank or unparseable input gives 0.
     */
    private fun parseTimestamp(value: String?): Long {
        var result = 0L
        if (value != null && !value.isBlank()) {
            val number = value.toLongOrNull()
            if (number == null) {
                // The longer pattern is tried first. A date-only string fails it and matches the
                // second.
                for (pattern in listOf("yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd")) {
                    try {
                        val date = SimpleDateFormat(pattern, Locale.getDefault()).parse(value)
                        if (date != null) {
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
     * The preference defaults to enabled when absent. When enabled, a category is blocked if its
     * id is in the blocked list or its name is flagged adult. When disabled, nothing is blocked.
     */
    private fun isBlockedByParentalControl(category: Category, settings: AppSettings): Boolean {
        val categoryId = category.id
        val prefs: SharedPreferences = settings.prefs
        var blocked = true
        if (!prefs.getBoolean("parental_control_enabled", true) || !settings.blockedCategoryIds().contains(categoryId)) {
            if (prefs.getBoolean("parental_control_enabled", true)) {
                if (AdultFilter.isAdult(category.name)) {
                    return blocked
                }
            }
            blocked = false
        }
        return blocked
    }

    /**
     * True only when the captured view is still this fragment's view and server, username and
     * password are unchanged. A result gathered under an older view or login can then be
     * recognised as stale.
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
     * Does nothing for an empty page or after paging is done. Items keep their order, and ids
     * already present or repeated within the page are dropped. Current [1, 2] plus page [2, 3, 3]
     * gives [1, 2, 3].
     */
    fun appendMovies(list: List<VodItem>) {
        if (!list.isEmpty() && !pagingDone) {
            val current = allMovies ?: emptyList()
            val ids = HashSet<Int>(list.size + current.size)
            for (item in current) {
                ids.add(item.id)
            }
            val merged = ArrayList<VodItem>(current.size + list.size)
            merged.addAll(current)
            for (item in list) {
                if (ids.add(item.id)) {
                    merged.add(item)
                }
            }
            // A page with nothing new leaves allMovies untouched and skips re-filtering.
            if (merged.size == current.size) {
                return
            }
            // A new list is assigned rather than the old one changed, so a reader of the volatile
            // field sees either the old or the new complete list.
            allMovies = merged
            if (searchActive && isAdded) {
                val query = searchController?.query
                // Re-applies the active search to the grown list, using an empty query when the
                // controller has none.
                filterMovies(query ?: "", false)
            }
        }
    }

    companion object {
        // Repairs text that was decoded with the wrong charset.
        @JvmStatic
        fun fixMojibake(s: String?): String {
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
                    Pair("\u00c3\u0192", "\u00c3\u00a0"),
                    Pair("\u00c3\u0192\u00c2\u00b9", "\u00c3\u00b9"),
                    Pair("\u00c3\u0192\u0087", "\u00c3\u2021"),
                    Pair("\u00c3\u201e\u009f", "\u00c4\u0178"),
                    Pair("\u00c3\u201e\u009e", "\u00c4\u017e"),
                    Pair("\u00c4\u00b0", "\u00c4\u00b0"),
                    Pair("\u00c4\u00b1", "\u00c4\u00b1"),
                    Pair("\u00c3\u2026\u009f", "\u00c5\u0178"),
                    Pair("\u00c3\u2026\u009e", "\u00c5\u017e"),
                    Pair("\u00c3\u0192\u0096", "\u00c3\u2013"),
                    Pair("\u00c3\u0192\u009c", "\u00c3\u0153")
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
            // Blank input is returned unchanged, not trimmed.
            if (s.isBlank()) {
                return s
            }
            // The range covers the regional indicator symbols, and only adjacent pairs are
            // removed. Whitespace runs then become one space and the ends are trimmed, so " A  B "
            // gives "A B".
            val withoutFlags = RegexUtils.replaceAll("[\\x{1F1E6}-\\x{1F1FF}]{2}", s, "")
            return Pattern.compile("\\s+").matcher(withoutFlags).replaceAll(" ").trim()
        }
    }
}
