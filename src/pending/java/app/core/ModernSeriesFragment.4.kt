package app.core

import android.animation.ValueAnimator
import android.content.res.Configuration
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.view.animation.OvershootInterpolator
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.media3.exoplayer.DefaultLoadControl
import androidx.media3.exoplayer.DefaultRenderersFactory
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import androidx.media3.ui.PlayerView
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex

/**
 * Fragment holding the series detail panel, the preview player, the banner and the shelf lists.
 * Most methods return early when the view is gone.
 */
class ModernSeriesFragment : Fragment(), MarkerInterface3, Marker2 {

    var hasSelection = false
    var pendingRunnable: Runnable? = null
    lateinit var castView: TextView
    lateinit var castView2: TextView
    lateinit var descriptionView: TextView
    lateinit var subtitleView: TextView
    lateinit var titleView: TextView
    lateinit var posterView: ImageView
    var focusedIndex = 0
    lateinit var extraView: TextView
    lateinit var filmDuration: TextView
    lateinit var ratingIcon: ImageView
    lateinit var ratingView: TextView
    lateinit var playerContainer: FrameLayout
    lateinit var playerView: PlayerView
    var playerBridge: PlayerBridge? = null
    lateinit var backgroundGradientLeft: View
    lateinit var backgroundGradientBottom: View
    lateinit var ambilightGlow: View
    lateinit var detailPanel: LinearLayout
    lateinit var contentPanel: LinearLayout
    lateinit var actionButtonsContainer: LinearLayout
    lateinit var trailerAction: Button
    lateinit var playButton: Button
    lateinit var infoAction: Button
    var hasContent = false
    var currentSeries: Series? = null
    var player: ExoPlayer? = null
    lateinit var bannerList: RecyclerView
    var episodeList2: RecyclerView? = null
    var cardView: View? = null
    var emptyTitle: TextView? = null
    var emptyMessage: TextView? = null
    var episodeAdapter: EpisodeAdapter? = null
    var searchActive = false
    var cachedFlat: List<*>? = null
    var loadSeeded = false
    var loadJob: Job? = null
    var previewJob: Job? = null
    var gridView: RecyclerView? = null
    var category: String? = null
    var filterEnabled = false
    var selectedPosition: Int? = null
    var contentView: View? = null
    var selectionSuspended = false
    var navigation: FocusController? = null
    var expanded = false
    var categoryChanged = false
    var canPlay = false
    var delayedRestore: Runnable? = null
    var backAction: FullscreenExitAction? = null
    var fragmentScope: CoroutineScope? = null
    var enterTime: Long = 0L
    var currentSeries2: Series? = null
    var navJob: Job? = null
    var currentEpisodeId: Int? = null
    val mainHandler = Handler(Looper.getMainLooper())
    val rowsByKey = LinkedHashMap<Any?, Any?>()
    val loadedEntries = ArrayList<Any?>()
    val loadMutex = Mutex()
    val categories = ArrayList<Category>()
    val itemsByCategory = LinkedHashMap<String?, List<Series>>()

