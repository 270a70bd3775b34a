package app.core

import android.content.SharedPreferences
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import java.util.ArrayDeque
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CategoryPolicy : Fragment() {
    var prefs: SharedPreferences? = null
    var settingsPrefs: SharedPreferences? = null
    var binding: DashboardBinding? = null
    var titleView: TextView? = null
    lateinit var recyclerView: DashboardRecyclerView
    lateinit var adapter: DashboardAdapter
    lateinit var playerContainer: FrameLayout
    var infoPanel: LinearLayout? = null
    var playingKey: String? = null
    var loaded: Boolean = false
    var refreshing: Boolean = false
    var subtitleView: TextView? = null
    var playerGeneration: Int = 0
    var pendingPlayback: SelectedItem<*, *>? = null
    var pendingRunnable: Runnable? = null
    var selectedMedia: SelectedMedia? = null
    var ready: Boolean = false
    var paused: Boolean = false
    var currentCategoryKey: String? = null
    var untouched: Boolean = false
    var navigationCount: Int = 0
    var cachedResult: SelectedItem<*, *>? = null
    var detached: Boolean = false
    var sessionId: Int = 0
    var trailerRequest: TrailerRequest? = null
    var trailerJob: Job? = null
    var trailerToken: Any? = null
    val started = AtomicBoolean(false)
    val pendingTasks = ArrayList<Any?>()
    val dashboardState = DashboardState()
    var lastFocus: FocusTarget? = null
    var headerRows: List<ShelfRow> = emptyList()
    val shownKeys = LinkedHashSet<String>()
    var topRows: List<Any?> = emptyList()
    var pinnedRows: List<Any?> = emptyList()
    var recentRows: List<Any?> = emptyList()
    var extraRows: List<Any?> = emptyList()
    var categoryRows: List<ShelfRow> = emptyList()
    var availableCategoryKeys: Set<String> = emptySet()
    val loadedItems = LinkedHashMap<String, List<Any?>>()
    val cachedItems = ItemCache()
    val totalCounts = LinkedHashMap<String, Int>()
    /**
     * Row keys with a page request in flight.
     */
    val loadingKeys = LinkedHashSet<String>()
    /**
     * Row key to the item index to focus once that page is shown.
     */
    val pendingFocus = LinkedHashMap<String, Int>()
    /**
     * Row key to the last focused item index, saved on vertical moves.
     */
    val savedColumns = LinkedHashMap<String, Int>()
    var categoryStates: Map<String, CategoryState> = emptyMap()
    /**
     * Categories still waiting for a row, movie and series interleaved.
     */
    val categoryQueue = ArrayDeque<SelectedItem<String, Category>>()
    val rowViews = LinkedHashMap<String, Any?>()
    val rowCoordinator = RowCoordinator()
    var categoryLists: SelectedItem<List<Category>, List<Category>>? = null
    var movieCategories: Set<String> = emptySet()
    var seriesCategories: Set<String> = emptySet()
    var hiddenMovieCategories: Set<String> = emptySet()
    var hiddenSeriesCategories: Set<String> = emptySet()

    fun handleDpadKey(event: KeyEvent): Boolean {
        val previousFocus = if (::recyclerView.isInitialized) recyclerView.findFocus() else null
        var direction = 1
        var handled = false
        if (event.action == KeyEvent.ACTION_DOWN && ::adapter.isInitialized && ::recyclerView.isInitialized) {
            val keyCode = event.keyCode
            if (keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN ||
                keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT
            ) {
                // DOWN is counted only further down, and only when a row exists below.
                if (keyCode != KeyEvent.KEYCODE_DPAD_DOWN) {
                    navigationCount++
                    untouched = false
                }
                // Adapter position 0 is the header; while its panel has focus every D-pad key is
                // consumed, and only DOWN moves on, to position 1.
                val header = recyclerView.findViewHolderForAdapterPosition(0) as? HeaderViewHolder
                if (header != null && header.panel.hasFocus()) {
                    if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                        focusRow(1, 0)
                    }
                    handled = true
                } else {
                    val focused = recyclerView.findFocus()
                    val holder = if (focused != null) recyclerView.findContainingViewHolder(focused) else null
                    if (holder == null || holder.bindingAdapterPosition == RecyclerView.NO_POSITION ||
                        (holder is RowViewHolder && holder.focusedIndex() == null) ||
                        (holder is GridViewHolder && holder.focusedCell() == null)
                    ) {
                        // Focus is on nothing that can navigate; put it back on a row
                        restoreFocus()
                        handled = true
                    } else if (holder is GridViewHolder) {
                        val cell = holder.focusedCell()
                        if (cell != null) {
                            val row = cell.first
                            val column = cell.second
                            lastFocus = FocusTarget(null, 1, row)
                            handled = when (keyCode) {
                                KeyEvent.KEYCODE_DPAD_UP ->
                                    if (row == 1) holder.focusCell(0, column.coerceAtMost(3)) else focusRow(0, 0)
                                KeyEvent.KEYCODE_DPAD_LEFT -> {
                                    holder.focusCell(row, column - 1)
                                    true
                                }
                                KeyEvent.KEYCODE_DPAD_RIGHT -> {
                                    holder.focusCell(row, column + 1)
                                    true
                                }
                                else ->
                                    if (row == 0) holder.focusCell(1, column) else focusRow(2, 0) || focusFallback()
                            }
                        }
                    } else if (holder is RowViewHolder) {
                        val index = holder.focusedIndex()
                        if (index != null) {
                            // The column is saved only on vertical moves, so coming back to this
                            // row restores where it was left.
                            if (keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                                val key = holder.rowKey
                                if (key != null) {
                                    savedColumns[key] = index
                                }
                            }
                            handled = when (keyCode) {
                                KeyEvent.KEYCODE_DPAD_UP -> {
                                    // Leaving position 2 upward lands on the grid at position 1
                                    // with 1 as the second argument, not a saved column.
                                    if (holder.bindingAdapterPosition == 2) {
                                        focusRow(1, 1)
                                    } else {
                                        val target = holder.bindingAdapterPosition - 1
                                        focusRow(target, savedColumnFor(target))
                                    }
                                }
                                // LEFT is clamped at index 0, so the key is still consumed on the
                                // first item.
                                KeyEvent.KEYCODE_DPAD_LEFT -> holder.focusItem((index - 1).coerceAtLeast(0), false)
                                KeyEvent.KEYCODE_DPAD_RIGHT -> {
                                    // Near the end of the loaded items: fetch or append the next page
                                    val loadedCount = holder.rowAdapter?.items?.size ?: 0
                                    // Paging starts within the last 5 loaded items; with 20
                                    // loaded, any index from 15 on triggers it.
                                    if (index >= loadedCount - 5) {
                                        val nextIndex = index + 1
                                        if (isResumed && isVisible) {
                                            val key = holder.rowKey
                                            if (key != null) {
                                                val shownCount = holder.rowAdapter?.items?.size ?: 0
                                                // In-memory items win over the cache; without
                                                // either, the server total in totalCounts decides
                                                // whether more exist, and with no total nothing is
                                                // loaded.
                                                val items = loadedItems[key] ?: cachedItems.get(key) as List<Any?>?
                                                val totalCount = items?.size ?: totalCounts[key]
                                                if (totalCount != null && shownCount < totalCount) {
                                                    // The index to focus is remembered only when it lies
                                                    // past the shown items, so it can be focused once
                                                    // the page arrives.
                                                    if (nextIndex >= shownCount) {
                                                        pendingFocus[key] = nextIndex
                                                    }
                                                    if (items != null) {
                                                        appendItems(key, items)
                                                    } else if (loadingKeys.add(key)) {
                                                        val type = when {
                                                            key.startsWith("movie_category_") -> "movie"
                                                            key.startsWith("series_category_") -> "series"
                                                            else -> null
                                                        }
                                                        // Keys without a movie or series prefix cannot be
                                                        // fetched, so the key is released rather than
                                                        // staying marked as loading.
                                                        if (type == null) {
                                                            loadingKeys.remove(key)
                                                        } else {
                                                            // "movie_category_42" gives "42".
                                                            val categoryId = key.substringAfter("_category_")
                                                            val rootView = view
                                                            val session = sessionId
                                                            viewLifecycleOwner.lifecycleScope.launch(
                                                                block = CategoryPageLoader(this, type, categoryId, rootView, session, key, null)
                                                            )
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    holder.focusItem(index + 1, false)
                                }
                                else -> {
                                    val next = holder.bindingAdapterPosition + 1
                                    if (next < adapter.itemCount) {
                                        navigationCount++
                                        untouched = false
                                    }
                                    // When neither the next row nor the fallback can take focus,
                                    // the edge is logged and the key is still consumed.
                                    if (focusRow(next, savedColumnFor(next)) || focusFallback()) {
                                        true
                                    } else {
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
            // Direction codes passed on: UP 2, LEFT 1, RIGHT 3, DOWN 4.
            direction = when (event.keyCode) {
                KeyEvent.KEYCODE_DPAD_UP -> 2
                KeyEvent.KEYCODE_DPAD_LEFT -> 1
                KeyEvent.KEYCODE_DPAD_RIGHT -> 3
                else -> 4
            }
            // Focus is checked again on the next animation frame, after the RecyclerView has
            // applied the move.
            recyclerView.postOnAnimation(FocusRunnable(this, previousFocus, direction, 0))
        }
        return handled
    }

    /**
     * recyclerView must be initialized before this is called.
     */
    fun hasRowFocus(): Boolean {
        val focused = recyclerView.findFocus() ?: return false
        return when (val holder = recyclerView.findContainingViewHolder(focused)) {
            is HeaderViewHolder -> holder.panel.hasFocus()
            is GridViewHolder -> holder.focusedCell() != null
            is RowViewHolder ->
                holder.bindingAdapterPosition != RecyclerView.NO_POSITION && holder.focusedIndex() != null
            else -> false
        }
    }

    fun hidePlayer() {
        // A pending playback is dropped even when the player is already hidden.
        pendingPlayback = null
        if (::playerContainer.isInitialized && playerContainer.visibility != View.GONE) {
            // The generation is bumped before release so work tagged with the old generation no
            // longer matches.
            playerGeneration++
            releasePlayer()
            playerContainer.visibility = View.GONE
            val params = playerContainer.layoutParams as FrameLayout.LayoutParams
            params.height = 0
            playerContainer.layoutParams = params
            playingKey = null
            recyclerView.clipBounds = null
            val media = selectedMedia
            showBackdrop(media?.videoKey, media?.title ?: "")
        }
    }

    fun isCategoryVisible(type: String, categoryId: String): Boolean {
        var visible = false
        if (availableCategoryKeys.contains(type + "_category_" + categoryId)) {
            val state = categoryStates["$type:$categoryId"]
            // A category without a stored state counts as visible.
            if (state == null || state.visible) {
                // A detached fragment reports every category as hidden.
                val context = context ?: return false
                val parental = ParentalControl.getInstance(context)
                if (if (type == "movie") {
                        movieCategories.contains(categoryId) && !hiddenMovieCategories.contains(categoryId) &&
                            (if (!parental.prefs.getBoolean("parental_control_enabled", true)) true
                            else !parental.blockedMovieCategories().contains(categoryId))
                    } else {
                        type == "series" && seriesCategories.contains(categoryId) &&
                            !hiddenSeriesCategories.contains(categoryId) && !parental.isSeriesCategoryBlocked(categoryId)
                    }
                ) {
                    visible = true
                }
            }
        }
        return visible
    }

    fun createLabel(textSize: Float, color: Int, text: String): TextView {
        val view = TextView(requireContext())
        view.text = text
        view.textSize = textSize
        view.setTextColor(color)
        view.maxLines = 2
        view.ellipsize = TextUtils.TruncateAt.END
        return view
    }

    suspend fun reloadCategories(preloaded: SelectedItem<List<Category>, List<Category>>?) {
        val account = currentAccount() ?: return
        val appContext = requireContext().applicationContext
        val source = CatalogSources.forServer(account.serverUrl)
        // A preloaded pair skips the network fetch.
        val result = preloaded ?: withContext(Dispatchers.IO, FetchCategoriesTask(this, source, account, null))
        // The fragment may have been detached during the fetch; nothing is applied then.
        if (!isAdded || view == null) return
        categoryLists = result
        // The lists are saved on IO before the rows are rebuilt from them.
        withContext(Dispatchers.IO, SaveCategoriesTask(result, appContext, account, null))
        updateCategoryLists(result)
        val parental = ParentalControl.getInstance(appContext)

        // Duplicate ids keep their first entry; blank ids are dropped.
        val movies = result.first.distinctBy { it.id }.filter { category ->
            !category.id.isBlank() &&
                (if (!parental.prefs.getBoolean("parental_control_enabled", true)) true
                else !parental.blockedMovieCategories().contains(category.id)) &&
                !hiddenMovieCategories.contains(category.id) &&
                categoryStates["movie:" + category.id]?.visible != false
        }.sortedWith(CategoryComparator(this, 0))

        val series = result.second.distinctBy { it.id }.filter { category ->
            !category.id.isBlank() && !parental.isSeriesCategoryBlocked(category.id) &&
                !hiddenSeriesCategories.contains(category.id) &&
                categoryStates["series:" + category.id]?.visible != false
        }.sortedWith(CategoryComparator(this, 1))

        // These keys use the same format as row keys, so rows can be matched against them below.
        val available = movies.map { "movie_category_" + it.id }.toSet() + series.map { "series_category_" + it.id }
        availableCategoryKeys = available

        // Drop rows whose category is no longer available
        val keptRows = categoryRows.filter { available.contains(it.key) }
        if (keptRows != categoryRows) {
            // Category rows start after the top rows, two fixed rows and every header row except
            // "weekly_film"; with 1 top row and 3 header rows, one of them "weekly_film", category
            // row 0 sits at adapter position 5.
            val firstRowPosition = topRows.size + 2 + headerRows.count { it.key != "weekly_film" }
            val removed = categoryRows.indices.filter { !available.contains(categoryRows[it].key) }
            categoryRows = keptRows
            // Removals are notified from the highest index down so the positions still to be
            // notified are not shifted by earlier ones.
            for (index in removed.asReversed()) {
                adapter.notifyItemRemoved(index + firstRowPosition)
            }
        }

        val activeKeys = categoryRows.map { it.key }.toSet() + listOfNotNull(currentCategoryKey)
        categoryQueue.clear()
        val count = maxOf(movies.size, series.size)
        // The queue alternates movie and series categories: 3 movies and 1 series give m0, s0, m1,
        // m2, skipping keys that already have a row or are the current category.
        for (i in 0 until count) {
            val movie = movies.getOrNull(i)
            if (movie != null && !activeKeys.contains("movie_category_" + movie.id)) {
                categoryQueue.addLast(SelectedItem("movie", movie))
            }
            val show = series.getOrNull(i)
            if (show != null && !activeKeys.contains("series_category_" + show.id)) {
                categoryQueue.addLast(SelectedItem("series", show))
            }
        }
        // Passes true when the user has not navigated yet or no category row is shown.
        loadQueuedCategories(untouched || categoryRows.isEmpty())
    }

    fun loadTrailer() {
        val rootView = view ?: return
        val media = selectedMedia ?: return
        val scope = viewLifecycleOwner.lifecycleScope
        val lookup = TrailerLookupTask(this, media, null)
        val current = selectedMedia
        // A lookup runs only for playable media with no video key and a non-blank title.
        if (current != null && canPlayTrailer(current)) {
            val videoKey = current.videoKey
            if (videoKey == null || videoKey.isBlank()) {
                val title = current.title
                if (!title.isBlank()) {
                    val request = TrailerRequest(current.id, sessionId, current.type, title)
                    // Same request already running
                    if (trailerRequest == request) {
                        val job = trailerJob
                        if (job != null && job.isActive) {
                            return
                        }
                    }
                    val job = trailerJob
                    // Clearing the token first means the cancelled job's token no longer matches.
                    trailerToken = null
                    trailerRequest = null
                    trailerJob = null
                    job?.cancel()
                    val token = Any()
                    trailerRequest = request
                    trailerToken = token
                    trailerJob = scope.launch(
                        start = CoroutineStart.LAZY,
                        block = TrailerJobTask(lookup, current, this, token, rootView, request, null)
                    ).also { it.start() }
                    return
                }
            }
        }
        // Every other case cancels any running lookup and clears its state.
        val job = trailerJob
        trailerToken = null
        trailerRequest = null
        trailerJob = null
        job?.cancel()
    }
}
