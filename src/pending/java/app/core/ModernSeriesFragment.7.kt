package app.core

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.res.Configuration
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView
import androidx.recyclerview.widget.RecyclerView
import com.renmerix.mooda.tv.R
import com.renmerix.mooda.tv.activities.MainActivity
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.sync.Mutex

@Suppress("TooManyFunctions", "LargeClass")
class ModernSeriesFragment : Fragment(), SeriesListener, ContentListener {

    // [BOLUM 1] Alan tanimlari (Fields)
    var gridView: RecyclerView? = null
    lateinit var adapter: ModernSeriesPosterAdapter
    var rowsModel: SeriesCategoryAdapter? = null
    val categories = mutableListOf<Category>()
    val itemsByCategory = mutableMapOf<String, List<Any>>()
    val cachedGroups = mutableMapOf<String, List<Any>>()
    var countView: TextView? = null
    lateinit var loadingContainer: FrameLayout
    lateinit var emptyStateView: View

    // Animasyonlar
    var pulseAnimator: ValueAnimator? = null
    var logoAnimator: ObjectAnimator? = null
    var loadingLogo: View? = null
    var loadingDot1: View? = null
    var loadingDot2: View? = null
    var loadingDot3: View? = null
    var fadeAnimator: ValueAnimator? = null
    var compactAnimator: ValueAnimator? = null

    lateinit var playerContainer: FrameLayout
    lateinit var playerView: PlayerView
    var scope: PlayerBridge? = null
    lateinit var backdropImage: View
    lateinit var backgroundGradientBottom: View
    lateinit var detailPanel: LinearLayout
    lateinit var contentPanel: LinearLayout

    lateinit var titleView: TextView
    lateinit var subtitleView: TextView
    lateinit var descriptionView: TextView
    lateinit var posterView: ImageView
    var actionButtonsContainer: LinearLayout? = null
    lateinit var resultsList: RecyclerView
    var categoryList: RecyclerView? = null
    var cardView: View? = null
    lateinit var backButton: Button
    lateinit var playButton: Button
    lateinit var favoriteButton: Button
    lateinit var detailsButton: Button
    lateinit var removeRecentButton: Button
    var emptyState: LinearLayout? = null
    var emptyTitle: TextView? = null
    var emptyMessage: TextView? = null
    var searchPanel: SearchPanel? = null
    var categoryListener: CategoryListener? = null
    lateinit var favorites: FavoritesStore
    var detailBinder: DetailBinder? = null
    var episodePresenter: EpisodePresenter? = null

    var hasContent: Boolean = false
    var searchActive: Boolean = false
    var controlsVisible: Boolean = false
    var firstEpisodeFocusReceived: Boolean = false
    var expanded: Boolean = false
    var categoryChanged: Boolean = false
    var canPlay: Boolean = false
    var hasLoaded: Boolean = false

    var toBeDisposable: List<Any> = emptyList()
    lateinit var adapterFavoriesShownItems: List<Any>

    var lastQuery: String? = null
    var imageBaseUrl: String? = null
    var selectedCategoryId: String? = null
    var loadJob: Job? = null
    var refreshJob: Job? = null
    val loadMutex = Mutex()

    val mainHandler = Handler(Looper.getMainLooper())
    var pendingRunnable: Runnable? = null

    // Trailer state
    var playbackSeq: Int = 0
    var focusJob: Job? = null
    var player: ExoPlayer? = null
    var trailerUrl: String? = null
    var isOverlayVisible: Boolean = false
    var currentEpisodeId: Int? = null