    /**
     * On glossy TV mode this selects the series and collapses the panel instead of expanding it.
     * It also returns before touching any state when playback is not visible.
     */
    override fun showDetail(item: Series) {
        activate()

        if (context?.let { AppHelper.isGlossyTvMode(it) } == true) {
            onSeriesSelected(item, category ?: item.categoryId, false)
            collapseDetails()
            playButton.requestFocus()
            return
        }

        if (!isPlaybackVisible()) return

        // The earlier scheduled runnable is removed before the new series is stored, so it cannot
        // fire after this selection.
        pendingRunnable?.let { mainHandler.removeCallbacks(it) }
        pendingRunnable = null
        hasSelection = true
        currentSeries2 = item
        currentSeries = item
        hasContent = true

        layoutSeasonList(false)

        // When the preview already plays this series, it is kept running on top and not restarted.
        // The poster stays laid out but fully transparent.
        val isSamePlaying = currentEpisodeId == item.seriesId && player?.isPlaying == true

        if (isSamePlaying) {
            playerContainer.visibility = View.VISIBLE
            playerContainer.bringToFront()
            // The player at Z 12 draws above the poster at Z 0.
            playerContainer.translationZ = 12f

            posterView.translationZ = 0f
            posterView.visibility = View.VISIBLE
            // A running poster fade is cancelled first, or it would overwrite the alpha set here.
            posterView.animate().cancel()
            posterView.alpha = 0f
        } else {
            playerContainer.visibility = View.GONE
            posterView.visibility = View.VISIBLE
            posterView.alpha = 1f
        }

        // Uses the first backdrop that normalizes to a non-null value. bindDetails is told whether
        // no poster was found.
        val poster = item.backdropPath?.firstNotNullOfOrNull { normalizeImageUrl(it) }
        bindDetails(item, poster.isNullOrEmpty())

        if (!poster.isNullOrEmpty()) {
            // Only the w185 and w342 size segments are upgraded, e.g. ".../w342/a.jpg" becomes
            // ".../w1280/a.jpg". Other sizes pass unchanged.
            val resize = poster
                .replace("/w185/", "/w1280/")
                .replace("/w342/", "/w1280/")

            com.bumptech.glide.aa.ac(context).ad(this)
                .am(resize)
                .diskCacheStrategy(CachePolicy.ALL)
                .fitCenter()
                // Int.MIN_VALUE keeps the source resolution
                .override(Int.MIN_VALUE, Int.MIN_VALUE)
                .listener(PosterLoadListener(posterView))
                .into(posterView)
            posterView.visibility = View.VISIBLE
            // Keeps the poster hidden while the same series plays, so the load cannot bring it
            // back over the player.
            posterView.alpha = if (isSamePlaying) 0f else 1f
        }

        // Phones take their height from ViewDimensionResolver. Other devices use 75% of the screen
        // height, e.g. 1080 px gives 810 px.
        val shouldExpand = isPhone()
        val targetHeight = if (shouldExpand) {
            val defaultHeight = ViewDimensionResolver.resolveViewDimensionDefault(
                ViewDimensionResolver(11, requireContext(), view), 0.56f, 0f, 6
            )
            defaultHeight
        } else {
            (resources.displayMetrics.heightPixels * 0.75f).toInt()
        }
        val targetWidth = widthFraction(0.56f)

        val heightAnim = ValueAnimator.ofInt(detailPanel.height, targetHeight)
        // Before layout the width is 0, so the animation starts from 42% of the width and grows to
        // 56%.
        val previousWidth = playerContainer.width.takeIf { it > 0 } ?: widthFraction(0.42f)
        val widthAnim = ValueAnimator.ofInt(previousWidth, targetWidth)

        heightAnim.duration = 400
        heightAnim.interpolator = DecelerateInterpolator()
        widthAnim.duration = 400
        widthAnim.interpolator = DecelerateInterpolator()

        // Reassigning layoutParams on each frame makes the view request a new layout at every
        // step.
        heightAnim.addUpdateListener { anim ->
            detailPanel.layoutParams = detailPanel.layoutParams.apply { height = anim.animatedValue as Int }
        }
        widthAnim.addUpdateListener { anim ->
            playerContainer.layoutParams = playerContainer.layoutParams.apply { width = anim.animatedValue as Int }
        }

        heightAnim.start()
        widthAnim.start()

        actionButtonsContainer.visibility = View.VISIBLE
        // Buttons are reset to transparent and 50 px lower on every call, so the entrance replays
        // each time.
        actionButtonsContainer.alpha = 0f
        actionButtonsContainer.translationY = 50f

        actionButtonsContainer.animate()
            .alpha(1f)
            .translationY(0f)
            .setDuration(350)
            .setInterpolator(OvershootInterpolator())
            .start()

        updateRemoveButton()

        // The 450 ms delay lands after both the 400 ms panel animations and the 350 ms button
        // animation.
        actionButtonsContainer.postDelayed(SeriesDetailRunnable(this, item, 2), 450)

        if (shouldExpand) {
            updateBannerVisibility()
        } else {
            // Off phones the banner is dimmed to 0.3 and pushed down 100 px, not hidden.
            // updateBannerVisibility only undoes this on phones.
            bannerList.animate().alpha(.3f).translationY(100f).setDuration(300).start()
        }

        if (!isSamePlaying) {
            startPlayback(this, item, false, 6)
        }
    }

