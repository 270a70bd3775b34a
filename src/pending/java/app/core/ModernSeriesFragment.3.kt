package app.core

import android.animation.ValueAnimator
import android.content.res.Configuration
import android.graphics.Color
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.AspectRatioFrameLayout
import androidx.media3.ui.PlayerView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.renmerix.mooda.tv.activities.MainActivity
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext

class ModernSeriesFragment : Fragment(), ScrollDelegate, PaneController {

    // ===== Core state =====
    var server: String? = null
    var username: String? = null
    var password: String? = null

    val categories = mutableListOf<Category>()
    val itemsByCategory = mutableMapOf<String?, List<Series>>()
    val rowsByKey = linkedMapOf<Any?, Any?>()

    // ===== Sidebar =====
    var titleView: TextView? = null
    var subtitleView: TextView? = null
    var filmDuration: TextView? = null
    var filmQuality: TextView? = null
    var genreView: TextView? = null
    var castView: TextView? = null
    var descriptionView: TextView? = null
    var directorView: TextView? = null
    var posterView: ImageView? = null
    var backdropImage: ImageView? = null
    var extraView: TextView? = null
    var castView2: TextView? = null
    var detailBinder: DetailBinder? = null
    var focusedRow = 0

    var backgroundGradientBottom: View? = null
    var actionButtonsContainer: LinearLayout? = null
    var detailPanel: LinearLayout? = null
    var contentPanel: LinearLayout? = null
    var backButton: Button? = null

    // ===== Body =====
    var gridView: RecyclerView? = null
    var emptyState: LinearLayout? = null
    var emptyTitle: TextView? = null
    var emptyMessage: TextView? = null
    var episodeList: RecyclerView? = null
    var episodeList2: RecyclerView? = null
    var cardView: View? = null

    // Inline player for trailers
    var playerContainer: FrameLayout? = null
    var playerView: PlayerView? = null
    var player: ExoPlayer? = null
    var controlsVisible = false
    var controlsVisible2 = false
    var episodeAdapter: SearchScreen? = null
    var trailerUrl: String? = null
    var currentEpisodeId: Int? = null

    // ===== State =====
    var currentItem: Series? = null
    var currentItem2: Series? = null
    var hasContent = false
    var isOverlayVisible = false

    var currentCategory: String? = null
    var lastCategory: String? = null
    var lastCategoryKey: String? = null
    var selectedPosition = 0
    var selectedSeriesId: Int? = null
    var searchActive = false
    var isCategoryChanged = false
    var hasCachedSeries = false
    var loadJob: Job? = null
    var loadJob2: Job? = null
    var pendingJob: Job? = null
    var rowsModel: ScrollHost? = null
    var posterTarget: FragmentImageTarget? = null
    var categoryListener: FocusRequester? = null

    var firstLoad = true
    var active = false
    var generation = 0

    // ===== Animation =====
    var expanded = false
    var fadeAnimator: ValueAnimator? = null

    var cachedEntry: CachedEntry? = null

    var lastSeriesId: Int? = null

    var playbackSeq = 0

    // ===== Status =====
    var hasSelection = false
    var focusRestorePending = false

    fun applyLayout() {
        val root = view ?: return
        IndexMath.bindDialogLayout(
            root,
            detailPanel,
            contentPanel,
            titleView,
            descriptionView,
            actionButtonsContainer,
            expanded,
        )
        // The gradient overlay is added only when the poster, player container and content panel
        // all exist.
        posterView?.let { iv -> playerContainer?.let { c -> contentPanel?.let { ResultKt2.addGradientOverlay(iv, c, it) } } }
    }

