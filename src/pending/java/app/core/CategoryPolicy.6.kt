package app.core

import android.content.Context
import android.content.SharedPreferences
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.renmerix.mooda.tv.R
import com.renmerix.mooda.tv.utils.DashboardTopLayoutManager
import java.text.SimpleDateFormat
import java.util.ArrayDeque
import java.util.Date
import java.util.LinkedHashSet
import java.util.Locale

class CategoryPolicy : Fragment() {

    var prefs: SharedPreferences? = null

    var hintDown: TextView? = null
    var recyclerView: SafeRecyclerView? = null
    var emptyView: View? = null
    var backdropKey: String? = null

    var playerContainer: FrameLayout? = null
    var posterView: ImageView? = null
    var playerView: PlayerView? = null
    var controlsView: View? = null
    var containerLayout: FrameLayout? = null
    var containerLayout2: LinearLayout? = null
    var activeTag: String? = null
    var hasFocus: Boolean = false
    var descriptionView: TextView? = null
    var contentLayout: LinearLayout? = null
    var castText: TextView? = null
    var directorText: TextView? = null
    var footerView: TextView? = null

    var player: ExoPlayer? = null
    var hideCount = 0
    var adapter2: FocusRetryTask2? = null
    var hideTask: TrailerStartRunnable? = null
    var pendingTask: Runnable? = null
    var filterState: DominantColorTarget? = null
    var hasFocusOverride: Boolean = false

    var movieState: SelectedItem<List<Category>, List<Category>>? = null

    var movieItems: List<DashboardSection> = emptyList()
    var channelItems: List<DashboardSection> = emptyList()
    var featuredItems: List<DashboardSection> = emptyList()
    var categoryRows: List<DashboardSection> = emptyList()

    val channelCache = LinkedHashMap<String, Int>()
    var currentCategory: String? = null
    var lastRefreshTime = 0L
    val cardCache = LinkedHashMap<Int, View?>()
    var isLoading2 = false
    var isRefreshing = false
    var isTrailerShown = false
    var retryCount = 0
    var lastLoadTime = 0L
    var lastSelectedId: Long? = null

    var channelDetails: Map<Long, MediaInfo> = emptyMap()
    var detailsByKey: Map<String, Any?> = emptyMap()

    val cacheMap = LinkedHashMap<Int, Pair<Long, DashboardSection>>()
    var sectionsByKey: Map<String, Any?> = emptyMap()
    val rowCache = LinkedHashMap<String, Any?>()
    val itemCache = LinkedHashMap<String, Any?>()
    val pendingActions = ArrayDeque<String>()
    var currentIndex = 0

    lateinit var onHostLayoutListener: DashboardListener
    lateinit var onContentScrollListener: DashboardListener

    var movieIds = emptySet<String>()
    var seriesIds = emptySet<String>()
    var blockedMovieIds = emptySet<String>()
    var blockedSeries = emptySet<String>()