    /**
     * Pending focus work is cleared only for a non-reset load while search is active and canPlay
     * is set. The previous load job is cancelled before the new one starts.
     */
    fun loadShelf(key: String, reset: Boolean) {
        if (!reset && searchActive && canPlay) {cancelPending()}

        loadJob?.cancel()
        loadJob = viewLifecycleOwner.lifecycleScope.launch(block = GlossySearchLoader(this, key, reset))
    }

    /**
     * Category and series id are read now and passed by value, so the check sees the state at
     * scheduling time.
     */
    fun scheduleFocus(target: View) {
        val hostView = view ?: return
        val targetCategory = category
        val targetSeriesId = currentSeries2?.seriesId
        val ctrl = ensureViewHelper() ?: return

        ctrl.postFocusRequest(
            ViewPredicate(this, hostView, targetCategory, targetSeriesId, 2),
            ReloadContentTask(this, target, 1),
            FragmentViewLambda(this, 4),
            ValueMapper.viewIdentity,
            80
        )
    }

    fun scrollToCurrentShelf() {
        cancelPending()
        val hostView = view ?: return
        val ctx = hostView.context
        // Television detection, cached once per process
        val isTv = AppHelper.cachedIsTelevision ?: run {
            val packageManager = ctx.packageManager
            // Any one of the UI mode or the three system features marks the device as a TV.
            val detected =
                (ctx.resources.configuration.uiMode and Configuration.UI_MODE_TYPE_MASK) == Configuration.UI_MODE_TYPE_TELEVISION ||
                    packageManager.hasSystemFeature("android.hardware.type.television") ||
                    packageManager.hasSystemFeature("android.software.leanback") ||
                    packageManager.hasSystemFeature("android.software.leanback_only")
            AppHelper.cachedIsTelevision = detected
            detected
        }
        val target = category

        // Search mode posts its focus and returns before the episode list is needed, so it also
        // runs on non-TV devices.
        if (searchActive) {
            setPanelShown(false)
            setCompactLayout(false)
            ensureViewHelper()?.postFocus(
                ShelfFocusCheck(this, hostView, target, 0),
                FragmentViewLambda(this, 5),
                200L,
                true
            )
            return
        }

        val list = episodeList2 ?: return
        setPanelShown(false)
        setCompactLayout(false)
        // Non-TV devices stop after collapsing the panel, with no scroll and no focus request.
        if (!isTv) return

        val index = categories.indexOfFirst { it.key == target }
        // An unknown category falls back to the first row.
        val position = if (index >= 0) index else 0
        list.scrollToPosition(position)

        ensureViewHelper()?.postFocusRequest(
            ShelfFocusCheck(this, hostView, target, 1),
            MultiTask(this, list, target, 8),
            FragmentViewLambda(this, 6),
            ValueMapper.viewIdentity,
            80
        )
    }

