package app.core

import android.animation.ValueAnimator
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.view.animation.OvershootInterpolator
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.renmerix.mooda.tv.activities.MainActivity
import java.util.Collections
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class ModernVodFragment : Fragment() {
    lateinit var applyDescriptionStyle: RequestSlot
    var categoryJob: Job? = null
    var prefetchJob: Job? = null
    var fetchJob: Job? = null
    var activeRecycler: RecyclerView? = null
    lateinit var detailsController: PosterAdapter
    lateinit var categoryItems: ArrayList<Any?>
    var selectedCategory: String? = null
    var focusIndex: Int = 0
    var scrollRunner: TaskRunnable3? = null
    var detailsVisible: Boolean = false
    var fadeAnimator: ValueAnimator? = null
    var categoryPager: FocusHelper? = null
    var heroExpanded: Boolean = false
    var categoryAdapter: VodCategoryAdapter? = null
    var adapterAttached: Boolean = false
    var currentFilm: Film? = null
    var currentCategoryKey: String? = null
    var expanded: Boolean = false
    var showHeaderRunnable: Runnable? = null
    var pendingFocus: StateDispatchTask? = null
    var pendingSwap: StateDispatchTask? = null

    val handler = Handler(Looper.getMainLooper())
    val returnHandler = Handler(Looper.getMainLooper())

    var networkChangeListener: MenuHelper? = null

    var pendingRefresh = false

    var posterTarget: BackgroundDrawableTarget? = null
    var posterIndex: Int = 0

    var adapter: FragmentImageTarget? = null
    var imageLoadGeneration: Int = 0
    var lastPosition: Int? = null

    lateinit var categories: ArrayList<Category>

    var loadJob: Job? = null
    var loadJob2: Job? = null

    var selectedId: Int? = null

    var username: String? = null
    var password: String? = null
    var server: String? = null
    var forceRefresh: Boolean = false
    var loadGeneration: Int = 0
    var isActive: Boolean = false
    var isReady: Boolean = false
    var clearBackdropImage: Long = 0L

    var titleView: TextView? = null
    var directorView: TextView? = null
    var genreView: TextView? = null
    var ratingView: TextView? = null
    var durationView: TextView? = null
    var descriptionView: TextView? = null
    var extraInfoView: TextView? = null
    var subtitleView: TextView? = null
    var posterImage: ImageView? = null
    var filmQualityLogo: ImageView? = null

    var trailerContainer: FrameLayout? = null
    var playerView: PlayerView? = null

    var detailsPanel: LinearLayout? = null
    var actionsLayout: LinearLayout? = null
    var actionButtonsContainer: LinearLayout? = null
    var playButton: Button? = null
    var trailerButton: Button? = null
    var headerView: View? = null
    var anchorView: View? = null
    var exoPlayer: ExoPlayer? = null
    var trailerFilm: Film? = null

    var categoryRecycler: RecyclerView? = null
    lateinit var categoryIndexes: LinkedHashMap<String, Int>
    var filmRecycler: RecyclerView? = null
    var chipContainer: LinearLayout? = null
    var emptyText: TextView? = null
    var durationView2: TextView? = null
    var currentSeries: SearchScreen? = null

    var errorView: View? = null

    var hasSavedFocus: Boolean = false

    var selectedFilm: Film? = null

    var isResumed: Boolean = false

    var filmList: List<Any?>? = null

    var hasLoaded = false
    var lastQuery2: String? = null
    var favoritesJob: Job? = null
    @Volatile var cachedReplacement: SelectedItem<*, *>? = null
    var lastQuery: String? = null
    var isDetailsOpen = false

    fun applySubtitleStyle() {
        val label = directorView!!.text?.toString()?.trim()
        // The Turkish subtitle badge is shown smaller and in red
        if ((label ?: "").equals("TR ALTYAZI", ignoreCase = true)) {
            // Pixel sizes are used here because both values are already in pixels. The size is
            // half the title's size, bounded by boundTextSize against 11 scaled pixels (a 22 px
            // floor at scaledDensity 2.0).
            val minSize = resources.displayMetrics.scaledDensity * 11.0f
            val size = SideSheetEdge.boundTextSize(titleView!!.textSize * 0.5f, minSize)
            directorView!!.setTextColor(Color.RED)
            directorView!!.setTextSize(TypedValue.COMPLEX_UNIT_PX, size)
        } else {
            // Any other label gets the default white 22 sp style, which also undoes an earlier red
            // badge.
            directorView!!.setTextColor(Color.WHITE)
            directorView!!.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22.0f)
        }
    }

    fun bindDetailsLayout() {
        val root = view ?: return
        SideSheetEdge.bindDialogLayout(
            root,
            detailsPanel,
            actionsLayout,
            titleView,
            descriptionView,
            actionButtonsContainer,
            detailsVisible
        )
        val poster = posterImage ?: return
        val trailer = trailerContainer ?: return
        val actions = actionsLayout ?: return
        TvHelpers.addGradientOverlay(poster, trailer, actions)
    }

    /**
     * Returns an empty list when there is no cached filter or it belongs to another server and
     * user pair. Survivors pass both the TYPE_18 filter and the adult-category check.
     */
    fun filterVisibleFilms(list: ArrayList<Film>): List<Film> {
        val selectedItem = cachedReplacement
            ?.takeIf { it.key == server + "\u0000" + username }
            ?.provider as CategoryProvider?
            ?: return emptyList()
        return selectedItem
            .filter(list, FilterSelector.TYPE_18)
            .filter { !ContentPolicy.isAdultCategory(requireContext(), it.categoryName) }
    }

    /**
     * Every condition must hold. A saved focus state also makes the fragment count as unusable.
     */
    fun isFragmentUsable(): Boolean {
        return isAdded && !isDetached && !isHidden && !hasSavedFocus && isVisible && lifecycle.currentState.isAtLeast(
            Lifecycle.State.STARTED
        )
    }

    fun resetCategoryScroll() {
        adapterAttached = true
        categoryAdapter?.cancelPendingScroll()
    }

    fun cancelPendingTrailers() {
        cancelPendingLoads()
        // Failures are logged rather than thrown, so callers' later teardown steps still run.
        try {
            // A null token removes every pending callback and message on both main-thread
            // handlers.
            handler.removeCallbacksAndMessages(null)
            returnHandler.removeCallbacksAndMessages(null)
            actionButtonsContainer?.removeCallbacks(null)
            trailerContainer?.removeCallbacks(null)
            categoryRecycler?.removeCallbacks(null)
            trailerButton?.removeCallbacks(null)
            networkChangeListener = null
            pendingFocus = null
            isResumed = false
            pendingSwap = null
            showHeaderRunnable = null
        } catch (e: Exception) {
            Log.e("ModernVodFragment", "Error cancelling pending trailers", e)
        }
    }

    /**
     * Bumping loadGeneration lets a load that captured the earlier value see that it is out of
     * date.
     */
    fun cancelPendingLoads() {
        loadGeneration++
        loadJob?.cancel()
        loadJob2?.cancel()
        loadJob = null
        loadJob2 = null

        selectedId = null
        lastQuery = null
    }

    /**
     * The counter is bumped before clearing so image callbacks that captured the old value can
     * tell they are stale.
     */
    fun clearAdapterImage() {
        imageLoadGeneration++

        adapter?.let {
            Glide.with(this)
                .clear(it)
        }

        adapter = null
    }

    fun clearBackground() {
        clearPosterImage()
        view?.setBackgroundColor(Color.BLACK)
    }

    fun clearPosterImage() {
        // Same pattern as clearAdapterImage: bump the counter, clear the Glide target, drop the
        // reference.
        posterIndex++

        posterTarget?.let {
            Glide.with(this)
                .clear(it)
        }
        posterTarget = null
    }

    fun hideErrorViews() {
        cancelPendingCallbacks()
        errorView?.visibility = View.GONE
        chipContainer?.visibility = View.GONE
        emptyText?.visibility = View.GONE
        filmRecycler?.visibility = View.GONE
        durationView2?.visibility = View.GONE
        (activity as? MainActivity)?.let {
            it.resetChannelZap()
            it.handleBackNavigation()
        }
    }

    /**
     * Does nothing until a load has completed. hasLoaded is reset so a second call is ignored
     * until the next load.
     */
    fun selectRecentCategory() {
        cancelPendingCallbacks()
        if (!hasLoaded) {
            return
        }
        prefetchJob?.cancel()
        fetchJob?.cancel()

        hasLoaded = false

        activeRecycler?.layoutManager?.let { manager ->
            (manager as? GridLayoutManager)?.setSpanCount(8)
        }

        currentSeries?.root?.visibility = View.GONE
        // A remembered query wins. Otherwise the "recently_added_week" category is used, or null
        // if the list lacks it.
        selectedCategory = lastQuery2 ?: categories.firstOrNull { it.key == "recently_added_week" }?.key
        heroExpanded = true
        setHeroExpanded(false)
        refreshCategoryList(false)
        showCategoryList()
    }

    fun collapseToHero() {
        val selectedId = selectedFilm?.id
        // The selected film's id is captured before any reset, and HeroResizeListener receives the
        // same value.
        lastPosition = selectedId
        forceRefresh = true
        isReady = true
        isDetailsOpen = false
        pendingRefresh = true
        expanded = false
        updateSearchHeaderLayout(true)
        trailerContainer!!.visibility = View.VISIBLE
        playerView!!.visibility = View.VISIBLE
        if (selectedId != null) {
            val player = exoPlayer
            // Reuse the loaded trailer when it belongs to the selected film
            if (trailerFilm?.id == selectedId && player != null) {
                playerView!!.player = player
                attachTrailerPlayer()
                exoPlayer?.play()
            } else {
                startTrailerPlayback()
            }
        } else {
            startTrailerPlayback()
        }
        // Pending loads and callbacks are cancelled only after playback has been started or
        // resumed above.
        cancelPendingTrailers()
        resetTrailerState()
        disablePerformanceMode()
        clearBackground()
        actionButtonsContainer!!.animate()
            .alpha(0f)
            .translationY(50f)
            .setDuration(250)
            .setInterpolator(AccelerateInterpolator())
            .withEndAction(VodUiTask(this, 1))
            .start()
        // Both sizes animate over 350 ms: the panel back to hero height and the trailer back to
        // 42% of the width.
        val leftAnimator = ValueAnimator.ofInt(detailsPanel!!.height, computeHeroHeight())
        val rightAnimator = ValueAnimator.ofInt(trailerContainer!!.width, widthFraction(0.42f))
        leftAnimator.duration = 350
        leftAnimator.interpolator = AccelerateDecelerateInterpolator()
        rightAnimator.duration = 350
        rightAnimator.interpolator = AccelerateDecelerateInterpolator()
        leftAnimator.addUpdateListener(AnimationSizeListener(this, 0))
        rightAnimator.addUpdateListener(AnimationSizeListener(this, 1))
        leftAnimator.start()
        rightAnimator.start()
        // Registered after start(), so this listener can miss the start callback but still
        // receives the end.
        leftAnimator.addListener(HeroResizeListener(this, selectedId))
    }

    fun expandFilmDetail(movie: Film) {
        val ctx = context
        // In glossy TV mode the detail view is shown directly, and none of the expansion animation
        // below runs.
        if (ctx != null && AppHelper.isGlossyTvMode(ctx)) {
            onItemSelected(movie, selectedCategory, false)
            showDetails()
            return
        }
        categoryAdapter?.scrollHandler?.execute()
        if (!isFragmentUsable() || context == null) {
            Log.w("ModernVodFragment", "Fragment not attached, skipping expandFilmDetail")
            return
        }
        showHeaderRunnable?.let { handler.removeCallbacks(it) }
        showHeaderRunnable = null
        forceRefresh = true
        headerView = activity?.currentFocus
        // Focus is cleared only on television, so the D-pad cannot move inside the category list
        // behind the details.
        if (!isNotTelevision()) {
            categoryRecycler!!.clearFocus()
            activity?.currentFocus?.clearFocus()
        }
        selectedFilm = movie
        expanded = true
        resetCategoryScroll()

        updateSearchHeaderLayout(false)

        val player = exoPlayer
        // A player that is ready or buffering counts as playing, so a trailer still loading is
        // reused, not restarted.
        val isPlaying = player != null && (player.isPlaying ||
                player.playbackState == Player.STATE_READY ||
                player.playbackState == Player.STATE_BUFFERING)
        val isSame = trailerFilm != null && trailerFilm?.id == movie.id
        val canReuse = isPlaying && isSame

        if (canReuse) {
            playerView!!.player = exoPlayer
            playerView!!.visibility = View.VISIBLE
            trailerContainer!!.visibility = View.VISIBLE
            trailerContainer!!.bringToFront()
            trailerContainer!!.translationZ = 12f
            posterImage!!.translationZ = 0f
            posterImage!!.visibility = View.VISIBLE
            posterImage!!.alpha = 1f
        } else {
            trailerContainer!!.visibility = View.GONE
            posterImage!!.alpha = 1f
        }

        // Details, the saved position and the image loads are refreshed only when the film
        // changes. Re-expanding the same film keeps them.
        if (currentFilm?.id != movie.id) {
            currentFilm = movie
            applyDescriptionStyle.startRequest(movie.id)
            cancelPendingLoads()
            clearAdapterImage()
            val categoryId = currentCategoryKey ?: findCurrentCategoryId()
            updateFilmDetails(movie)
            saveFilmPosition(movie, categoryId)
        }
        if (isNotTelevision()) {
            posterImage!!.visibility = View.VISIBLE
            posterImage!!.alpha = 1f
            hideHeaderIfTv()
        } else {
            loadChannelLogo(movie)
            if (!isNotTelevision()) {
                val url = normalizeImageUrl(movie.posterUrl)
                if (!url.isNullOrEmpty()) {
                    loadPoster(url)
                } else {
                    viewLifecycleOwner.lifecycleScope.launch(
                        block = VodWallpaperLoader(this@ModernVodFragment, movie, null)
                    )
                }
            }
        }
        // On television the player takes 75% of the screen height, e.g. 810 px on a 1080 px
        // screen.
        val playerHeight =
            if (isNotTelevision()) DimensionRange.resolveViewDimensionDefault(
                DimensionRange(11, requireContext(), view), 0.56f, 0.0f, 6
            ) else (resources.displayMetrics.heightPixels * 0.75f).toInt()

        val targetRightWidth = widthFraction(0.56f)

        val startLeftHeight = detailsPanel!!.height
        // A width of 0 means the container has not been laid out yet, so the animation starts from
        // the 42% collapsed width.
        val startRightWidth = trailerContainer!!.width
            .takeIf { it > 0 }
            ?: widthFraction(0.42f)

        val targetLeftHeight = playerHeight

        val leftAnimator = ValueAnimator.ofInt(startLeftHeight, targetLeftHeight)
        val rightAnimator = ValueAnimator.ofInt(startRightWidth, targetRightWidth)
        leftAnimator.duration = 400
        leftAnimator.interpolator = DecelerateInterpolator()
        rightAnimator.duration = 400
        rightAnimator.interpolator = DecelerateInterpolator()
        leftAnimator.addUpdateListener(AnimationSizeListener(this@ModernVodFragment, 3))
        rightAnimator.addUpdateListener(AnimationSizeListener(this@ModernVodFragment, 4))
        leftAnimator.start()
        rightAnimator.start()

        actionButtonsContainer!!.visibility = View.VISIBLE
        actionButtonsContainer!!.bringToFront()
        // Raised above the trailer and poster, whose z values were set above, so the buttons stay
        // visible and focusable.
        actionButtonsContainer!!.elevation = 100f
        actionButtonsContainer!!.alpha = 0f
        actionButtonsContainer!!.translationY = 50f
        actionButtonsContainer!!.animate()
            .alpha(1f)
            .translationY(0f)
            .setDuration(350)
            .setInterpolator(OvershootInterpolator())
            .withEndAction(VodUiTask(this, 7))
            .start()

        if (isNotTelevision()) {
            hideHeaderIfTv()
        }

        // These follow-up tasks run 450 ms, 5 s and 6 s after expansion, each bound to this film.
        actionButtonsContainer!!.postDelayed(StateDispatchTask(this, movie, 1), 450)
        updateFavoriteButton()
        updateRecentButton()
        actionButtonsContainer!!.postDelayed(StateDispatchTask(this, movie, 2), 5_000)
        actionButtonsContainer!!.postDelayed(StateDispatchTask(this, movie, 3), 6_000)
    }

    fun collapseFilmDetail(allowPendingAutoplay: Boolean) {
        cancelPendingCallbacks()
        // Only glossy TV mode has a collapsed panel to animate, so other modes return here.
        val ctx = context ?: return
        if (!AppHelper.isGlossyTvMode(ctx)) return
        detailsVisible = false
        setActionButtonsEnabled(false)
        // Without pending autoplay no position is remembered and focus is not moved back to the
        // grid.
        val selectedId = if (allowPendingAutoplay) currentFilm?.id else null
        lastPosition = selectedId
        playButton!!.visibility = View.GONE
        descriptionView!!.maxLines = 4
        titleView!!.textSize = 22f
        descriptionView!!.textSize = 13f
        val actionsParams = actionsLayout!!.layoutParams
        actionsParams.width = AppHelper.dpToPx(640, ctx)
        actionsLayout!!.layoutParams = actionsParams
        bindDetailsLayout()
        // Any running panel animation is cancelled so two animators do not drive the same height.
        fadeAnimator?.cancel()
        // An explicit layout height is preferred. Non-positive values such as MATCH_PARENT or
        // WRAP_CONTENT fall back to the measured height.
        val currentHeight = detailsPanel!!.layoutParams.height.takeIf { it > 0 }
            ?: detailsPanel!!.height
        val targetHeight = view?.let { SideSheetEdge.computeSheetWidth(it, false) }
            ?: AppHelper.dpToPx(216, ctx)
        val listener = AnimationSizeListener(this, 2)
        fadeAnimator = ValueAnimator.ofInt(currentHeight, targetHeight).apply {
            duration = 240L
            interpolator = DecelerateInterpolator()
            addUpdateListener(listener)
            start()
        }
        // Must follow the assignment above, because it reads fadeAnimator.
        bindRecyclerAnimator()
        if (allowPendingAutoplay) {
            focusFilmAt(focusIndex)
        }
    }

    /**
     * On television the hero is a fixed 220 dp, e.g. 440 px at density 2.0.
     */
    fun computeHeroHeight(): Int = if (isNotTelevision()) {
        DimensionRange.resolveViewDimensionDefault(
            DimensionRange(11, requireContext(), view),
            0.38f,
            0.0f,
            6
        )
    } else {
        (220 * resources.displayMetrics.density).toInt()
    }

    fun bindRecyclerAnimator() {
        val root = view ?: return
        val recycler = activeRecycler ?: return
        val animator = fadeAnimator
        val selectedPos = ValueHolder4(0)
        val animRunning = ValueHolder4(0)
        ItemAnimationHelper.bindAnimator(
            recycler,
            animator,
            RowScrollAction(this, root, 0),
            MultiTask(this, selectedPos, animRunning, 9)
        )
    }

    /**
     * Unlike filterVisibleFilms, a missing cache lets the film through unfiltered. Only a cache
     * for another server and user hides it.
     */
    fun filterSingleFilm(film: Film): Film? {
        val selectedItem = cachedReplacement ?: return film
        if (selectedItem.key != server + "\u0000" + username) {
            return null
        }
        return (selectedItem.provider as CategoryProvider)
            .filter(Collections.singletonList(film), FilterSelector.SINGLE_ITEM)
            .firstOrNull()
    }

    fun disablePerformanceMode() {
        try {
            // runOnUiThread runs the task at once when already on the main thread. With no
            // activity, nothing happens.
            activity?.runOnUiThread(VodUiTask(this, 4))
        } catch (e: Exception) {
            Log.w("ModernVodFragment", "Could not disable performance mode", e)
        }
    }
}