    /**
     * Does nothing when the panel is already in the requested state. canPlay is set only after the
     * context and grid are found, so a call without them changes nothing and a later call can
     * retry.
     */
    fun setPanelShown(shown: Boolean) {
        if (canPlay == shown) return
        categoryListener?.cancelPending()
        val ctx = context ?: return
        val grid = gridView ?: return
        canPlay = shown

        if (shown) {
            val root = view
            // Falls back to 216dp, rounded to pixels: at density 2.0, 216 * 2 + 0.5 = 432.5, which
            // becomes 432.
            val sw = root?.let { IndexMath.computeSheetWidth(it, false) }
                ?: (216 * ctx.resources.displayMetrics.density + 0.5f).toInt()

            // Cancels the running width animation so two animators never drive the panel width at
            // once.
            fadeAnimator?.cancel()
            fadeAnimator = PanelAnimator.animatePanelWidth(
                detailPanel, grid, sw, (0 * ctx.resources.displayMetrics.density + 0.5f).toInt(),
                PanelAnimationCallback(this, root, 2)
            )
            updateRowsTransition()
            (activity as? MainActivity)?.resetChannelZap()
        } else {
            // Drops any queued runnable so it cannot run after the panel has closed.
            pendingRunnable?.let { mainHandler.removeCallbacks(it) }
            pendingRunnable = null
            stopTrailer()
            fadeAnimator?.cancel()
            expanded = false
            setSearchButtonsEnabled(false)
            backButton.visibility = View.GONE
            descriptionView.maxLines = 4
            titleView.textSize = 19.0f
            descriptionView.textSize = 11.0f
            val contentParams = contentPanel.layoutParams
            // The content panel goes back to 640dp: at density 1.5 that is 960.5, which becomes
            // 960 px.
            contentParams.width = (640 * ctx.resources.displayMetrics.density + 0.5f).toInt()
            contentPanel.layoutParams = contentParams
            val root = view
            // TV detection, cached in DeviceProfile
            val isTv = DeviceProfile.isTvCache ?: run {
                val pm = ctx.packageManager
                val tv = (ctx.resources.configuration.uiMode and Configuration.UI_MODE_TYPE_MASK) ==
                    Configuration.UI_MODE_TYPE_TELEVISION ||
                    pm.hasSystemFeature("android.hardware.type.television") ||
                    pm.hasSystemFeature("android.software.leanback") ||
                    pm.hasSystemFeature("android.software.leanback_only")
                DeviceProfile.isTvCache = tv
                tv
            }
            // On TV the panel collapses to 70dp rather than 0.
            val minW = if (isTv) (70 * ctx.resources.displayMetrics.density + 0.5f).toInt() else 0
            fadeAnimator = PanelAnimator.animatePanelWidth(
                detailPanel, grid, 0, minW,
                PanelAnimationCallback(this, root, 3)
            )
            (activity as? MainActivity)?.playStream("series", false)
        }
        UiUtils.applyTvGridLayout(grid)
        updateEpisodeCount()
    }

    fun setCompactLayout(compact: Boolean) {
        // categoryChanged holds the current compact state, and a repeated request is ignored.
        if (categoryChanged == compact) return
        val ctx = context ?: return
        val root = view ?: return
        val grid = gridView ?: return
        categoryChanged = compact
        compactAnimator?.cancel()

        // Sidebar views faded during the width animation
        val targetViews = listOfNotNull(emptyState, emptyTitle, emptyMessage, categoryList, searchPanel?.container)
        // Every sidebar view starts from the alpha of the first visible one, or 0 if none is
        // visible, so they fade together.
        val savedAlpha = targetViews.firstOrNull { it.visibility == View.VISIBLE }?.alpha ?: 0f

        // Restore logic
        if (!compact) {
            val isTv = DeviceProfile.isTvCache ?: run {
                val pm = ctx.packageManager
                val tv = (ctx.resources.configuration.uiMode and Configuration.UI_MODE_TYPE_MASK) ==
                    Configuration.UI_MODE_TYPE_TELEVISION ||
                    pm.hasSystemFeature("android.hardware.type.television") ||
                    pm.hasSystemFeature("android.software.leanback") ||
                    pm.hasSystemFeature("android.software.leanback_only")
                DeviceProfile.isTvCache = tv
                tv
            }
            // Views are made visible before the animation so they can fade back in. The empty
            // state returns only off TV.
            if (!isTv) emptyState?.visibility = View.VISIBLE
            if (searchActive) searchPanel?.container?.visibility = View.VISIBLE
            else listOf(emptyMessage, categoryList).forEach { it?.visibility = View.VISIBLE }
        }
        val startW = cardView?.layoutParams?.width ?: (150 * ctx.resources.displayMetrics.density + 0.5f).toInt()
        targetViews.forEach { it.alpha = savedAlpha }

        // Compact wins over search: 14dp when compact, 250dp while searching, otherwise 150dp.
        val endW = (when {
            compact -> 14
            searchActive -> 250
            else -> 150
        } * ctx.resources.displayMetrics.density + 0.5f).toInt()

        // Both views must use RelativeLayout params, or the cast throws.
        val panelMarginStart = (detailPanel.layoutParams as RelativeLayout.LayoutParams).marginStart
        val gridMarginStart = (grid.layoutParams as RelativeLayout.LayoutParams).marginStart

        // End margins track the sidebar width. At density 2 in compact mode, endW = 28 and the
        // grid end margin = 28 + 40 = 68.
        val panelMarginEnd = endW + (8 * ctx.resources.displayMetrics.density + 0.5f).toInt()
        val gridMarginEnd = endW + ((if (compact) 20 else 12) * ctx.resources.displayMetrics.density + 0.5f).toInt()

        val cancelFlag = CancelFlag()
        // Start Animator
        val animator = ValueAnimator.ofInt(startW, endW).apply {
            duration = 220
            interpolator = DecelerateInterpolator()
            addUpdateListener(
                FocusUpdateListener(
                    this@ModernSeriesFragment, root, grid, savedAlpha, compact, targetViews,
                    panelMarginStart, panelMarginEnd, gridMarginStart, gridMarginEnd, 0
                )
            )
            addListener(FragmentTransitionListener(cancelFlag, this@ModernSeriesFragment, root, compact, targetViews, 1))
            start()
        }
        compactAnimator = animator
    }