    fun selectPoster(position: Int) {
        // Does nothing while selection is suspended, canPlay is false, the view or grid is
        // missing, or the device is not a TV.
        if (selectionSuspended || !canPlay){
            return
        }
        val hostView = view ?: return
        val recyclerView = gridView ?: return
        val ctx = hostView.context
        // Television detection, cached once per process
        val isTv = AppHelper.cachedIsTelevision ?: run {
            val packageManager = ctx.packageManager
            val detected =
                (ctx.resources.configuration.uiMode and Configuration.UI_MODE_TYPE_MASK) == Configuration.UI_MODE_TYPE_TELEVISION ||
                    packageManager.hasSystemFeature("android.hardware.type.television") ||
                    packageManager.hasSystemFeature("android.software.leanback") ||
                    packageManager.hasSystemFeature("android.software.leanback_only")
            AppHelper.cachedIsTelevision = detected
            detected
        }

        if (!isTv){
            return
        }

        // With an empty adapter, glossy search falls back to the shelf. Otherwise only
        // filterEnabled is set, and cancelPending clears it again.
        if ((recyclerView.adapter?.itemCount ?: 0) == 0) {
            if (searchActive && category == "glossy_search") {
                scrollToCurrentShelf()
                return
            }
            filterEnabled = true
            return
        }

        // The empty case returned above, so the upper bound is at least 0. For example, 12 with 5
        // items gives 4, and -1 gives 0.
        val targetPosition = position.coerceIn(0, recyclerView.adapter!!.itemCount - 1)

        val targetCategory = category
        val items = itemsByCategory[targetCategory] ?: emptyList()
        // The category list can be shorter than the adapter. getOrNull then yields null and no
        // focus is posted.
        val whoCares = items.getOrNull(targetPosition)

        if (whoCares != null) {
            val seriesId = whoCares.seriesId
            val sameCategory = canPlay
            val searchMode = searchActive

            ensureViewHelper()?.postFocusRequest(
                ViewStateCheck(this, hostView, targetCategory, sameCategory, searchMode),
                ScrollToItemLambda(this, targetCategory, targetPosition, recyclerView, seriesId),
                CoroutineScopeHolder(4, this, recyclerView),
                ViewLambdaDispatch(this, 1),
                80
            )
        }
    }

    fun getScope(): CoroutineScope = fragmentScope ?: lifecycleScope

    /**
     * Gives the slot of a fixed leading row. The order is recently_added_week, recently_watched,
     * favorites, counting only rows present. For example, with only recently_watched and favorites
     * present, "favorites" gives 1 and any other key gives 2, capped at categories.size.
     */
    fun computeOffsetZero(key: String): Int {
        if (key == "recently_added_week") return 0
        var index = 0
        if (categories.any { it.key == "recently_added_week" }) index = 1
        if (key == "recently_watched") return index
        if (categories.any { it.key == "recently_watched" }) index++
        if (key == "favorites") return index
        if (categories.any { it.key == "favorites" }) index++
        return minOf(index, categories.size)
    }

    /**
     * Built once, then reused. The bridge and PreviewPlayerHolder are set only when a new player
     * is created.
     */
    fun ensurePlayer(): ExoPlayer {
        if (player == null) {
            // Buffers: 5 s minimum, 30 s maximum, 2.5 s before playback starts, 5 s after a
            // rebuffer.
            val lc = DefaultLoadControl.Builder()
                .setBufferDurationsMs(5000, 30000, 2500, 5000)
                .build()
            // Decoder fallback lets the renderer try another decoder when the first fails to
            // initialize.
            val renderers = DefaultRenderersFactory(requireContext()).setEnableDecoderFallback(true)
            val built = ExoPlayer.Builder(requireContext())
                .setRenderersFactory(renderers)
                .setLoadControl(lc)
                .setLooper(Looper.getMainLooper())
                .setMediaSourceFactory(
                    DefaultMediaSourceFactory(requireContext())
                        .setDrmSessionManagerProvider(DrmProviderFactory(1))
                )
                .build()
            player = built
            playerBridge?.bind(built)
            player?.let { it.addListener(PreviewPlayerErrorListener(this, it)) }
            PreviewPlayerHolder.previewPlayer = player
        }
        return player!!
    }

    fun ensureViewHelper(): FocusController? {
        val hostView = view ?: return null
        // Compared by identity: a recreated fragment view gets a new FocusController, and the old
        // one is detached first.
        if (contentView !== hostView) {
            navigation?.detach()
            contentView = hostView
            navigation = FocusController(hostView)
        }
        return navigation
    }