    fun refreshNestedItems() {
        val recycler = recyclerView ?: return
        // Only rows currently attached to the list are refreshed.
        for (index in 0 until recycler.getChildCount()) {
            val child = recycler.getChildAt(index)
            val holder = recycler.getChildViewHolder(child)
            if (holder is ChannelViewHolder3) {
                val rowRecycler = holder.rowRecycler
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
                    // This clears the paused state that pauseHolders sets on channel rows.
                    holder.setPaused(false)
                }
            }
        }
    }

    fun findRowOffset(i: Int): Int {
        var key: String? = null
        // A bound holder's own key is preferred. The list lookup is only used when the row is off
        // screen or has no key.
        val existingViewHolder = recyclerView!!.findViewHolderForAdapterPosition(i)
        val row = existingViewHolder as? ChannelViewHolder3
        val channelKey = row?.channelKey

        if (row != null && channelKey != null) {
            key = channelKey
        } else {
            val channelRows = channelItems
            // Rows keyed "weekly_film" are skipped here. The merged order (channels, then movies,
            // then categories) must match the adapter's row order, or offsets map to the wrong
            // row.
            val featuredRows = movieItems.filter { section -> section.key != "weekly_film" }
            val mergedRows = channelRows + featuredRows + categoryRows

            // Section rows start after the first two adapter positions.
            val section = mergedRows.getOrNull(i - 2)
            if (section != null) {
                key = section.key
            }
        }

        // Positions 0 and 1, unknown keys and uncached keys all give an offset of 0.
        if (key != null) {
            val num = channelCache[key]
            if (num != null) {
                return num
            }
        }
        return 0
    }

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

    fun resetScroll() {
        hideDetail()
        recyclerView!!.setClipBounds(null)
        activeTag = null
        val manager = recyclerView!!.getLayoutManager() as? DashboardTopLayoutManager
        if (manager != null) {
            val scrollable = recyclerView!!
            scrollable.stopScroll()
            manager.scrollToPositionWithOffset(0, 0)
            // Posted to the next animation frame so it runs after the jump to position 0 has been
            // laid out.
            scrollable.postOnAnimation(DispatchRunnable2(3, scrollable, manager))
        }
    }

    fun scheduleReveal() {
        if (isTelevision()) return
        // hasFocus makes this a one-shot. It is set before posting, so repeated calls queue only
        // one runnable.
        if (recyclerView == null || hasFocus) return
        hasFocus = true
        val view = view
        val runnable = DispatchRunnable2(22, this, view)
        recyclerView!!.postOnAnimation(runnable)
    }

    fun createGenreChip(context: Context): TextView {
        val view = createLabel(13f, -1, "")!!
        // Style 1 is Typeface.BOLD.
        view.setTypeface(view.getTypeface(), 1)

        val drawable = GradientDrawable().apply {
            setColor(-619635924)
            cornerRadius = dpToPx(8).toFloat()
            // The accent stroke is drawn at alpha 190 of 255.
            setStroke(dpToPx(1), ColorUtils.withAlpha(AppHelper.getAccentColor(context), 190))
        }
        view.background = drawable

        // The horizontal padding is 10dp and the vertical padding is 4dp, whatever the variable
        // names say.
        val dp4 = dpToPx(10)
        val dp2 = dpToPx(4)
        view.setPadding(dp4, dp2, dp4, dp2)
        return view
    }

    fun updateBackdrop(imageUrl: String?, seed: String) {
        val key = StringUtils.concat(seed, "|", imageUrl ?: "")
        // The same seed and URL pair is a no-op. A null URL keys the same as an empty one. With no
        // emptyView, the key is not recorded, so a later call retries.
        if (backdropKey == key || emptyView == null) return
        backdropKey = key

        val filterState = filterState
        // The previous colour request is cleared so a late bitmap from an earlier URL cannot
        // recolour the background.
        if (filterState != null) {
            Glide.with(this).clear(filterState)
        }
        this.filterState = null

        // Fallback tint derived from the seed's hash until the image colour is known.
        val color = Color.HSVToColor(floatArrayOf((seed.hashCode().toLong() and 2147483647L).rem(360L).toFloat(), 0.45f, 0.23f))
        animateBackground(color)

        if (imageUrl != null && !StringUtils3.isBlank(imageUrl)) {
            val target = DominantColorTarget(this, key)
            this.filterState = target

            val request = Glide.with(this).asBitmap().load(imageUrl)
            request.into(target)
        }
    }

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
        // A blank or missing director leaves empty text, which hides the footer (8 is GONE, 0 is
        // VISIBLE).
        footerView!!.visibility =
            (footerText == null || StringUtils3.isBlank(footerText)).let { isBlank -> if (isBlank) 8 else 0 }
    }

    fun bindSeasonInfo(item: MediaItem2, info: MediaInfo?) {
        // Counts of zero or below are treated as absent.
        val seasonCount = info?.seasonCount?.takeIf { it > 0 }
        val episodeCount = info?.episodeCount?.takeIf { it > 0 }

        castText!!.visibility = if (item.type == "series" && seasonCount != null) View.VISIBLE else View.GONE
        directorText!!.visibility = if (item.type == "series" && episodeCount != null) View.VISIBLE else View.GONE

        seasonCount?.let { castText!!.text = getString(R.string.seasons_count, it) }
        episodeCount?.let { directorText!!.text = getString(R.string.episodes_count, it) }

        val isSeries = item.type == "series"
        // The whole block is shown only for series that have at least one positive count.
        contentLayout!!.visibility = if (isSeries && (seasonCount != null || episodeCount != null)) View.VISIBLE else View.GONE
    }

    fun loadPoster(i: Int, url: String?) {
        if (url == null || StringUtils3.isBlank(url)) return
        // hideCount acts as a load generation. invalidateLoad bumps it, so a poster request
        // scheduled with an older value is dropped here instead of replacing the current poster.
        if (!isAdded || hideCount != i || !isResumed) return
        if (!playerContainer!!.isAttachedToWindow) return

        // The current poster is captured once and used as both placeholder and error image, so the
        // view never goes blank during the crossfade or after a failed load.
        val snap = snapshotDrawable(posterView, 480, 270)
        Glide.with(this).load(url)
            .override(1280, 720)
            .format(DecodeFormat.PREFER_ARGB_8888)
            .placeholder(snap)
            .error(snap)
            .transition(DrawableTransitionOptions.withCrossFade(500))
            .into(posterView!!)
    }

    fun buildMetaLine(item: MediaItem2, info: MediaInfo?): String {
        val movieModel = item.film
        val seriesModel = item.series
        // The added value is read as epoch seconds and multiplied by 1000 below for Date.
        val addedTimestamp = movieModel?.getAdded()?.let { NumberParser.toIntOrNull(it) }
            ?: seriesModel?.getAdded()?.let { NumberParser.toIntOrNull(it) }

        // Precedence: the info date, then the model's release date, then the added time formatted
        // as yyyy-MM-dd in the default locale.
        val infoDate = info?.date
            ?: (movieModel?.getReleaseDate() ?: seriesModel?.getReleaseDate())
            ?: addedTimestamp?.takeIf { seconds -> seconds.toLong() > 0 }
                ?.let { seconds ->
                    SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
                        .format(Date(seconds.toLong() * 1000L))
                }

        val ratingString = info?.rating ?: item.rating
        // A decimal comma is accepted, and Locale.US forces a dot on output. For example, "6,8"
        // becomes "★ 6.8". Zero, negative or unparsable ratings are omitted.
        val ratingFormatted = ratingString
            ?.let { DoubleParser.toDoubleOrNull(it.replace(',', '.')) }
            ?.takeIf { rating -> rating.toDouble() > 0.0 }
            ?.let { rating -> "★ ${String.format(Locale.US, "%.1f", rating.toDouble())}" }

        // Series never show a duration.
        val durationRaw = if (item.type != "series") {
            info?.duration ?: movieModel?.getDuration()
        } else null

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

        val genre = info?.genre ?: movieModel?.getGenre() ?: seriesModel?.getGenre()

        // Fixed order: rating, genre, date, duration, cast. Null and blank parts are dropped, so
        // no empty separators appear.
        val items = listOf(
            ratingFormatted,
            genre,
            infoDate,
            duration,
            item.cast
        ).filterNot { text -> text.isNullOrBlank() }

        return items.joinToString("   ·   ")
    }

    fun invalidateLoad() {
        // Incremented before the player is released, so callbacks already queued with the old
        // value fail the check in loadPoster.
        hideCount++
        releasePlayer()
        val firstViewHolder = recyclerView?.findViewHolderForAdapterPosition(0)
        val heroHolder = firstViewHolder as? HeroViewHolder
        if (heroHolder != null) {
            heroHolder.container.removeCallbacks(heroHolder.autoRotateTask)
        }
    }

    fun releasePlayer() {
        val av = playerContainer ?: return
        // Queued callbacks are removed before the player is released, so none of them runs against
        // a released or null player.
        adapter2?.let { av.removeCallbacks(it) }
        hideTask?.let { playerContainer!!.removeCallbacks(it) }
        pendingTask?.let { playerContainer!!.removeCallbacks(it) }
        adapter2 = null
        hideTask = null
        pendingTask = null
        // Muted and paused before stop and release, so no audio is heard while teardown runs.
        player?.apply {
            volume = 0f
            playWhenReady = false
            stop()
            release()
        }
        player = null
        // Detaches the view from the released instance. The controls are reset to fully opaque for
        // the next trailer.
        playerView!!.player = null
        val container = containerLayout
        controlsView?.alpha = 1f
        container!!.visibility = View.GONE
    }

    fun computeAvailableHeight(): Int {
        val top = dpToPx(200)
        val bottom = playerContainer!!.top + containerLayout2!!.bottom
        // The result is at least 200dp tall, unless the list itself is shorter, in which case the
        // clamp to the list's height wins.
        val height = maxOf(top, bottom - recyclerView!!.top)
        return height.coerceIn(0, recyclerView!!.height)
    }

    fun updateHintVisibility() {
        val hint = hintDown ?: return
        var visibility = 8
        // The hint only appears on television, and only once the list has scrolled away from the
        // top.
        if (isTelevision()) {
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
                        if (itemView.getGlobalVisibleRect(itemRect) && recycler.getGlobalVisibleRect(visibleRect)) {
                            // clipBounds is in the list's local coordinates. It is shifted by the
                            // list's on-screen location before being compared with the global
                            // rectangles.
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
                            // If position 1 is not laid out, or either rectangle is not visible,
                            // the hint stays shown.
                            recyclerVisible = !Rect.intersects(itemRect, visibleRect)
                        }
                    }
                }
                visibility = if (recyclerVisible) 0 else 8
            }
        }
        hint.visibility = visibility
    }

    fun buildDiffs(selection: SelectedItem<List<Category>, List<Category>>) {
        // LinkedHashSet keeps the first-seen order and collapses duplicate ids.
        movieIds = selection.first.mapTo(LinkedHashSet()) { it.id }
        seriesIds = selection.second.mapTo(LinkedHashSet()) { it.id }
        // Non-positive counts are passed as null rather than "0".
        blockedMovieIds = AdultCategoryFilter.adultCategoryIdsManaged2(selection.first.map { Row(it.id, it.name, it.count.takeIf { c -> c > 0 }?.toString()) })
        blockedSeries = AdultCategoryFilter.adultCategoryIdsManaged2(selection.second.map { Row(it.id, it.name, it.count.takeIf { c -> c > 0 }?.toString()) })
    }

    fun filterNonEmptySections(list: List<DashboardSection>): ArrayList<DashboardSection> {
        val arrayList = ArrayList<DashboardSection>()
        for (dashboardSection in list) {
            // An adult-looking title drops the whole section. Otherwise the section is kept only
            // if at least one item passes isItemAllowed.
            val filteredSection = if (ContentPolicy.isAdultText(dashboardSection.title)) {
                null
            } else {
                val items = dashboardSection.items.filter(::isItemAllowed)
                val section = DashboardSection.withItems(dashboardSection, items)
                if (items.isEmpty()) null else section
            }
            if (filteredSection != null) {
                arrayList.add(filteredSection)
            }
        }
        return arrayList
    }

}