    fun updateSubtitleStyle() {
        val text = castView2!!.text?.toString()?.trim().orEmpty()
        if (text.equals("TR ALTYAZI", ignoreCase = true)) {
            val density = resources.displayMetrics.scaledDensity
            // The size is half the title size but never below 11 sp in pixels. For example, a 40
            // px title at density 2 gives max(20, 22) = 22 px.
            val size = IndexMath.floatAtLeast(titleView!!.textSize * 0.5f, 11f * density)
            castView2!!.setTextColor(Color.RED)
            castView2!!.setTextSize(TypedValue.COMPLEX_UNIT_PX, size)
        } else {
            castView2!!.setTextColor(Color.WHITE)
            // SP units let this size follow the user's font scale.
            castView2!!.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22f)
        }
    }

    /**
     * A pending focus restore blocks playback even while the fragment is otherwise started and
     * visible.
     */
    fun isPlaybackVisible(): Boolean {
        return isAdded && !isDetached && !isHidden && !focusRestorePending && isVisible &&
                lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)
    }

    fun activate() {
        // Only the first call has any effect. Later calls return until firstLoad is set back to
        // true.
        if (!firstLoad) return
        firstLoad = false
        active = true
        controlsVisible2 = false
        generation++
        rowsModel?.let { it.detachCount++; it.pendingFocus = false }
    }

    fun hideRowViews() {
        categoryListener?.cancelPending()
        cardView?.visibility = View.GONE
        emptyState?.visibility = View.GONE
        emptyTitle?.visibility = View.GONE
        episodeList2?.visibility = View.GONE
        emptyMessage?.visibility = View.GONE
        (activity as? MainActivity)?.let {
            it.resetChannelZap()
            it.handleBackNavigation()
        }
    }

    suspend fun loadTrailer(item: Series, rawUrl: String, resolvedYoutubeId: String?, seq: Int) {
        // Resolution runs on the IO dispatcher. A null result returns before any fragment or item
        // state is touched.
        val url = withContext(Dispatchers.IO) {
            VideoUrlResolver(
                seriesItem = item,
                youtubeId = resolvedYoutubeId,
                context = requireContext(),
                userAgent = rawUrl
            ).resolve()
        } ?: return

        // The result is stale once a newer request started or the selection changed.
        if (seq != playbackSeq || !isOverlayVisible) return
        if (currentItem2?.seriesId != item.seriesId || currentEpisodeId != item.seriesId) return

        item.trailerUrl = url
        try {
            // The resolved URL is already stored on the item at this point, so it is kept even
            // when playback is skipped because the fragment is not visible.
            if (currentItem2?.seriesId == item.seriesId && currentEpisodeId == item.seriesId && isPlaybackVisible()) {
                val existingPlayer = player
                // A player that is ready or buffering on the same URL is reattached and resumed
                // instead of being prepared again. Idle or ended players fall through and load the
                // media fresh.
                if (trailerUrl == url && existingPlayer != null &&
                    (existingPlayer.playbackState == Player.STATE_READY || existingPlayer.playbackState == Player.STATE_BUFFERING)
                ) {
                    playerView!!.player = existingPlayer
                    existingPlayer.play()
                    showTrailerFrame()
                    return
                }
                // trailerUrl is recorded before the player is prepared, so a later call with the
                // same URL can take the reuse path above.
                trailerUrl = url
                // A failure to switch performance mode is only logged and does not stop the
                // trailer from starting.
                try {
                    activity?.runOnUiThread(PerformanceModeTask(4))
                } catch (e: Exception) { Log.w("ModernSeriesFragment", "Could not enable performance mode", e) }

                val exoPlayer = ensurePlayer()
                MediaCheckpointLogger.logCheckpoint("series", "trailer_start")
                exoPlayer.setMediaItem(MediaItem.fromUri(url))
                exoPlayer.prepare()
                playerView!!.player = exoPlayer
                exoPlayer.play()
                // Glossy TV mode fits the whole frame inside the view. Other modes zoom to fill it
                // and crop the edges.
                playerView!!.resizeMode = if (context?.let { AppHelper.isGlossyTvMode(it) } == true) AspectRatioFrameLayout.RESIZE_MODE_FIT else AspectRatioFrameLayout.RESIZE_MODE_ZOOM
                activity?.runOnUiThread(ScreenRefreshTask(this, 7))
                exoPlayer.volume = 1f
            }
        } catch (e: Exception) {
            // Coroutine cancellation is excluded from error reports because kotlinx
            // CancellationException is this same JVM type. It is still logged.
            if (e !is CancellationException) PlaybackErrorReporter.reportThrowable("series", "trailer_inline", e)
            Log.e("ModernSeriesFragment", "Error playing trailer inline", e)
        }
    }

    fun showRecentWeek() {
        if (!searchActive) return
        categoryListener?.cancelPending()
        loadJob2?.cancel()
        searchActive = false
        (gridView?.layoutManager as? GridLayoutManager)?.br(8)
        episodeAdapter?.root?.visibility = View.GONE
        // With no remembered category, the weekly "recently_added_week" shelf is chosen.
        // currentCategory stays null if that shelf is absent.
        currentCategory = lastCategoryKey ?: categories.firstOrNull { it.key == "recently_added_week" }?.key
        isCategoryChanged = true
        setCompactLayout(false)
        showCategory(false)
        scrollToCurrentShelf()
    }

    // ================== Animation ==================

    fun expandDetails(restart: Boolean) {
        val ctx = context ?: return
        if (!AppHelper.isGlossyTvMode(ctx)) return
        categoryListener?.cancelPending()
        expanded = false
        setSearchButtonsEnabled(false)

        // Only a restart remembers the current series. Otherwise the remembered id is cleared.
        lastSeriesId = if (restart) currentItem2?.seriesId else null
        backButton!!.visibility = View.GONE
        descriptionView!!.maxLines = 4
        titleView!!.textSize = 19f; descriptionView!!.textSize = 11f
        // Reassigning layoutParams makes the new width take effect on the next layout pass.
        contentPanel!!.layoutParams.let { it.width = AppHelper.dpToPx(640, ctx); contentPanel!!.layoutParams = it }
        applyLayout()
        fadeAnimator?.cancel()

        // A laid-out height of zero or less means the panel still wraps its content.
        val from = detailPanel!!.layoutParams.height.takeIf { it > 0 } ?: detailPanel!!.height
        // Falls back to 216 dp when there is no root view to measure.
        val to = view?.let { IndexMath.computeSheetWidth(it, false) } ?: AppHelper.dpToPx(216, ctx)

        val listener = SizeAnimatorListener(this, 5)
        fadeAnimator = ValueAnimator.ofInt(from, to).apply {
            duration = 240L
            interpolator = DecelerateInterpolator()
            addUpdateListener(listener)
            start()
        }

        updateRowsBackground()

        if (restart) {
            val list = itemsByCategory[currentCategory] ?: emptyList()
            // The selected series is looked up by id first, since its index may have shifted. The
            // saved position is used only when the id is not in the list.
            val idx = list.indexOfFirst { it.seriesId == selectedSeriesId }
            selectPoster(if (idx >= 0) idx else selectedPosition)
        }
    }

    fun collapseDetails() {
        val ctx = context ?: return
        if (!AppHelper.isGlossyTvMode(ctx) || detailPanel == null) return
        categoryListener?.cancelPending()

        // Falls back to 300 dp when there is no root view to measure.
        val targetHeight = view?.let { IndexMath.computeSheetWidth(it, true) } ?: AppHelper.dpToPx(300, ctx)

        lastSeriesId = null

        val from = detailPanel!!.layoutParams.height.takeIf { it > 0 } ?: detailPanel!!.height

        backButton!!.visibility = View.VISIBLE
        expanded = true
        setSearchButtonsEnabled(true)
        applyLayout()
        // On a TV the panel that is already tall enough only needs its focus back.
        if (from >= targetHeight) {
            // Television detection is computed once from the UI mode or the TV and leanback
            // features, then cached in AppHelper.cachedIsTelevision.
            val tv = AppHelper.cachedIsTelevision ?: run {
                val packageManager = ctx.packageManager
                val television = (ctx.resources.configuration.uiMode and Configuration.UI_MODE_TYPE_MASK) == Configuration.UI_MODE_TYPE_TELEVISION ||
                        packageManager.hasSystemFeature("android.hardware.type.television") ||
                        packageManager.hasSystemFeature("android.software.leanback") ||
                        packageManager.hasSystemFeature("android.software.leanback_only")
                AppHelper.cachedIsTelevision = television
                television
            }
            if (tv) {
                focusPrimaryButton(this)
                return
            }
        }

        // This is reached on non-TV devices or when the panel is shorter than the target. Focus
        // moves first, then the panel animates to targetHeight.
        focusPrimaryButton(this)
        // The running animator is cancelled so two animators never drive the panel height at once.
        fadeAnimator?.cancel()
        descriptionView!!.maxLines = 6
        titleView!!.textSize = 24f; descriptionView!!.textSize = 14f
        contentPanel!!.gravity = Gravity.TOP
        contentPanel!!.layoutParams.let { it.width = AppHelper.dpToPx(660, ctx); contentPanel!!.layoutParams = it }

        applyLayout()
        val updateListener = SizeAnimatorListener(this, 4)
        val endListener = PanelAnimatorListener(this, 4)
        val detailAnimator = ValueAnimator.ofInt(from, targetHeight).apply {
            duration = 240L
            interpolator = DecelerateInterpolator()
            addUpdateListener(updateListener)
            addListener(endListener)
            start()
        }
        // Stored so that the next expand or collapse can cancel it.
        fadeAnimator = detailAnimator

        updateRowsBackground()
    }

    fun updateRowsBackground() {
        val r = view ?: return
        val recycler = gridView ?: return
        val fromWidth = IntHolder(0)
        val toWidth = IntHolder(0)

        ItemAnimationHelper.bindAnimator(
            recycler,
            fadeAnimator,
            FragmentViewCallback(this, r, 0),
            FragmentRangeCallback(this, fromWidth, toWidth, 6),
        )
    }

    fun showPlayer() {
        if (!hasContent) return

        lastSeriesId = currentItem?.seriesId
        val existingPlayer = player
        // The existing player is kept only when it already belongs to the series being shown,
        // meaning currentEpisodeId matches the current item's id.
        val keepPlayer = lastSeriesId != null && currentEpisodeId == lastSeriesId && existingPlayer != null

        if (keepPlayer) {
            playerView!!.player = existingPlayer
            playerContainer!!.visibility = View.VISIBLE
            playerContainer!!.bringToFront()
            posterView!!.animate().cancel()
            // The poster is made transparent so the resumed player shows in its place.
            posterView!!.alpha = 0f
            player?.play()
        } else {
            stopTrailer()
        }

        // With hasContent cleared, later calls return at the guard above until content is set
        // again.
        hasContent = false
        currentItem = null
        layoutSeasonList(true)

        posterView!!.visibility = View.INVISIBLE
        actionButtonsContainer!!.animate().alpha(0f).translationY(50f).setDuration(250)
            .setInterpolator(AccelerateInterpolator()).withEndAction(ScreenRefreshTask(this, 1))

        // Both animators share the same 350 ms duration and interpolator, so the panel height and
        // player width change in step.
        val detailAnimator = ValueAnimator.ofInt(detailPanel!!.height, computePlayerHeight())
        // The player grows to 42% of the width given by widthFraction.
        val playerAnimator = ValueAnimator.ofInt(playerContainer!!.width, widthFraction(0.42f))
        detailAnimator.duration = 350L
        detailAnimator.interpolator = AccelerateDecelerateInterpolator()
        playerAnimator.duration = 350L
        playerAnimator.interpolator = AccelerateDecelerateInterpolator()

        detailAnimator.addUpdateListener(SizeAnimatorListener(this, 0))
        playerAnimator.addUpdateListener(SizeAnimatorListener(this, 1))

        detailAnimator.addListener(AnimatorEndListener2(this))

        detailAnimator.start()
        playerAnimator.start()

        if (isPhone()) updateBannerVisibility() else
            episodeList!!.animate().alpha(1f).translationY(0f).setDuration(300).start()
    }

    fun computePlayerHeight(): Int {
        // Off phones the height is a fixed 280 dp. At density 2 that gives 560 px.
        if (!isPhone()) return (280 * resources.displayMetrics.density).toInt()
        return LayoutMeasure(11, requireContext(), view).heightFor(0.38f)
    }

    fun findCachedRow(): CachedRow? {
        // Cached rows are keyed by server and user joined with a NUL character.
        val key = "$server\u0000$username"
        // Returns null when the cached entry was stored for another server or user. A null server
        // or username appears in the key as the text "null".
        return cachedEntry?.takeIf { it.key == key }?.value as CachedRow?
    }
}