    /**
     * Order matters: pending work is cleared, then backAction, then the TV back path, then the
     * card. It returns false only when none of these applies and no card is visible.
     */
    fun handleBack(): Boolean {
        cancelPending()

        backAction?.let { it.invoke(); return true }
        if (handleTvBack()) return true

        if (cardView?.visibility == View.VISIBLE) {
            if (searchActive) {
                val rowActive = episodeAdapter?.root?.hasFocus() == true
                if (rowActive) {
                    showRecentWeek()
                } else if (expanded) {
                    expandDetails(true)
                } else {
                    scrollToCurrentShelf()
                }
                return true
            }

            val rowFocused = episodeList2?.hasFocus() == true
                    || emptyMessage?.hasFocus() == true
                    || emptyTitle?.hasFocus() == true
            if (rowFocused) {
                hideRowViews()
                return true
            }

            if (expanded) {
                expandDetails(true)
            } else {
                scrollToCurrentShelf()
            }
            return true
        }

        return false
    }

    fun handleTvBack(): Boolean {
        val ctx = context ?: return false
        // Television detection, cached once per process
        val isTv = AppHelper.cachedIsTelevision ?: run {
            val packageManager = ctx.packageManager
            val detected =
                (ctx.resources.configuration.uiMode and Configuration.UI_MODE_TYPE_MASK) == Configuration.UI_MODE_TYPE_TELEVISION ||
                    packageManager.hasSystemFeature("android.hardware.type.television") ||
                    packageManager.hasSystemFeature("android.software.leanback") ||
                    packageManager.hasSystemFeature("android.software.leanback_only")
            AppHelper.cachedIsTelevision = detected
            detected
        }
        // Applies only to non-TV devices running glossy TV mode.
        if (isTv || !AppHelper.isGlossyTvMode(ctx)) return false

        if (expanded) {
            expandDetails(false)
            scrollToSelectedItem()
            return true
        }

        if (canPlay || categoryChanged || searchActive) {
            return showLeanbackLayout()
        }

        hideRowViews()
        return true
    }

    fun cancelPending() {
        navigation?.cancelPending()
        filterEnabled = false
        delayedRestore?.let { mainHandler.removeCallbacks(it) }
        delayedRestore = null
    }

    fun isPhone(): Boolean {
        val ctx = requireContext()
        // Television detection, cached once per process
        val isTv = AppHelper.cachedIsTelevision ?: run {
            val packageManager = ctx.packageManager
            val detected =
                (ctx.resources.configuration.uiMode and Configuration.UI_MODE_TYPE_MASK) == Configuration.UI_MODE_TYPE_TELEVISION ||
                    packageManager.hasSystemFeature("android.hardware.type.television") ||
                    packageManager.hasSystemFeature("android.software.leanback") ||
                    packageManager.hasSystemFeature("android.software.leanback_only")
            AppHelper.cachedIsTelevision = detected
            detected
        }
        // Every non-TV device counts as a phone here, tablets included.
        return !isTv
    }

    fun updateBannerVisibility() {
        // Returns before the lateinit banner is assigned, which avoids an access exception.
        if (!::bannerList.isInitialized || !isPhone()) return
        bannerList.animate().cancel()
        bannerList.clearAnimation()
        bannerList.visibility = if (AppHelper.isGlossyTvMode(requireContext())) View.GONE else View.VISIBLE
        bannerList.alpha = 1f
        bannerList.translationY = 0f
    }

    fun loadShelfItems(item: Category) {
        // Passes the enterTime current at launch time to the loader.
        val reset = enterTime
        getScope().launch(block = SeriesCategoryLoader2(this, item, reset))
    }

    fun refreshUi() {
        val hostView = view ?: return
        if (findCachedRow() == null) {
            val job = navJob
            // A new load starts only when no cached row exists and no earlier load is still
            // active.
            if (job == null || !job.isActive) {
                navJob = viewLifecycleOwner.lifecycleScope.launch(block = CachedRowLoader(this))
            }
        }
        val targetCategory = category
        val targetSeriesId = currentSeries2?.seriesId
        // Runs at once when already on the UI thread, otherwise it is posted to it.
        activity?.runOnUiThread(TaskRunner(this, hostView, targetCategory, targetSeriesId, 3))
    }
}
