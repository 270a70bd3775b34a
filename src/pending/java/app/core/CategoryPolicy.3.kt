package app.core

import android.content.SharedPreferences
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.HashSet
import java.util.LinkedHashMap
import java.util.LinkedHashSet
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Ana ekran fragmenti: bolum satirlarini (film/dizi) yukler,
 * satir/kart odaklamasini ve kaydirmayi yonetir.
 */
class CategoryPolicy : Fragment() {

    // region SharedPreferences
    private var prefs: SharedPreferences? = null
    private var cachePrefs: SharedPreferences? = null
    // endregion

    // region Adapters
    private var cardAdapter: CardAdapter? = null
    private lateinit var adapter: HomeMenuAdapter
    // endregion

    // region Views
    private var titleView: TextView? = null
    private lateinit var recyclerView: SafeRecyclerView
    private var gridHelper: DashboardFocusAnchor? = null
    private var emptyView: View? = null
    // endregion

    private var isLoading = false
    private var coroutineScope: PreferenceChangeListener? = null

    // region Data source
    private var currentPage = 0
    private var featuredItems = mutableListOf<Shelf>()
    private var movieItems = listOf<Shelf>()
    private var seriesItems = listOf<Shelf>()
    private var categoryRows = listOf<Shelf>()
    private var allItems = listOf<Shelf>()
    private val removedKeys = LinkedHashSet<String>()
    private val pendingItems = ArrayList<MediaItem2>()
    // endregion

    // region State flags
    private var scrollPosition = 0
    private var hasFocus = false
    private var isLocked = false
    private var hasPlayed = false
    private var isRefreshing = false
    private var isTrailerShown = false
    private var retryCount = 0
    private var isDetailVisible = false
    private var seriesLoaded = false
    // endregion

    private val loadingFlag = AtomicBoolean(false)

    // region Movie & series details
    private var movieCategories = mutableMapOf<Int, Film>()
    private var seriesCategories = mutableMapOf<Int, Series>()
    // endregion

    // region Active category state
    private var selectedItem: MediaItem2? = null
    private var currentCategory: String? = null
    private var currentTag: String? = null
    // endregion

    // region Tasks
    private var adapter2: FocusRetryTask2? = null
    private var hideTask: TrailerStartRunnable? = null
    private var pendingTask: Runnable? = null
    // endregion

    private val changeTracker = BoundedBuffer()
    private var seenKeys = setOf<String>()
    /**
     * Loaded once on first access; requireContext throws if the fragment is not attached at that
     * moment.
     */
    private val paginator: Lazy<Credentials?> = lazy {
        PairingCredentialStore.loadSecureCredentials(requireContext().applicationContext)
    }

    // region Movie & series details (defaults)
    private val defaultMovieIds = LinkedHashMap<Int, Film>()
    private val cacheMap = LinkedHashMap<Int, Series>()
    // endregion

    // region Channel / live state
    private val channelCache = LinkedHashMap<String, Any>()
    private val channelItems = LinkedHashMap<String, Any>()
    private val channelDetails = LinkedHashMap<String, Any>()
    // endregion

    private lateinit var favoriteIds: Set<Int>

    val filterState: DominantColorTarget = DominantColorTarget()
    private val rowCallbacks = RowCallbacks()

    /** dp → px donusumu (pixel-safe). */
    fun dpToPx(dp: Int): Int =
        (dp * requireContext().resources.displayMetrics.density + 0.5f).toInt()

