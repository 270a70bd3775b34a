package app.core

import android.content.Context
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.TransitionDrawable
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.media3.exoplayer.ExoPlayer
import androidx.recyclerview.widget.LinearLayoutManager
import com.renmerix.mooda.tv.R
import com.renmerix.mooda.tv.activities.MainActivity
import kotlinx.coroutines.Job
import java.util.Locale
import java.util.concurrent.atomic.AtomicBoolean

class DashboardFragment : Fragment() {

    companion object {

        /**
         * Toggles the favorite state of [item] and shows the result, as long as the
         * fragment still belongs to the active account and the item is allowed.
         */
        @JvmStatic
        fun toggleFavorite(fragment: DashboardFragment, item: MediaItem2) {
            val context = fragment.context ?: return
            val account = fragment.accountSnapshot()
            // A fragment left over from another account must not change the favorites of the
            // account that is now active.
            if (account == null || AccountStore.current(context) != account || !fragment.isItemAllowed(item)) {
                return
            }
            val kind = item.kind
            if (kind == "channel") {
                val channel = item.channel ?: return
                val activity = fragment.activity as? MainActivity ?: return
                if (activity.isChannelFavorite(channel)) {
                    activity.removeChannelFavorite(channel)
                } else {
                    activity.addChannelFavorite(channel)
                }
                return
            }

            val added: Boolean
            if (kind == "series") {
                val series = item.series ?: Series(
                    0, item.title, item.id, item.imageUrl, item.plot, "", "", "", "", "",
                    item.rating ?: "", 0.0f, null, null, item.tmdbId, ""
                )
                added = SeriesFavoritesRepository.getInstance(context).toggle(series)
            } else {
                // Kinds other than channel, series and movie return quietly, without a toast or a
                // refresh.
                if (kind != "movie") {
                    return
                }
                val movie = item.movie ?: Film(
                    0, item.title, "movie", item.id, item.imageUrl, item.rating, 0.0, "", "",
                    item.containerExtension ?: "mp4", null, null, item.plot,
                    releaseDate = item.releaseDate,
                    tmdbId = item.tmdbId
                )
                // Restricted movies are rejected before the toggle, so they are never added or
                // removed from here. The series branch has no such check.
                if (ContentPolicy.isAdultCategory(context, movie.categoryId)) {
                    Toast.makeText(context, fragment.getString(R.string.favorite_restricted_adult), Toast.LENGTH_SHORT).show()
                    return
                }
                added = MovieFavoritesRepository.getInstance(context).toggle(movie)
            }

            val messageRes = if (added) R.string.favorite_added_with_name else R.string.favorite_removed_with_name
            Toast.makeText(
                context,
                fragment.getString(messageRes, TitleFormatter.displayTitle(item.title)),
                Toast.LENGTH_SHORT
            ).show()
            fragment.refreshFavorites()

            // Refresh the favorite badge of every visible card showing this movie
            if (kind == "movie" && fragment::recyclerView.isInitialized) {
                val list = fragment.recyclerView
                val rowCount = list.childCount
                for (i in 0 until rowCount) {
                    val rowHolder = list.getChildViewHolder(list.getChildAt(i)) as? ChannelViewHolder3 ?: continue
                    val cards = rowHolder.cardList
                    val cardCount = cards.childCount
                    for (j in 0 until cardCount) {
                        val cardHolder = cards.getChildViewHolder(cards.getChildAt(j)) as? CardViewHolder ?: continue
                        val current = cardHolder.currentItem
                        if (current != null && current.kind == "movie" && current.id == item.id) {
                            cardHolder.refreshFavoriteBadge()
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
            // Stored values are seconds, so the result is scaled to milliseconds. For example,
            // movie added "100" and series modified "250" give 250000. Missing or non-numeric
            // values count as 0.
            return maxOf(movieAdded, maxOf(seriesAdded, seriesModified)) * 1000L
        }

        @JvmStatic
        fun addedTimestamp(item: MediaItem2): Long {
            // Prefers the movie value and falls back to the series value only when the movie one
            // is missing or non-numeric. Unlike latestTimestampMillis, the result stays in
            // seconds.
            return item.movie?.added?.toLongOrNull()
                ?: item.series?.added?.toLongOrNull()
                ?: 0L
        }

        @JvmStatic
        fun focusAnchoredRow(fragment: DashboardFragment, position: Int, anchor: DashboardFocusAnchor): Boolean {
            val holder = fragment.recyclerView.findViewHolderForAdapterPosition(anchor.resolvePosition(fragment.rowItems()))
            return when (holder) {
                is MenuRowViewHolder -> {
                    if (holder.focusTarget.visibility == View.VISIBLE) {
                        val target = holder.focusTarget
                        target.visibility == View.VISIBLE && target.requestFocus()
                    } else {
                        // Menu row hidden: jump to the top and focus the featured row instead
                        (fragment.recyclerView.layoutManager as? LinearLayoutManager)?.scrollToPositionWithOffset(0, 0)
                        val featured = fragment.recyclerView.findViewHolderForAdapterPosition(1) as? FeaturedRowViewHolder
                        featured != null && featured.focusItem(0, 0)
                    }
                }
                is FeaturedRowViewHolder -> holder.focusItem(position, 0)
                is ChannelViewHolder3 -> holder.focusItem(position, position == 0)
                else -> false
            }
        }

        /** Tries to focus the featured row, scrolling to the top and retrying while attempts remain. */
        @JvmStatic
        fun retryFeaturedFocus(fragment: DashboardFragment, manager: LinearLayoutManager, attemptsLeft: Int) {
            if (fragment.isAdded && fragment.view != null) {
                val featured = fragment.recyclerView.findViewHolderForAdapterPosition(1) as? FeaturedRowViewHolder
                if (featured != null && featured.focusItem(0, 0)) {
                    fragment.onFeaturedRowFocused()
                    return
                }
                // Each retry scrolls to the top and waits one animation frame, so the layout can
                // create the featured holder. When attempts run out, or the fragment loses its
                // view, it stops without reporting anything.
                if (attemptsLeft > 0) {
                    manager.scrollToPositionWithOffset(0, 0)
                    fragment.recyclerView.postOnAnimation {
                        retryFeaturedFocus(fragment, manager, attemptsLeft - 1)
                    }
                }
            }
        }

        /** Hands at most six movies of [shelf] to [collector]. */
        @JvmStatic
        fun collectMoviePreviews(collector: PreviewCollector, fragment: DashboardFragment, shelf: Shelf) {
            var count = 0
            for (item in shelf.items) {
                if (item.kind != "movie") {
                    continue
                }
                // Disallowed movies are still handed over with the flag cleared, and they count
                // toward the limit of six.
                val allowed = fragment.isItemAllowed(item)
                collector.add(item, item.id, shelf.title, allowed)
                if (++count == 6) {
                    break
                }
            }
        }

        @JvmStatic
        fun isRowLoadCurrent(account: Account?, context: Context?, generation: Int, fragment: DashboardFragment, view: View?): Boolean {
            val current = AccountStore.current(context!!)
            val currentGeneration = fragment.columnCount
            val currentView = fragment.view
            // columnCount serves as the load generation. A result is stale once the fragment is
            // detached, its view is recreated, the generation changes or the account switches. The
            // context must be non-null, or the call throws.
            return fragment.isAdded && generation == currentGeneration && view === currentView && account == current
        }

        /**
         * Checks whether a title belongs to [language] ("tr" or "de"): a "(TR)"/"(DE)" tag in the
         * title decides, otherwise the category name is searched for the language.
         */
        @JvmStatic
        fun matchesLanguage(title: String, categoryId: String, categoryNames: Map<String, String>, language: String): Boolean {
            val tag = Regex("\\((TR|DE)(?:SUB)?\\)", RegexOption.IGNORE_CASE)
                .find(title)
                ?.groupValues
                ?.get(1)
                ?.lowercase(Locale.ROOT)
            // A tag wins over the category name. For example, "Film (DE)" never matches "tr", even
            // in a Turkish category. "(TRSUB)" counts as "tr".
            if (tag != null) {
                return tag == language
            }
            val categoryName = (categoryNames[categoryId] ?: "").lowercase(Locale.ROOT)
            // Any language other than "tr" is checked against the German keywords. An unknown
            // category id gives an empty name and no match.
            return if (language == "tr") {
                categoryName.contains("t\u00fcrk") || categoryName.contains("turk")
            } else {
                categoryName.contains("deutsch") || categoryName.contains("german") || categoryName.contains("alman")
            }
        }

        @JvmStatic
        fun isSectionLoadCurrent(account: Account?, context: Context?, generation: Int, fragment: DashboardFragment, view: View?): Boolean {
            val current = AccountStore.current(context!!)
            val currentGeneration = fragment.columnCount
            val currentView = fragment.view
            return fragment.isAdded && generation == currentGeneration && view === currentView && account == current
        }

        /** Renders the image view's drawable into an RGB_565 bitmap no larger than the view. */
        @JvmStatic
        fun createSnapshot(view: ImageView, maxWidth: Int, maxHeight: Int): BitmapDrawable? {
            var drawable: Drawable = view.drawable ?: return null
            // A view that is not laid out yet (width or height 0) uses the maximum size. A
            // 1920x1080 view with a 480x270 limit gives a 480x270 bitmap, and the drawable is
            // stretched to those bounds.
            val width = view.width.takeIf { it > 0 }?.let { minOf(it, maxWidth) } ?: maxWidth
            val height = view.height.takeIf { it > 0 }?.let { minOf(it, maxHeight) } ?: maxHeight
            var bitmap: Bitmap? = null
            return try {
                // RGB_565 has no alpha and uses 2 bytes per pixel, so 480x270 takes 259,200 bytes.
                val snapshot = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
                bitmap = snapshot
                // Drawing a mutated copy keeps setBounds from resizing the drawable the view is
                // showing.
                drawable.constantState?.newDrawable(view.resources)?.mutate()?.let { drawable = it }
                drawable.setBounds(0, 0, width, height)
                drawable.draw(Canvas(snapshot))
                BitmapDrawable(view.resources, snapshot)
            } catch (e: RuntimeException) {
                bitmap?.recycle()
                null
            } catch (e: OutOfMemoryError) {
                bitmap?.recycle()
                null
            }
        }

        @JvmStatic
        fun snapshotPoster(fragment: DashboardFragment, view: ImageView): BitmapDrawable? {
            return createSnapshot(view, 480, 270)
        }
    }

    lateinit var appPreferences: SharedPreferences
    lateinit var userPreferences: SharedPreferences
    lateinit var cardAdapter: CardAdapter
    var isLoading = false

    var titleView: TextView? = null
    lateinit var recyclerView: SafeRecyclerView
    var menuAdapter: HomeMenuAdapter? = null
    lateinit var buttonContainer: View
    var hasFocus = false
    var isLocked = false
    var titleView2: TextView? = null
    var descriptionView: TextView? = null
    var contentLayout: LinearLayout? = null
    var castText: TextView? = null
    var footerView: TextView? = null
    lateinit var player: ExoPlayer

    var currentTag: String? = null

    var selectedItem: MediaItem2? = null

    var hasPlayed = false

    var loadJob: Job? = null
    var isLoading2 = false
    var movieCategories: Map<Int, String>? = null
    var seriesCategories: Map<Int, String>? = null
    var channelGroups: Map<Int, Set<String>>? = null

    var columnCount = 0
    val loadingFlag = AtomicBoolean(false)
    val pendingItems = ArrayList<Any>()
    val changeTracker = BoundedBuffer()

    lateinit var favoriteIds: Set<String>
    lateinit var hiddenIds: Set<String>
    lateinit var coroutineScope: PreferenceChangeListener
    var backgroundColor: Int  = 0
    var accentName: String? = null

    var gridHelper: DashboardFocusAnchor? = null

    var scrollPosition = 0
    var currentPage = 0
    lateinit var movieItems: List<Shelf>
    lateinit var featuredItems: List<Shelf>
    lateinit var seriesRows: List<Shelf>
    lateinit var categoryRows: List<Shelf>
    lateinit var loadedPages: LruMap<Any, Any>
    lateinit var countCache: LinkedHashMap<String, Any>
    lateinit var channelCache: LinkedHashMap<String, Int>
    lateinit var historyItems: List<MediaItem2>

    lateinit var movieIds: Set<String>
    lateinit var seriesIds: Set<String>
    lateinit var channelFilters: Set<String>

    lateinit var blockedMovieIds: Set<String>

    lateinit var blockedSeries: Set<String>

    lateinit var channelBlacklist: Set<String>
    lateinit var defaultMovieIds: LinkedHashMap<Int, String>
    lateinit var cacheMap: LinkedHashMap<Int, String>


    fun getSectionList(): List<Any> {
        val ctx = context ?: return emptyList()
        val key = ThemePackUpdater.themeKey(ctx)
        return when {
            // The "default" theme has no hero list, and a theme that fails to load gives an empty
            // list as well.
            key == "default" -> emptyList()
            else -> ThemePackManager.loadInstalledTheme(ctx, key)?.heroes ?: emptyList()
        }
    }

    fun isItemAllowed(item: MediaItem2): Boolean {
        return when (item.kind) {
            "movie" -> {
                val tmdbItem: Boolean = item.isPrimary
                val streamId: Int = item.id
                // Primary items use a different category map. For the others, defaultMovieIds
                // stands in until movieCategories is loaded.
                val effectiveCategoryMap: Map<Int, String>? = if (tmdbItem) getPrimaryMap() else (movieCategories ?: defaultMovieIds)
                val effectiveListType: Set<String> = movieIds
                val effectiveBlocklist: Set<String> = blockedMovieIds
                val effectiveCategoryId: String? = effectiveCategoryMap?.get(streamId)
                // The category id must be non-blank, in the allowed set and outside the blocked
                // set.
                effectiveCategoryId != null && !effectiveCategoryId.isBlank() &&
                        effectiveCategoryId in effectiveListType && effectiveCategoryId !in effectiveBlocklist
            }
            "series" -> {
                val tmdbItem: Boolean = item.isPrimary
                val streamId: Int = item.id
                val effectiveCategoryMap: Map<Int, String>? = if (tmdbItem) getSecondaryMap() else (seriesCategories ?: cacheMap)
                val effectiveListType: Set<String> = seriesIds
                val effectiveBlocklist: Set<String> = blockedSeries
                val effectiveCategoryId: String? = effectiveCategoryMap?.get(streamId)
                effectiveCategoryId != null && !effectiveCategoryId.isBlank() &&
                        effectiveCategoryId in effectiveListType && effectiveCategoryId !in effectiveBlocklist
            }
            "channel" -> {
                 // Live channels are allowed only in configured live categories; a channel
                 // without a category id is rejected.
                 val channelLive: LiveChannel? = item.channel
                 val channelId: Int = item.id
                 isChannelAllowed(channelId, item.title, channelLive?.getCategoryId())
            }
            else -> false
        }
    }

    fun isChannelAllowed(channelId: Int, title: String?, categoryId: String?): Boolean {
        // A channel missing from channelGroups is rejected. Both its own category and every group
        // it belongs to are checked against the allow and block sets.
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

    fun updateRowItems(sectionKey: String, allChannels: List<MediaItem2>) {
        val catIdx    = categoryRows.indexOfFirst  { it.key == sectionKey }
        // When both lists hold the key, categoryRows takes precedence.
        val seriesIdx = if (catIdx < 0) seriesRows.indexOfFirst { it.key == sectionKey } else -1
        val section = when {
            catIdx    >= 0 -> categoryRows[catIdx]
            seriesIdx >= 0 -> seriesRows[seriesIdx]
            else           -> return
        }

        val startOffset = section.items.size
        // Once every item is shown, the saved focus entry for the row is dropped, because no later
        // batch will restore it.
        if (startOffset >= allChannels.size) {
            channelCache.remove(sectionKey)
            return
        }

        // Each call appends the next page. A category row showing 40 of 100 items gets items 40 to
        // 59.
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

        if (catIdx >= 0) {
            categoryRows = categoryRows.toMutableList().also { it[catIdx] = updatedRow }

            // Rows 0 and 1 come before the featured rows, then the movie shelves other than
            // "weekly_film", then the categories. With 3 featured and 4 movie shelves, one of them
            // weekly, that gives 2 + 3 + 3 + catIdx.
            val categoryStart = 2 + featuredItems.size
            val moviesTopCount = movieItems.count { it.key != "weekly_film" }
            absolutePos = categoryStart + moviesTopCount + catIdx
        } else {
            seriesRows = seriesRows.toMutableList().also { it[seriesIdx] = updatedRow }

            // The same row is also shown in the featured list, which decides its adapter position
            val featuredIdx = featuredItems.indexOfFirst { it.key == sectionKey }
            if (featuredIdx < 0) {
                // seriesRows is already updated here, but nothing is rebound, and the saved focus
                // entry is kept.
                return
            }
            featuredItems = featuredItems.toMutableList().also { it[featuredIdx] = updatedRow }
            absolutePos = featuredIdx + 2
        }

        // Only a holder that is currently laid out is rebound here.
        val viewHolder = recyclerView.findViewHolderForAdapterPosition(absolutePos)
        (viewHolder as? ChannelViewHolder3)?.bind(updatedRow)

        // The saved focus position is used once. Posting the retry lets it run after the rebind
        // has been laid out.
        val savedFocusPos = channelCache.remove(sectionKey)
        if (savedFocusPos != null) {
            recyclerView.post(ScrollRetryTask2(this@DashboardFragment, absolutePos, sectionKey, startOffset, savedFocusPos))
        }
    }

    fun animateBackground(endColor: Int) {
        if (!::buttonContainer.isInitialized) return

        // The start gradient must be built from the old backgroundColor, before the assignment
        // below replaces it.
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
        // Cross-fading fades the old gradient out instead of drawing it beneath the new one for
        // the 400 ms transition.
        transitionDrawable.setCrossFadeEnabled(true)
        transitionDrawable.startTransition(400)
        target.background = transitionDrawable
    }
}
