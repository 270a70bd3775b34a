package app.core

import android.content.SharedPreferences
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView
import androidx.recyclerview.widget.RecyclerView
import com.renmerix.mooda.tv.R
import java.util.ArrayDeque
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.withContext

class CategoryPolicy : Fragment() {
    lateinit var preferences: SharedPreferences
    lateinit var settingsPreferences: SharedPreferences
    var dashboardAdapter: DashboardAdapter? = null
    var viewCreated: Boolean = false
    var emptyView: TextView? = null
    lateinit var dashboardRoot: DashboardRootView
    var categoryAdapter: CategoryAdapter? = null
    var anchorView: View? = null
    var pendingCategory: String? = null
    var loadJob: Job? = null
    var heroContainer: FrameLayout? = null
    var heroImage: ImageView? = null
    var playerView: PlayerView? = null
    var heroOverlay: View? = null
    var previewContainer: FrameLayout? = null
    var heroInfo: LinearLayout? = null
    var heroIndex: Int = 0
    var activeTag: String? = null
    var focusedPosition: Int = 0
    var previewStarted: Boolean = false
    var previewPending: Boolean = false
    var titleView: TextView? = null
    var metaView: TextView? = null
    var descriptionView: TextView? = null
    var ratingRow: LinearLayout? = null
    var ratingView: TextView? = null
    var yearView: TextView? = null
    var genreView: TextView? = null
    var player: ExoPlayer? = null
    var playerToken: Int = 0
    var currentGroups: ShelfGroups? = null
    var detailPanel: DetailPanel? = null
    var trailerController: TrailerController? = null
    var pendingRunnable: Runnable? = null
    var currentStreamUrl: String? = null
    var heroState: HeroState? = null
    var selectedMedia: MediaItem? = null
    var restored: Boolean = false
    var sectionsLoaded: Boolean = false
    var previewJob: Job? = null
    var previewStartedAt: Long = 0L
    var focusLocked: Boolean = false
    var lastFocusedKey: String? = null
    var initialFocusDone: Boolean = false
    var scrollPending: Boolean = false
    var lastFocusedRow: Int = 0
    var resumePosition: Long? = null
    var movieIds: Map<String, Any>? = null
    var seriesIds: Map<String, Any>? = null
    var movieGroups: ShelfGroups? = null
    var seriesGroups: ShelfGroups? = null
    var categoryTitles: Map<String, String>? = null
    var moviesLoaded: Boolean = false
    var seriesLoaded: Boolean = false
    var refreshQueued: Boolean = false
    var refreshRunning: Boolean = false
    var refreshJob: Job? = null
    var lastRefreshAt: Long = 0L
    var columnCount: Int = 0
    var scrollHelper: ScrollHelper? = null
    var suggestionJob: Job? = null
    var pendingState: Any? = null
    val initialized = AtomicBoolean(false)
    val pendingActions = ArrayList<Any>()
    val focusTracker = FocusTracker()
    var hiddenCategories: Set<String> = emptySet()
    var pinnedCategories: Set<String> = emptySet()
    val fragmentAction = FragmentAction(this, 2)
    var accentColor: Int = -15392715
    var searchQuery: String = ""
    var focusRequest = FocusRequest(null, 1, 0)
    var titleRes: Int = R.string.dashboard_recent_movies
    var recentItems: List<Shelf> = emptyList()
    var seriesItems: List<Shelf> = emptyList()
    val removedKeys = LinkedHashSet<String>()
    var movieSections: List<Shelf> = emptyList()
    var seriesSections: List<Shelf> = emptyList()
    var allItems: List<Shelf> = emptyList()
    var genreList: List<DashboardModule> = emptyList()
    var categoryRows: List<Shelf> = emptyList()
    var selectedKeys: Set<String> = emptySet()
    val rowPositions = LinkedHashMap<String, Any>()
    val recentCache = LruMap(2, 0.75f, true, 0)
    val sectionAdapters = LinkedHashMap<String, Any>()
    val loadingKeys = LinkedHashSet<String>()
    val scrollStates = LinkedHashMap<String, Any>()
    val rowViews = LinkedHashMap<String, Any>()
    var heroItems: List<Any> = emptyList()
    var createdAt: Long = Clock.now()
    var categoryCounts: Map<String, Any> = emptyMap()
    val focusHistory = ArrayDeque<Any>()
    var pendingFocusRow: Int = -1
    val movieCategoryMap = LinkedHashMap<String, Any>()
    val seriesCategoryMap = LinkedHashMap<String, Any>()
    val movieIndex = LinkedHashMap<String, Any>()
    val seriesIndex = LinkedHashMap<String, Any>()
    val moviesGate = LoadGate()
    val seriesGate = LoadGate()
    var visibleGroups = ShelfGroups(emptyList(), emptyList())
    var movieKeys: Set<String> = emptySet()
    var seriesKeys: Set<String> = emptySet()
    var watchedMovies: Set<String> = emptySet()
    var watchedSeries: Set<String> = emptySet()
    var favoriteMovies: Set<String> = emptySet()
    var favoriteSeries: Set<String> = emptySet()
    var hiddenMovies: Set<String> = emptySet()
    var hiddenSeries: Set<String> = emptySet()
    var refreshState = RefreshState(true)
    val titleCache = LinkedHashMap<String, Any>()
    var footerItems: List<Any> = emptyList()
    val deferredValue = LazyValue(FragmentProvider(this, 2))
    /**
     * This matches an optional leading whitespace run, then one of the listed tags in brackets or
     * parentheses, e.g. " [TR]" or "(EN)". The opening and closing characters are matched
     * independently, so "[TR)" matches too.
     */
    val languageTagPattern = PatternMatcher("\\s*[\\[(](TRSUB|TR|DE|EN|FR|IT|ES)[\\])]", 0)
    val loadMutex = Mutex()
    val posterCache = LruMap(32, 0.75f, true, 1)