    /** Belirtilen VOD turunu (FILMLER / DIZILER) arka planda yukler ve listeye ekler. */
    suspend fun loadSections(withSeries: ArrayList<Shelf>) {
        val creds = credentials() ?: return
        val targetView = view ?: return
        val ctx = requireContext().applicationContext
        val allFetched = withSeries
            .flatMap { it.items }

        // A HashSet fetches each id once even if it appears in several sections; an empty set
        // skips the network call.
        val movieIds = allFetched
            .filter { it.type == "movie" }.mapTo(HashSet()) { it.id }
        val movieMap: Map<Int, Film> =
            if (movieIds.isEmpty()) emptyMap()
            else {
                val movs = withContext(Dispatchers.IO) {
                    MovieFetchTask(ctx, creds.serverUrl, creds.accountId, movieIds)
                }
                movs.associateBy { it.streamId }
            }

        val tvIds = allFetched
            .filter { it.type == "series" }.mapTo(HashSet()) { it.id }
        val tvMap: Map<Int, Series> =
            if (tvIds.isEmpty()) emptyMap()
            else {
                val shows = withContext(Dispatchers.IO) {
                    FetchIdsCoroutine(ctx, creds.serverUrl, creds.accountId, tvIds)
                }
                shows.associateBy { it.seriesId }
            }

        // Stale-response guard: token degisti / view yok ediliyor mu?
        if (getView() !== targetView ||
            PairingCredentialStore.loadSecureCredentials(ctx) != creds) return

        // Only reached if the view and stored credentials are unchanged since the fetch began, so
        // late results never touch a replaced view.
        for (section in withSeries) {
            if (ContentPolicy.isAdultText(section.title)) continue

            val rawItems = section.items
            val filtered = rawItems.filter { isItemAllowed(it) }

            val sectionItems = filtered.mapNotNull { item ->
                when (item.type) {
                    "movie" -> {
                        // Items whose details were not returned are dropped from the row.
                        val d = movieMap[item.id] ?: return@mapNotNull null
                        MediaItem2(
                            id = d.streamId, type = "movie",
                            name = d.name, poster = d.poster,
                            cover = d.cover, plot = d.plot,
                            rating = d.rating, refreshDate = d.refreshDate,
                            tmdbId = d.tmdbId, movieData = d
                        )
                    }
                    else -> {
                        // Every non-"movie" item is looked up here, but tvMap holds only ids of
                        // "series" items.
                        val d = tvMap[item.id] ?: return@mapNotNull null
                        MediaItem2(
                            id = d.seriesId, type = "series",
                            name = d.name, poster = d.cover,
                            cover = d.backdropPath?.firstOrNull(), plot = d.plot,
                            rating = d.rating, tmdbId = d.tmdbId,
                            seriesData = d
                        )
                    }
                }
            }
            val key = section.key
            if (sectionItems.isEmpty()) {
                // An empty section adds no row, and its key also leaves removedKeys.
                removedKeys.remove(key)
                continue
            }
            // Yarisan: ayni bolum zaten eklendiyse atla.
            if (movieItems.any { it.key == key }) continue
            movieItems = movieItems + section.withItems(sectionItems)

            if (key == "weekly_film") {
                // Haftanin filmi -> ilk satir hero.
                selectedItem = sectionItems.first()
                hasPlayed = true
                adapter.notifyItemChanged(0)
                refreshDetail()
            } else {
                // Insert position is featuredItems.size + (non-weekly rows after this append) + 1;
                // e.g. 2 featured rows and 3 non-weekly rows give 1 + 2 + 1 + 3 - 1 = 6. The
                // weekly row is excluded because it lives in row 0.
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
        if (sectionPos < 0 || sectionPos >= adapter.itemCount) return false
        // The adapter has two rows ahead of this list, hence the minus 2; positions 0 and 1 give a
        // null key through getOrNull.
        val rowKey = (featuredItems + movieItems.filter { it.key != "weekly_film" } + categoryRows)
            .getOrNull(sectionPos - 2)?.key
        val focusInfo = DashboardFocusAnchor(
            rowKey = rowKey,
            rowPosition = sectionPos,
            cardPosition = cardPos
        )
        gridHelper = focusInfo
        // Each call takes a new sequence number, which is handed to the retry task below.
        val seq = ++scrollPosition

        if (focusItemAt(this, cardPos, focusInfo)) return true

        val lm = recyclerView.layoutManager as? LinearLayoutManager
        // At density 2.0 the 210 dp offset becomes 420 px.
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
        // These two fields change even when the guards below return false.
        retryCount++
        isTrailerShown = false
        if (!isAdded || view == null || !this::recyclerView.isInitialized) return false
        if (!this::adapter.isInitialized || adapter.itemCount < 2) return false
        val lm = recyclerView.layoutManager as? LinearLayoutManager ?: return false

        // Bumps the same sequence counter scrollToItem uses.
        scrollPosition++
        isLocked = false
        gridHelper = DashboardFocusAnchor(rowKey = null, rowPosition = 1, cardPosition = 0)
        hideDetail()

        // Stops any running fling first so it cannot carry the list away from position 0 after the
        // jump.
        recyclerView.stopScroll()
        lm.scrollToPositionWithOffset(0, 0)

        // Television clears focus; other devices post a follow-up action on the next animation
        // frame.
        if (isTelevision()) {
            recyclerView.clearFocus()
        } else {
            recyclerView.postOnAnimation(ViewAction(23, this, lm))
        }
        return true
    }

    /** Aktif film haritasi: detay gorunurse kategori haritasi, degilse varsayilan. */
    fun activeMovieCategories(): Map<Int, Film> =
        if (isDetailVisible) movieCategories else defaultMovieIds

    /** Aktif dizi haritasi: diziler yuklendiyse kategori haritasi, degilse onbellek. */
    fun activeSeriesCategories(): Map<Int, Series> =
        if (seriesLoaded) seriesCategories else cacheMap

    fun credentials(): Credentials? = paginator.value

    fun hasRows(): Boolean = !currentRows().isEmpty()
}