    fun layoutSeasonList(vis: Boolean) {
        // The search header is pinned only when asked for, with no content and no visible action
        // buttons.
        val shouldBePinnedInternal =
            vis && !hasContent && actionButtonsContainer?.visibility != View.VISIBLE
        view?.findViewById<View>(R.id.searchHeader)?.visibility =
            if (shouldBePinnedInternal) View.VISIBLE else View.GONE
        // resultsList is lateinit, so the check avoids an exception before it is set.
        if (::resultsList.isInitialized) {
            (resultsList.layoutParams as? RelativeLayout.LayoutParams)?.apply {
                // addRule replaces the BELOW anchor. Reassigning layoutParams requests a new
                // layout.
                addRule(
                    RelativeLayout.BELOW,
                    if (shouldBePinnedInternal) R.id.searchHeader else R.id.fixedTopSection
                )
                resultsList.layoutParams = this
            }
        }
    }

    fun showTrailerFrame() {
        playerContainer.visibility = View.VISIBLE
        // bringToFront and the raised Z keep the player above the poster.
        playerContainer.bringToFront()
        playerContainer.translationZ = 12f
        // A running poster fade is cancelled first so it cannot restore the alpha.
        posterView.animate().cancel()
        posterView.alpha = 0f
    }

    fun showOverlay(show: Boolean) {
        // Check if Modern UI is enabled
        val ctx = context
        // With no context the legacy path is used.
        val isModern = ctx != null && DeviceProfile.isGlossyTvMode(ctx)

        if (isModern) {
            if (show) {
                // The pulse is restarted only when the overlay was hidden, so repeated show calls
                // don't reset it.
                val alreadyVisible = loadingContainer.visibility == View.VISIBLE
                loadingContainer.visibility = View.VISIBLE
                if (!alreadyVisible) startPulseAnimation()
            } else if (hasLoaded) {
                stopPulseAnimation()
                loadingContainer.visibility = View.GONE
                loadingContainer.post(ScreenRefreshTask(this, 2))
            } else {
                val alreadyVisible = loadingContainer.visibility == View.VISIBLE
                loadingContainer.visibility = View.VISIBLE
                if (!alreadyVisible) startPulseAnimation()
            }
        } else {
            // Legacy behavior
            if (show) {
                loadingContainer.visibility = View.VISIBLE
                startPulseAnimation()
            } else {
                stopPulseAnimation()
                loadingContainer.visibility = View.GONE
            }
        }
    }

    fun startPulseAnimation() {
        val logo = loadingLogo
        if (logo != null) {
            logoAnimator?.cancel()
            // Alpha runs 1 → 0.6 → 1 every 1.5 s and repeats forever until stopPulseAnimation
            // cancels it.
            val animator = ObjectAnimator.ofFloat(logo, "alpha", 1f, 0.6f, 1f).apply {
                duration = 1500
                repeatCount = ObjectAnimator.INFINITE
            }
            animator.start()
            logoAnimator = animator
        }

        val dots = listOf(loadingDot1, loadingDot2, loadingDot3)
        // The dot animation starts only when all three dots exist. It steps 0..3 every 800 ms.
        if (dots.all { dot -> dot != null }) {
            pulseAnimator?.cancel()
            val animator = ValueAnimator.ofInt(0, 3).apply {
                duration = 800
                repeatCount = ValueAnimator.INFINITE
                addUpdateListener(LoadingDotsUpdateListener(1, dots))
            }
            animator.start()
            pulseAnimator = animator
        }
    }

    fun stopPulseAnimation() {
        logoAnimator?.cancel()
        logoAnimator = null
        pulseAnimator?.cancel()
        pulseAnimator = null
        loadingLogo?.animate()?.cancel()
        // Resets the logo so it isn't left partly faded.
        loadingLogo?.alpha = 1f
    }

