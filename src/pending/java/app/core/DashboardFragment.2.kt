package app.core

import android.content.Intent
import android.content.SharedPreferences
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.media3.ui.PlayerView
import com.google.gson.Gson
import com.renmerix.mooda.tv.R
import com.renmerix.mooda.tv.activities.MainActivity
import com.renmerix.mooda.tv.activities.MoviePlayerActivity
import com.renmerix.mooda.tv.activities.SeriesDetailActivity
import com.renmerix.mooda.tv.utils.NativeUtils
import java.util.Calendar
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class DashboardFragment : Fragment() {

    lateinit var preferences: SharedPreferences
    lateinit var secondaryPreferences: SharedPreferences
    lateinit var controller: DashboardController
    var isLoading: Boolean = false
    lateinit var recyclerView: SafeRecyclerView
    var titleView: TextView? = null
    lateinit var adapter: HomeMenuAdapter
    var emptyView: View? = null
    var loadJob: Job? = null
    lateinit var playerContainer: FrameLayout
    var posterView: ImageView? = null
    var playerView: PlayerView? = null
    var containerLayout2: LinearLayout? = null
    var scrollPosition: Int = 0
    var hasFocus = false
    var detailView: TextView? = null
    var hasPlayed: Boolean = false
    var loadJob2: Job? = null
    var lastRefreshTime = 0L
    var currentCategory: String? = null
    var isTrailerShown: Boolean = false
    var movieCategories: Map<Int, Category>? = null
    var seriesCategories: Map<Int, Category>? = null
    var movieState: Pair<String, String>? = null
    var seriesState: Pair<String, String>? = null
    var isDetailVisible: Boolean = false
    var seriesLoaded = false
    var columnCount = 0
    val loadingFlag = AtomicBoolean(false)
    val pendingItems = ArrayList<Any>()
    val changeTracker = BoundedBuffer()
    var favoriteIds = emptySet<Int>()
    var hiddenIds = emptySet<Int>()
    lateinit var coroutineScope: DashboardScope
    var accentName: String? = null
    var movieItems: List<DashboardSection> = emptyList()
    var featuredItems: List<DashboardSection> = emptyList()
    var seriesRows: List<DashboardSection> = emptyList()
    var allItems = emptyList<DashboardSection>()
    var categoryRows: List<DashboardSection> = emptyList()
    var seenKeys = emptySet<String>()
    lateinit var itemCache: LinkedHashMap<Int, MediaItem2>
    lateinit var loadedPages: LruMap
    lateinit var countCache: LinkedHashMap<String, Int?>
    lateinit var downloadedIds: LinkedHashSet<String>
    lateinit var channelItems: LinkedHashMap<Int, MediaItem2>
    lateinit var cacheMap: LinkedHashMap<String, Int?>
    lateinit var channelDetails: LinkedHashMap<Int, Film>
    lateinit var cardCache: LinkedHashMap<Int, Series>
    lateinit var movieSources: BatchJobScheduler
    lateinit var disposables: BatchJobScheduler
    var seriesIds = emptySet<Int>()
    var blockedIds = emptySet<String>()
    var recommendedIds = emptySet<String>()

    companion object {

        @JvmStatic
        suspend fun loadRecentRows(fragment: DashboardFragment) {
            val c = fragment.requireContext().applicationContext
            val m = fragment.getSession() ?: return
            val b = MediaKey(m.username, m.serverUrl)
            val v = fragment.view ?: return
            val n = fragment.columnCount
            val rowTitles = mapOf(
                Pair("recent_movies_tr", fragment.getString(R.string.dashboard_recent_turkish_movies)),
                Pair("recent_movies_de", fragment.getString(R.string.dashboard_recent_german_movies)),
                Pair("recent_series_tr", fragment.getString(R.string.dashboard_recent_turkish_series)),
                Pair("recent_series_de", fragment.getString(R.string.dashboard_recent_german_series))
            )
            val rows = withContext(Dispatchers.IO) {
                RecentContentLoader(c, b, rowTitles, fragment, m, n, v).invoke()
            }

            // The IO load can outlast a session or layout change, so rows are dropped unless
            // session, context, column count and view still match.
            @Suppress("UNCHECKED_CAST")
            if (!isSameScreen(m, c, n, fragment, v)) return

            // Recent rows are inserted first and existing sections then overwrite on key clash, so
            // an existing section wins but keeps the slot its key first took.
            val result = rows as List<DashboardSection>
            val merged = LinkedHashMap<String, DashboardSection>()
            for (row in result) merged[row.key] = row
            for (existing in fragment.allItems) merged[existing.key] = existing
            fragment.updateSections(merged.values.toList())
        }

        @JvmStatic
        fun buildDateRange(self: DashboardFragment, module: DashboardModule): DateRange? = when (module.filter) {
            "year" -> {
                // A year filter without a year yields DateRange.EMPTY, while an unknown filter
                // yields null.
                val year = module.year ?: return DateRange.EMPTY
                // Spans the start of the year to one second before the next year, in the default
                // time zone; clear() drops the current time-of-day fields first.
                Calendar.getInstance()
                    .apply {
                        clear()
                        set(year, 0, 1)
                    }
                    .let { start ->
                        DateRange(
                            startSec = start.timeInMillis / 1000,
                            endSec = (start.clone() as Calendar)
                                .apply { add(Calendar.YEAR, 1) }
                                .timeInMillis / 1000 - 1
                        )
                    }
            }

            "last_month" -> {
                // Time fields are zeroed at the start of this month, so the range runs from the
                // start of last month to one second before this one.
                Calendar.getInstance()
                    .apply {
                        set(Calendar.DAY_OF_MONTH, 1)
                        set(Calendar.HOUR_OF_DAY, 0)
                        set(Calendar.MINUTE, 0)
                        set(Calendar.SECOND, 0)
                        set(Calendar.MILLISECOND, 0)
                    }
                    .let { current ->
                        DateRange(
                            startSec = (current.clone() as Calendar)
                                .apply { add(Calendar.MONTH, -1) }
                                .timeInMillis / 1000,
                            endSec = current.timeInMillis / 1000 - 1
                        )
                    }
            }

            "six_months" -> {
                // Rolling window from six months before now, with no upper bound.
                DateRange(
                    startSec = Calendar.getInstance()
                        .apply { add(Calendar.MONTH, -6) }
                        .timeInMillis / 1000,
                    endSec = Long.MAX_VALUE
                )
            }

            else -> null
        }

        @JvmStatic
        fun onItemClick(self: DashboardFragment, item: MediaItem2) {
            // Reset before any early return, so a dropped click still clears the loading state.
            self.isLoading = false

            val context = self.context ?: return
            val m = self.getSession()
            // The click is ignored unless the stored credentials still equal the current session
            // and the item passes isItemAllowed.
            if (m == null ||
                PairingCredentialStore.loadSecureCredentials(context) != m ||
                !self.isItemAllowed(item)
            ) {
                return
            }

            val type = item.type
            val itemId = item.id

            if (type == "channel") {
                val activity = self.activity as? MainActivity ?: return
                // The activity's channel list is searched first; the item's own channel is used
                // only when its streamId matches.
                val channel = activity.channelList3.firstOrNull { it.streamId == itemId }
                    ?: item.channel?.takeIf { it.streamId == itemId }
                    ?: return
                activity.returnFromDashboard(channel)
                return
            }

            if (type == "series") {
                // Cached items resolve only through cardCache; a missing entry drops the click.
                val series = if (item.cached) {
                    self.cardCache[itemId] ?: return
                } else {
                    item.series ?: run {
                        // A missing series object is rebuilt from the item's fields, with the
                        // category id taken from extra.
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
                            ""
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

            // Cached films resolve only through channelDetails; a missing entry drops the click.
            val film = if (item.cached) {
                self.channelDetails[itemId] ?: return
            } else {
                item.film ?: run {
                    // A null or blank extension falls back to "mp4" for the stream URL.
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

            // Any exception while building the URL drops the click silently.
            val movieUrl = runCatching {
                NativeUtils.constructVodStreamUrl(
                    m.serverUrl,
                    m.username,
                    m.password,
                    itemId.toString(),
                    film.extension
                )
            }.getOrNull() ?: return

            val activity = self.activity as? MainActivity
            // Set before startActivity so the flag is already true when the player opens.
            activity?.isMoviePlayerStarting = true

            self.startActivity(
                Intent(self.requireContext(), MoviePlayerActivity::class.java).apply {
                    putExtra("movie_url", movieUrl)
                    putExtra("movie_name", film.name)
                    putExtra("stream_id", film.streamId)
                    putExtra("movie_object", Gson().toJson(film))
                }
            )
        }

        @JvmStatic
        fun applyData(fragment: DashboardFragment, movieData: SectionData?, seriesData: SectionData?) {
            // Movie data replaces the scheduler state, categories, blocked ids and detail cache
            // wholesale rather than merging.
            if (movieData != null) {
                fragment.movieSources.reset()
                fragment.movieCategories = movieData.categories
                fragment.blockedIds = movieData.blocked
                fragment.channelDetails.clear()
                fragment.channelDetails.putAll(movieData.details)
                fragment.isDetailVisible = true
            }

            // Series data likewise replaces its scheduler, categories, recommended ids and card
            // cache.
            if (seriesData != null) {
                fragment.disposables.reset()
                fragment.seriesCategories = seriesData.categories
                fragment.recommendedIds = seriesData.blocked
                fragment.cardCache.clear()
                fragment.cardCache.putAll(seriesData.cards)
                fragment.seriesLoaded = true
            }

            fragment.seriesRows = fragment.filterNonEmptySections(fragment.seriesRows)
            val nextMovieItems = fragment.filterNonEmptySections(fragment.movieItems)
            val nextCategories = fragment.filterNonEmptySections(fragment.categoryRows)
            // The adapter is notified only when filtering changed the movie or category rows;
            // seriesRows is reassigned without a notification.
            if (nextMovieItems != fragment.movieItems ||
                nextCategories != fragment.categoryRows
            ) {
                fragment.movieItems = nextMovieItems
                fragment.categoryRows = nextCategories
                fragment.adapter.notifyDataSetChanged()
            }
            fragment.refreshDashboard()

            // Map plus lets series overrides replace movie overrides that share a key.
            val mixed = (movieData?.overrides ?: emptyMap<String, List<MediaItem2>>()) +
                    (seriesData?.overrides ?: emptyMap<String, List<MediaItem2>>())

            if (mixed.isNotEmpty()) {
                // Rows whose override is empty are removed from the bottom up so earlier indices stay valid.
                val sections = fragment.categoryRows
                val toRemove = sections.indices.reversed().filter { index ->
                    mixed[sections[index].key]?.isEmpty() == true
                }
                for (pos in toRemove) {
                    fragment.categoryRows = ArrayList(fragment.categoryRows).also {
                        it.removeAt(pos)
                    }
                    // Adapter position is featured rows, two fixed rows, movie rows other than
                    // "weekly_film", then the category index; with 3 featured and 4 movie rows
                    // including one weekly_film, pos 0 maps to 8.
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
                        // The visible row is capped at its old length; the full override list
                        // stays in loadedPages and countCache.
                        val newSection = section.copy(items = items.take(oldItems.size))
                        val newItems = newSection.items
                        if (newItems == oldItems) return@forEachIndexed

                        val adapterPosition = fragment.featuredItems.size + 2 +
                                fragment.movieItems.count { it.key != "weekly_film" } + index
                        val holder = fragment.recyclerView.findViewHolderForAdapterPosition(adapterPosition)
                            as? ChannelViewHolder3
                        // Focus index, focused item and scroll offset are captured before the row
                        // is replaced, since the holder is rebound below.
                        val scrollIndex = holder?.getItemIndex()
                        val focusedItem = scrollIndex?.let { i -> oldItems.getOrNull(i) }
                        val savedScrollY = fragment.scrollPosition

                        fragment.categoryRows = ArrayList(fragment.categoryRows).also {
                            it[index] = newSection
                        }

                        // Off-screen rows just get a change notification; on-screen rows are
                        // rebound in place so focus is not lost.
                        if (holder == null) {
                            fragment.adapter.notifyItemChanged(adapterPosition)
                        } else {
                            holder.bindSection(newSection)
                            if (scrollIndex != null) {
                                // Becomes -1 when nothing was focused or the focused id and type
                                // pair is gone from the new items.
                                val target = newItems.indexOfFirst { candidate ->
                                    focusedItem != null && candidate.id == focusedItem.id && candidate.type == focusedItem.type
                                }
                                // Posted so the retry runs after the rebind has been laid out.
                                fragment.recyclerView.post(
                                    ScrollRetryTask(savedScrollY, fragment, adapterPosition, holder, target, scrollIndex)
                                )
                            }
                        }
                    }
                }
            }

            // Existing sections keep their order; incoming movie then series sections replace them
            // by key or are appended.
            if (movieData != null || seriesData != null) {
                val merged = LinkedHashMap<String, DashboardSection>()
                for (existing in fragment.allItems) merged[existing.key] = existing
                val combined = LinkedHashMap(merged)
                for (s in (movieData?.items ?: emptyList()) + (seriesData?.items ?: emptyList())) {
                    combined[s.key] = s
                }
                fragment.updateSections(combined.values.toList())
            }

            fragment.scheduleReveal()
            // Passes true when a trailer is shown or no category rows remain.
            fragment.loadNextCategory(
                fragment.isTrailerShown || fragment.categoryRows.isEmpty()
            )
            // Runs on the view lifecycle scope, so it is cancelled when the view is destroyed.
            fragment.viewLifecycleOwner.lifecycleScope.launch {
                applyDeferredData(fragment)
            }
        }
    }
}
