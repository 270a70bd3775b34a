package app.core

import android.content.res.Configuration
import android.os.Handler
import android.os.Looper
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
import com.renmerix.mooda.tv.R
import com.renmerix.mooda.tv.activities.MainActivity
import java.text.SimpleDateFormat
import java.util.Collections
import java.util.HashSet
import java.util.Locale
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Series screen that shows a grid of categories with a detail panel, and an inline trailer preview
 * in non-glossy mode. Most state here must only be touched on the main thread.
 */
class ModernSeriesFragment : Fragment(), PlayerBridge, ScreenCallbacks {

    var categoryId: String? = null
    var categoryTitle: String? = null
    var detailsShown = false
    var viewsReady = false
    var restored = false
    var contentView: View? = null
    var trailerUrl: String? = null
    var pendingRunnable: Runnable? = null
    var loadJob: Job? = null
    var titleView: TextView? = null
    var subtitleView: TextView? = null
    var extraView: TextView? = null
    var genreView: TextView? = null
    var castView: TextView? = null
    lateinit var posterView: ImageView
    var durationView: TextView? = null
    var directorView: TextView? = null
    var ratingView: TextView? = null
    var backdropImage: ImageView? = null
    lateinit var playerContainer: FrameLayout
    lateinit var playerView: PlayerView
    var playerOverlay: PlayerOverlay? = null
    var backgroundGradientBottom: View? = null
    lateinit var detailPanel: LinearLayout
    lateinit var detailOverlay: LinearLayout
    lateinit var playButton: Button
    lateinit var favoriteButton: Button
    lateinit var detailsButton: Button
    var isExpanded = false
    var selectedIndex: Int? = null
    var expandedSeries: Series? = null
    var player: ExoPlayer? = null
    lateinit var gridView: RecyclerView
    var emptyMessage: TextView? = null
    var categoryAdapter: MediaAdapter? = null
    var dataLoaded = false
    var cachedSeries: List<Series>? = null
    var hasCachedSeries = false
    var detailJob: Job? = null
    var episodeItems: List<Series>? = null
    var extractionJob: Job? = null
    var currentSeries: String? = null
    var rowsAdapter: SeriesRowsAdapter? = null
    var imageBaseUrl: String? = null
    var titleOverride: String? = null
    var selectedId: Int? = null
    var startedWithDetail = false
    var loadFinished = false
    var backAction: FullscreenExitAction? = null
    lateinit var emptyStateView: View
    lateinit var retryButton: Button
    var rowsModel: SeriesCategoryAdapter? = null
    var currentItem: Series? = null
    var lastSeriesId: Int? = null
    var restoring = false
    var focusRestoreRunning = false
    var focusRestored = false
    var generation = 0
    var previewJob: Job? = null
    var playbackSeq = 0
    var previewAttached = false
    var previewSeriesId: Int? = null
    val mainHandler = Handler(Looper.getMainLooper())
    val rowsByKey = LinkedHashMap<String, List<Series>>()
    val categories = ArrayList<Category>()
    val itemsByCategory = LinkedHashMap<String, List<Series>>()
    val seriesById = LinkedHashMap<Int, Series>()
    val selectionTracker = SelectionTracker()
    var firstLoad = true
    /**
     * Synchronized because ids may be added off the main thread; showPendingOrEmpty hops to the UI
     * thread before using them.
     */
    val pendingIds: MutableSet<Int> = Collections.synchronizedSet(HashSet<Int>())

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
            selectedId = series.id
            // On touch screens only a second tap on the same series opens the details
            val sameAsLast = if (touchMode) {
                val tracker = selectionTracker
                val key = SeriesKey("series", series.id)
                val same = tracker.lastKey == key
                tracker.lastKey = key
                same
            } else {
                true
            }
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
                // On touch devices selection stays in the grid unless the screen was opened
                // straight into a detail, so the panel only opens there on a second tap.
                !isTv && !startedWithDetail
            } else {
                false
            }
            view?.let { ViewHelpers.runWhenReady(it, FragmentAction(this, 7), FragmentAction(this, 8)) }
            showSeriesInfo(series, titleOverride ?: series.name, false)
            // Both conditions must hold to open the panel. Otherwise it is collapsed and hidden
            // and focus returns to the grid.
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
            if (isPreviewEnabled()) {
                if (isAdded && isPreviewEnabled()) {
                    val current = currentItem
                    if (current != null && current.id == series.id) {
                        val state = player?.playbackState
                        if (previewSeriesId == series.id) {
                            val p = player
                            // Same series already playing, ready or buffering: reattach the
                            // existing player instead of reloading the preview.
                            if (p != null && (p.isPlaying || state == Player.STATE_READY || state == Player.STATE_BUFFERING)) {
                                previewJob?.cancel()
                                previewAttached = true
                                playerView.player = player
                                playerContainer.visibility = View.VISIBLE
                                playerContainer.bringToFront()
                                // Raised Z keeps the player drawn above its siblings in the
                                // container.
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
                // Compared before lastSeriesId is overwritten, so a repeated selection of the same
                // series opens it.
                val sameSeries = lastSeriesId == series.id
                lastSeriesId = series.id
                if (isExpanded) {
                    // Captured before collapsing, so the check below uses the series that was
                    // open.
                    val expandedId = expandedSeries?.id
                    collapseDetails()
                    if (expandedId != series.id) {
                        showSeriesInfo(series, series.name, false)
                    }
                } else if (sameSeries) {
                    selectSeries(series)
                } else {
                    showSeriesInfo(series, series.name, false)
                }
            } else {
                // Selecting the series that is already expanded toggles it closed.
                if (isExpanded) {
                    val expanded = expandedSeries
                    if (expanded != null && expanded.id == series.id) {
                        collapseDetails()
                        return
                    }
                }
                if (isPreviewEnabled() && isExpanded) {
                    val expanded = expandedSeries
                    if (expanded == null || expanded.id != series.id) {
                        detailOverlay.animate().cancel()
                        gridView.animate().cancel()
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
                        gridView.alpha = 1f
                        gridView.translationY = 0f
                        posterView.visibility = View.INVISIBLE
                        setHeaderVisible(true)
                        // Restores the collapsed layout: default panel height, with player and
                        // poster at 42% of the root width.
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
                        view?.post(SeriesAction(this, series, 3))
                        return
                    }
                }
                selectSeries(series)
            }
        }
    }

    // Accepts epoch seconds or "yyyy-MM-dd[ HH:mm:ss]" dates; returns epoch seconds or 0
    fun parseTimestamp(value: String?): Long {
        if (value == null || value.isBlank()) return 0L
        value.toLongOrNull()?.let { return it }
        // The longer pattern must come first. SimpleDateFormat.parse(String) accepts a matching
        // prefix, so the date-only pattern would silently drop the time.
        for (pattern in listOf("yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd")) {
            try {
                // Uses the default locale and time zone. Failures fall through to the next pattern
                // and finally to 0.
                val date = SimpleDateFormat(pattern, Locale.getDefault()).parse(value)
                if (date != null) {
                    // Milliseconds to seconds, e.g. 1_700_000_000_000 ms becomes 1_700_000_000.
                    return date.time / 1000
                }
            } catch (_: Exception) {
            }
        }
        return 0L
    }

    fun restoreGridFocus() {
        val ctx = context
        // Skipped in glossy TV mode, and while a restore is running, done, or suppressed during
        // restoring.
        if ((ctx == null || !AppHelper.isGlossyTvMode(ctx)) && !restoring && !focusRestoreRunning && !focusRestored &&
            isAdded && categories.isNotEmpty()
        ) {
            if (emptyStateView.visibility != View.VISIBLE) {
                if (itemsByCategory.values.any { it.isNotEmpty() }) {
                    val root = view ?: return
                    val adapter = rowsModel ?: return
                    focusRestoreRunning = true
                    // Both tokens are bumped so any earlier, still-posted restore can recognise
                    // itself as stale.
                    val token = ++generation
                    val grid = gridView
                    val first = firstLoad
                    val callback = FocusRestoreCallback(token, this, root, adapter)
                    val requestToken = ++adapter.requestToken
                    val itemsByKey = adapter.itemsByKey
                    val category = adapter.categories.firstOrNull { !itemsByKey[it.key].isNullOrEmpty() }
                    if (category == null) {
                        callback.invoke(FocusRestoreResult.NO_DATA)
                        return
                    }
                    val key = category.key
                    val firstId = itemsByKey.getValue(key).first().id
                    val rootView = grid.rootView
                    // The focused view is captured now, before the post, so the task sees focus as
                    // it was at request time.
                    val focused = rootView.findFocus()
                    grid.post(FocusRestoreTask(requestToken, adapter, grid, rootView, callback, first, focused, key, firstId))
                }
            }
        }
    }

    fun onLoadFinished() {
        loadFinished = true
        setLoading(false)
        (activity as? MainActivity)?.onContentLoaded()
        // With content present, only the empty state is hidden. The focus state below is reset
        // only for the empty case.
        if (itemsByCategory.values.any { it.isNotEmpty() }) {
            emptyStateView.visibility = View.GONE
            return
        }
        restoring = false
        emptyStateView.visibility = View.VISIBLE
        focusRestoreRunning = false
        focusRestored = false
        // Bumping generation and requestToken invalidates any pending focus restore, so it cannot
        // steal focus from the retry button.
        generation++
        rowsModel?.let {
            it.requestToken++
            it.restorePending = false
        }
        retryButton.requestFocus()
    }

    fun showPendingOrEmpty() {
        // Only acts when the "all" category has nothing yet. UI work is marshalled with
        // runOnUiThread, so callers may be on any thread.
        if (itemsByCategory["all"].isNullOrEmpty()) {
            val ids = pendingIds
            if (ids.isNotEmpty()) {
                val list = ids.toList().sortedWith(ItemComparator(25))
                activity?.runOnUiThread(ListTask(29, this, list))
            } else {
                activity?.runOnUiThread(FragmentTask(this, 4))
            }
        }
    }

    fun focusPlayButton() {
        requestFocusSafely(playButton)
    }

    fun normalizeImageUrl(url: String?): String? {
        var value = url?.trim() ?: ""
        // A literal "null" string from the data is treated as no image.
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

    fun exitFullscreen(layout: FrameLayout, exoPlayer: ExoPlayer, fullscreenView: PlayerView) {
        val group = activity?.findViewById<ViewGroup>(android.R.id.content)
        group?.removeView(layout)
        // The inline view takes the player before the fullscreen view drops it, so playback
        // continues without re-preparing.
        playerView.player = exoPlayer
        if (!exoPlayer.isPlaying) {
            exoPlayer.play()
        }
        fullscreenView.player = null
        playerContainer.visibility = View.VISIBLE
        playerContainer.bringToFront()
        detailsButton.requestFocus()
        // Full volume is restored, and the shared holder points back at this player.
        exoPlayer.volume = 1f
        SharedPlayerHolder.player = exoPlayer
        backAction = null
    }

    fun startPreview(series: Series, force: Boolean = false) {
        if (!canPlayPreview()) return
        isPreviewEnabled()
        val ready = player?.playbackState == Player.STATE_READY || player?.playbackState == Player.STATE_BUFFERING
        val loading = previewJob?.isActive == true
        // Unless forced, a repeat request for a series already loading or ready only resumes it.
        if (!force && previewSeriesId == series.id && (loading || ready)) {
            if (ready) {
                player?.play()
                playerContainer.visibility = View.VISIBLE
            }
        } else {
            stopPreview()
            previewSeriesId = series.id
            // The sequence is read at launch, so the value passed on is the one current now, not
            // after the delay.
            val seq = playbackSeq
            // Runs in the view lifecycle scope, so the one-second wait and the load are cancelled
            // if the view is destroyed first.
            previewJob = viewLifecycleOwner.lifecycleScope.launch {
                delay(1000L)
                loadPreview(series, seq)
            }
        }
    }

    fun setFavoriteLabel(text: String, isFav: Boolean) {
        val ctx = context ?: return
        if (!isAdded || view == null) return
        // The button is lateinit and may not be set yet if this is called before the view is
        // built.
        if (!::favoriteButton.isInitialized) return
        this.favoriteButton.text = text
        // Mutated so the tint does not change other users of the same drawable.
        val d = DialogHelpers.getDrawable(ctx, R.drawable.ic_heart_filled)?.mutate()
        d?.let { drawable ->
            DrawableTintHelper.setTint(drawable, if (isFav) 0xFFFF0000.toInt() else 0xFFCCCCCC.toInt())
            if (AppHelper.isGlossyTvMode(ctx)) {
                // Glossy mode uses fixed 16dp bounds. The other branch keeps the drawable's
                // intrinsic size.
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
}