    fun applyCategory(recycler: RecyclerView, category: String) {
        // If the recycler's parent is not a View, nothing happens and activeTag is left as it was.
        val scroller = recycler.parent as? View ?: return
        // On television the scroll is posted again even when the category is unchanged. Elsewhere
        // it is posted only when the category differs from activeTag.
        if (isTelevision()) {
            activeTag = category
            dashboardRoot.post(CategoryScrollTask(this, scroller, category, 0))
        } else if (activeTag != category) {
            activeTag = category
            dashboardRoot.post(CategoryScrollTask(this, scroller, category, 1))
        }
    }

    suspend fun loadRandomSuggestions() {
        val currentSession = getSession() ?: return
        val session = MediaKey(currentSession.username, currentSession.serverUrl)
        // Only modules whose filter is "random" or "six_months" are loaded here. With none,
        // nothing is fetched.
        val randomModules = genreList.filter { it.filter in setOf("random", "six_months") }
        if (randomModules.isEmpty()) return
        val appContext = requireContext().applicationContext
        val viewRef = view ?: return
        // columnCount and the view are captured before suspending so the check after the IO call
        // can spot a layout or view change.
        val currentCount = columnCount
        val items = withContext(Dispatchers.IO) {
            MediaCatalogLoader(randomModules, appContext, currentSession, session, this@CategoryPolicy).invoke(this)
        }
        // The session is read again after the background load. A result fetched for a different
        // account or server is discarded.
        val freshSession = PairingCredentialStore.loadSecureCredentials(appContext)
        // Drop the result if the fragment, its view or the session changed meanwhile.
        if (!isAdded || currentCount != columnCount || viewRef != view || currentSession != freshSession) return
        // An empty result leaves the current sections as they are.
        if (items.isEmpty()) return

        // The map keeps insertion order. An incoming item with an existing key replaces that entry
        // in its current position, and new keys are appended. If allItems holds duplicate keys,
        // the last one wins.
        val merged = allItems.associateBy { it.key }.toMutableMap().apply {
            items.forEach { put(it.key, it) }
        }
        updateSections(merged.values.toList())

    }

    suspend fun addUnseenItems() {
        // Keep only sections whose every item belongs to a catalog that has already loaded.
        val fresh = seriesItems
            .filterNot { it.key in removedKeys }
            .filterTo(ArrayList()) { section ->
                section.items.all { item ->
                    if (item.type == "movie") {
                        // An item of any type other than "movie" or "series" rejects its whole
                        // section. A section with no items passes, because all() is true on an
                        // empty list.
                        movieIds != null && movieKeys.isNotEmpty()
                    } else {
                        item.type == "series" && seriesIds != null && seriesKeys.isNotEmpty()
                    }
                }
            }
        if (fresh.isEmpty()) return
        // Keys are recorded before loadSections runs, so later calls skip these sections even if
        // loading them fails.
        fresh.forEach { removedKeys += it.key }
        loadSections(fresh)

    }

    /**
     * True when no row in categoryRows has this key, so an empty categoryRows gives true for every
     * key.
     */
    fun containsTitle(key: String): Boolean =
        categoryRows.none { it.key == key }

    fun categoryTitleFor(packageName: String): String {
        // Kotlin's uppercase() ignores the device locale, so "i" becomes plain "I" rather than
        // dotted "İ". That is why most names below are listed in both dotted and undotted
        // spellings.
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
        // Input that matches no name after trimming and upper-casing comes back unchanged, with
        // its original case and whitespace.
        return titleId?.let(::getString) ?: packageName
    }
}