    fun stopTrailer() {
        // Incremented before any teardown, so it changes even if the steps below throw.
        playbackSeq++
        focusJob?.cancel()
        focusJob = null
        currentEpisodeId = null
        trailerUrl = null
        isOverlayVisible = false

        try {
            // The view and bridge are detached before the player is released.
            playerView.player = null
            scope?.bindPlayer(null)
            player?.release()
            player = null

            playerContainer.visibility = View.GONE
            posterView.visibility = View.VISIBLE
            posterView.alpha = 1f
            PlayerHolder.clear()
            TrailerPlayback.stopAllTrailers()
            currentEpisodeId = null
            isOverlayVisible = false

            // A failure here is only logged as a warning and never reaches the error report below.
            try {
                activity?.runOnUiThread(PerformanceModeRunnable(5))
            } catch (e: Exception) {
                Log.w("ModernSeriesFragment", "Could not disable performance mode", e)
            }
        } catch (e: Exception) {
            // Cancellation is logged but not reported.
            if (e !is CancellationException) {
                PlaybackErrorReporter.reportThrowable("series", "trailer_stop", e)
            }
            Log.e("ModernSeriesFragment", "Error stopping trailer", e)
        }
    }

    /**
     * Phones go through DimensionRange. Otherwise the result is a fraction of screen width in
     * pixels: 0.25 of 1920 gives 480.
     */
    fun widthFraction(f: Float): Int {
        return if (isPhone()) {
            DimensionRange(
                11,
                requireContext(),
                view
            ).resolveContextDimension(f)
        } else (resources.displayMetrics.widthPixels * f).toInt()
    }

    /**
     * Links the visible action buttons into a left/right focus ring;
     * down focus stays on the same button.
     */
    fun linkFocusRing() {
        // Returns quietly while the lateinit buttons are unset.
        if (!::backButton.isInitialized) return
        if (!::removeRecentButton.isInitialized) return
        val visibleButtons = listOf(backButton, playButton, favoriteButton, detailsButton, removeRecentButton)
            .filter { b -> b.visibility == View.VISIBLE }

        if (visibleButtons.isEmpty()) return // Nothing to link

        visibleButtons.forEachIndexed { index, button ->
            val leftNeighbor = visibleButtons[(index - 1 + visibleButtons.size) % visibleButtons.size]
            val rightNeighbor = visibleButtons[(index + 1) % visibleButtons.size]

            button.nextFocusLeftId = leftNeighbor.id
            button.nextFocusRightId = rightNeighbor.id
            // Down stays on the same button, so D-pad down doesn't leave the row.
            button.nextFocusDownId = button.id
        }
    }

    /**
     * Adds, moves or removes the category row for [seriesId],
     * depending on whether [episodes] is empty.
     */
    fun updateSeasonEntry(seriesId: String, seriesName: String, episodes: List<Any>) {
        // -1 when no row exists for this id.
        val index = categories.indexOfFirst { categoryItem -> categoryItem.id == seriesId }
        if (episodes.isNotEmpty()) {
            // Data arrived: hide the placeholder view
            emptyStateView.visibility = View.GONE
            // Both maps hold the same list for this id.
            itemsByCategory[seriesId] = episodes
            cachedGroups[seriesId] = episodes
            if (index != -1) {
                // Existing row: refresh its items
                rowsModel?.updateSeries(seriesId, episodes)
                onCategoryChanged(seriesId)
                // Move the row if its sort position changed
                val currentPos = shelfPosition(seriesId)
                if (index != currentPos) {
                    // The list move and notifyItemMoved use the same indices so the adapter
                    // matches categories.
                    categories.add(currentPos, categories.removeAt(index))
                    rowsModel?.notifyItemMoved(index, currentPos)
                    updateCategorySelection()
                }
            } else {
                // New row at its sort position
                val position = shelfPosition(seriesId)
                categories.add(position, Category(seriesId, seriesName, 0))
                updateCategorySelection()
                rowsModel?.notifyItemInserted(position)
            }
        } else if (index != -1) {
            // No items left: remove the row
            categories.removeAt(index)
            itemsByCategory.remove(seriesId)
            cachedGroups.remove(seriesId)
            rowsModel?.notifyItemRemoved(index)
            updateCategorySelection()
        }
    }

    /**
     * Updates the favorite button label for [series].
     */
    fun updateFavoriteLabel(series: Series) {
        if (!::favoriteButton.isInitialized) return
        val favAsync = favorites.contains(series.seriesId)
        val text = getString(
            if (favAsync) R.string.remove_favorites else R.string.to_favorites
        )
        // The label is applied on the UI thread. With no activity attached, nothing happens.
        activity?.runOnUiThread(DelayedScroll(this, favAsync, text, 0))
    }
}
