package app.core

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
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
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.renmerix.mooda.tv.activities.MainActivity
import kotlinx.coroutines.Job
import kotlinx.coroutines.sync.Mutex

// This file shows part of the ModernVodFragment class: the category and film list
// handling, the details panel, the trailer and the overlay state.
// Members used here and declared in other parts of the class:
//   fun resetTransientState()
//   fun cancelPendingLoads()
//   fun applyTelevisionLayout()
//   fun clearCategoryState()
//   fun cancelPendingCallbacks()
//   fun refreshCurrentFilm()
//   fun showCategoryList()
//   fun focusCurrentCategoryFilm()
//   fun cancelAnimations()
//   fun updateFilmCount()
//   fun refreshCategoryList(showAll: Boolean)
//   fun updateRecentButton()
class ModernVodFragment : Fragment() {

    private object CategoryIds {
        const val RECENTLY_ADDED_WEEK = "recently_added_week"
        const val GLOSSY_SEARCH = "glossy_search"
    }

    private object Persistence {
        const val PREF_NAME = "vod_scroll_positions"
        const val KEY_CATEGORY_POSITION = "last_category_position"
        const val KEY_CATEGORY_OFFSET = "last_category_offset"
    }

    var trailerUrl: String? = null
    var favoritesJob: Job? = null
    var savedCategoryId: String? = null
    var focusedPosition = 0
    lateinit var titleView: TextView
    lateinit var genreView: TextView
    lateinit var yearView: TextView
    lateinit var ratingView: TextView
    lateinit var descriptionView: TextView
    lateinit var durationView: TextView
    lateinit var posterImage: ImageView
    lateinit var trailerContainer: FrameLayout
    var carouselView: TrailerPlayerView? = null
    lateinit var detailsPanel: LinearLayout
    lateinit var actionsLayout: LinearLayout
    lateinit var actionButtonsContainer: LinearLayout
    lateinit var playButton: Button
    lateinit var trailerButton: Button
    lateinit var favoriteButton: Button
    lateinit var actionButton: Button
    lateinit var removeRecentButton: Button
    var isFullscreen = false
    var exoPlayer: ExoPlayer? = null
    var currentFilm: Film? = null
    lateinit var categoryRecycler: RecyclerView
    var filmRecycler: RecyclerView? = null
    var errorView: View? = null
    var chipContainer: LinearLayout? = null
    var emptyText: TextView? = null
    var durationView2: TextView? = null
    var currentSeries: SearchScreen? = null
    var hasLoaded = false
    @Volatile
    var isLoading = false
    var searchQuery: String? = null
    var loadJob: Job? = null
    @Volatile
    var lastLoadTime = 0L
    @Volatile
    var catalogSnapshot: CatalogSnapshot? = null
    @Volatile
    var cachedFilms: List<*>? = null
    var searchJob: Job? = null
    var pendingRestore = false
    var filmsJob: Job? = null
    var detailsJob: Job? = null
    var searchResults: List<*>? = null
    var categoryAdapter: MediaAdapter? = null
    var activeRecycler: RecyclerView? = null
    lateinit var filmCountView: TextView
    var detailsController: PosterAdapter? = null
    var selectedCategory: String? = null
    var detailsVisible = false
    var fadeAnimator: ValueAnimator? = null
    var categoryPager: FocusHelper? = null
    var heroExpanded = false
    var heroAnimator: ValueAnimator? = null
    var gridFocused = false
    var hasMultipleItems = false
    lateinit var overlayContainer: FrameLayout
    var alphaAnimator: ValueAnimator? = null
    var loadingLogo: View? = null
    var pulseAnimator: ObjectAnimator? = null
    var dotOne: View? = null
    var dotTwo: View? = null
    var dotThree: View? = null
    var currentFilm2: Film? = null
    var detailsOpenedViaBack = false
    var hideTitleRunnable: Runnable? = null
    var pendingFocus: StateDispatchTask? = null
    lateinit var appCache: WatchCacheManager
    lateinit var backgroundTasks: RestFallbackTimer
    val visibleItems = ArrayList<Film>()
    val mutex = Mutex()
    var recentFilms: List<*>? = null
    val categories = ArrayList<Category>()
    val filmsByCategory = LinkedHashMap<String, List<Film>>()
    val mainHandler = Handler(Looper.getMainLooper())

    // Detects a TV device once and caches the result
    private fun isTelevision(context: Context): Boolean {
        // The first result is cached in AppHelper and returned on every later call, so a device is
        // classified only once per process.
        AppHelper.cachedIsTelevision?.let { return it }
        val packageManager = context.packageManager
        // uiMode masked with 0xf gives the UI mode type, and 4 is the television type. Any one of
        // the leanback or television features also counts as TV.
        val tv = (context.resources.configuration.uiMode and 0xf) == 4 ||
            packageManager.hasSystemFeature("android.hardware.type.television") ||
            packageManager.hasSystemFeature("android.software.leanback") ||
            packageManager.hasSystemFeature("android.software.leanback_only")
        AppHelper.cachedIsTelevision = tv
        return tv
    }

    fun selectDefaultCategory() {
        categoryAdapter?.notifyDataSetChanged()

        // Once loaded, the glossy search category is always selected, and the keep-or-fallback
        // choice below is skipped.
        if (hasLoaded) {
            selectedCategory = ModernVodFragment.CategoryIds.GLOSSY_SEARCH
            refreshCategoryList(false)
            return
        }

        // Keep the current category if it still exists, else prefer the weekly "recently added" one
        val current = selectedCategory
        // The current category is kept only if it is still in the list. Otherwise the weekly
        // recently-added category is chosen, then the first one. With no categories the selection
        // becomes null.
        if (current == null || categories.none { it.categoryId() == current }) {
            val recent =
                categories.firstOrNull { it.categoryId() == ModernVodFragment.CategoryIds.RECENTLY_ADDED_WEEK }
            selectedCategory = recent?.categoryId() ?: categories.firstOrNull()?.categoryId()
        }
        categoryAdapter?.setSelection(selectedCategory)

        refreshCategoryList(false)
    }



    fun handleBackKey(view: View?, position: Int?) {
        resetTransientState()
        val ctx = context
        if (ctx != null && AppHelper.isGlossyTvMode(ctx)) {
            val focused = activity?.currentFocus
            // In glossy TV mode, back does nothing while a shown view holds focus. Otherwise it
            // steps out in order: details, then grid, then category list.
            if (focused != null && focused.isShown) {
                return
            }
            if (detailsVisible) {
                refreshCurrentFilm()
                return
            } else if (gridFocused) {
                focusCurrentCategoryFilm()
                return
            } else {
                showCategoryList()
                return
            }
        }
        val rootView = getView() ?: return
        val heroContainer = rootView.findViewById<View>(ViewIds.searchHeader)
        // Posted so the focus restore runs after any pending layout of the category list.
        categoryRecycler.post(FocusRestoreTask(this, rootView, heroContainer, view, position, 1))
    }

    fun resumeBackgroundTasks() {
        val ctx = context
        if (!this.isAdded || ctx == null) {
            Log.w("ModernVodFragment", "Fragment not attached, skipping resumeBackgroundTasks")
            return
        }
        try {
            // A failure here is only logged, so the background task restart below still happens.
            com.bumptech.glide.aa.ac(ctx).ad(this).ao()
        } catch (e: Exception) {
            Log.e("ModernVodFragment", "Error resuming Glide requests", e);
        }
        val tasks = backgroundTasks
        // The running flag keeps a second task loop from being posted while one is active.
        if (!tasks.running) {
            tasks.running = true
            val task = TaskRunnable2(tasks, 20);
            tasks.handler.post(task)
        }
    }

    /**
     * Scrolls the film list to the selected film of the current category.
     */
    fun scrollToSelectedFilm() {

        // While the panel animation runs on a non-TV device, only the layout is reapplied
        val ctx = context
        val isAnimating = fadeAnimator?.isRunning == true
        // While the panel animation runs on a non-TV device, only the layout is reapplied and no
        // scroll is started.
        if (isAnimating && ctx != null && !isTelevision(ctx)) {
            applyTelevisionLayout()

            return
        }

        val root = view ?: return
        val rv = activeRecycler ?: return
        val film = currentFilm2 ?: return
        val filmId = film.filmId()
        val categoryId = selectedCategory ?: return
        val films = filmsByCategory[categoryId].orEmpty()
        // This is -1 when the film is not in the selected category, and that value is passed on
        // unchanged.
        val position = films.indexOfFirst { it.filmId() == filmId }

        HighlightRegistry.scrollToPosition(rv, position, 0, ScrollToItemLambda(this, root, filmId, categoryId, position, 2))
    }

    fun saveScrollPosition() {
        val lm = categoryRecycler.layoutManager
        val layoutManager = if (lm is LinearLayoutManager) lm else null
        layoutManager?.let { lm ->
            val position = lm.ap()
            val topView = lm.findViewByPosition(position)
            // Nothing is saved when the view at that position is not attached.
            val offset = topView?.top ?: return

            // Mode 0 is a private preferences file, and apply() writes it asynchronously.
            requireContext().getSharedPreferences(ModernVodFragment.Persistence.PREF_NAME, 0).edit()
                .putInt(ModernVodFragment.Persistence.KEY_CATEGORY_POSITION, position)
                .putInt(ModernVodFragment.Persistence.KEY_CATEGORY_OFFSET, offset)
                .apply()
        }
    }

    fun saveFilmPosition(film: Film, categoryId: String?) {
        try {
            if (categoryId == null) {
                Log.w("ModernVodFragment", "saveFilmPositionToCache: Could not determine current category ID")
                return
            }

            val films = filmsByCategory[categoryId].orEmpty()
            // indexOf matches by equals and returns the first match.
            val filmIndex = films.indexOf(film)

            if (filmIndex < 0) {
                Log.w("ModernVodFragment", "saveFilmPositionToCache: Film not found in category: $categoryId")
                return
            }
            appCache.savePosition(filmIndex, categoryId, film.filmId().toString())
        } catch (e: Exception) {
            Log.e("ModernVodFragment", "saveFilmPositionToCache: Error saving film position to cache", e)
        }
    }

    fun scheduleTrailer(film: Film) {
        detailsOpenedViaBack = false
        // Debounce: each call cancels the pending task, so only the last film scheduled within 1 s
        // gets its task run.
        pendingFocus?.let { mainHandler.removeCallbacks(it) }
        val mh = mainHandler
        val task = StateDispatchTask(this, film, 0)
        pendingFocus = task;
        mh.postDelayed(task, 1000L)
    }


    fun setActionButtonsEnabled(enabled: Boolean) {
        if (!::trailerButton.isInitialized) return
        // Buttons are usable only when the caller enables them and the details panel is visible.
        val active = enabled && detailsVisible
        val ctx = context
        if (ctx != null && !isTelevision(ctx)) {
            detailsController?.animator?.setActive(active)
        }
        actionButtonsContainer.setVisibility(if (active) 0 else 8)
        // This must run before the remove button's visibility is read below.
        updateRecentButton()

        listOf(playButton, trailerButton, favoriteButton, actionButton).forEach { btn ->
            btn.setFocusable(active)
            btn.setClickable(active)
            btn.setAlpha(1.0f)
        }
        // The remove button can take focus only while it is visible, and it is clickable exactly
        // when focusable.
        removeRecentButton.setFocusable(active && removeRecentButton.visibility == 0)
        removeRecentButton.setClickable(removeRecentButton.isFocusable)
    }

    fun setDetailsOpen(open: Boolean) {
        // This is a no-op when the state is unchanged. gridFocused is only updated after the
        // context and recycler checks pass.
        if (gridFocused == open) return
        cancelPendingCallbacks()
        val ctx = context ?: return
        val recycler = activeRecycler ?: return
        gridFocused = open

        if (open) {
            val sheetWidth = getView()?.let { IndexMath.computeSheetWidth(it, false) }
                ?: (216 * ctx.resources.displayMetrics.density + 0.5f).toInt()
            // The previous panel animator is cancelled so two animations never drive the same
            // views.
            fadeAnimator?.cancel()
            fadeAnimator = AccessibilityUtils.animatePanel(
                detailsPanel,
                recycler,
                sheetWidth,
                AppHelper.dpToPx(12, ctx),
                RowScrollAction(this, getView(), 2)
            )
            applyTelevisionLayout()
            recycler.setPadding(AppHelper.dpToPx(24, ctx), AppHelper.dpToPx(18, ctx), AppHelper.dpToPx(24, ctx), AppHelper.dpToPx(48, ctx))
            (activity as? MainActivity)?.resetChannelZap()
        } else {
            // Pending delayed tasks are removed before the trailer stops, so none can restart it
            // after the panel closes.
            hideTitleRunnable?.let { mainHandler.removeCallbacks(it) }
            hideTitleRunnable = null
            pendingFocus?.let { mainHandler.removeCallbacks(it) }
            pendingFocus = null
            cancelPendingLoads()
            // true also resumes background tasks and clears category state.
            stopTrailer(true)

            fadeAnimator?.cancel()
            detailsVisible = false
            setActionButtonsEnabled(false)
            playButton.setVisibility(8)
            // Restores the compact text sizes and width used while the panel is closed.
            descriptionView.setMaxLines(4)
            titleView.setTextSize(22f)
            descriptionView.setTextSize(13f)
            actionsLayout.layoutParams.let { it.width = AppHelper.dpToPx(640, ctx); actionsLayout.setLayoutParams(it) }

            val rootForHint = getView()
            fadeAnimator = AccessibilityUtils.animatePanel(
                detailsPanel,
                recycler,
                0,
                if (isTelevision(ctx)) AppHelper.dpToPx(70, ctx) else 0,
                RowScrollAction(this, rootForHint, 3)
            )
            recycler.setPadding(0, AppHelper.dpToPx(24, ctx), AppHelper.dpToPx(18, ctx), AppHelper.dpToPx(48, ctx))
            (activity as? MainActivity)?.playStream("films", false)
        }
        UiUtils.applyTvGridLayout(recycler)
        updateFilmCount()
    }

    fun setHeroExpanded(expanded: Boolean) {
        // This is a no-op when already in the requested state.
        if (heroExpanded == expanded) return
        val ctx = context ?: return
        val root = getView() ?: return
        val recycler = activeRecycler ?: return

        heroExpanded = expanded
        heroAnimator?.cancel()

        val heroViews = listOf(chipContainer, emptyText, durationView2, filmRecycler, currentSeries?.root).filterNotNull()
        // All hero views start from the alpha of the first visible one (0 if none), so they fade
        // from a common value.
        val baseAlpha = heroViews.firstOrNull { it.visibility == 0 }?.alpha ?: 0f

        if (!expanded) {
            // When collapsing, views are made visible before the animation so they can fade in.
            if (!isTelevision(ctx)) chipContainer?.setVisibility(0)
            if (hasLoaded) currentSeries?.root?.setVisibility(0)
            else listOf(durationView2, filmRecycler).forEach { it?.setVisibility(0) }
        }

        // Start width comes from the error view, or is 150 dp when it has no params.
        val startSheetWidth = errorView?.layoutParams?.width ?: (150 * ctx.resources.displayMetrics.density + 0.5f).toInt()
        heroViews.forEach { it.alpha = baseAlpha }

        // Widths in dp: e.g. at density 2, 250 becomes 500 px, the button margin becomes 516 px
        // and the film margin becomes 524 px. Expanded gives 28 px, with a film margin of 68 px.
        val targetSheetWidth = if (expanded) 14 else if (hasLoaded) 250 else 150
        val endSheetWidth = (targetSheetWidth * ctx.resources.displayMetrics.density + 0.5f).toInt()

        // Both views must have RelativeLayout params, because these casts throw otherwise.
        val startBtnMargin = (detailsPanel.layoutParams as RelativeLayout.LayoutParams).marginStart
        val startFilmMargin = (recycler.layoutParams as RelativeLayout.LayoutParams).marginStart

        val endBtnMargin = endSheetWidth + (8 * ctx.resources.displayMetrics.density + 0.5f).toInt()
        val endFilmMargin = endSheetWidth + ((if (expanded) 20 else 12) * ctx.resources.displayMetrics.density + 0.5f).toInt()

        val wasExpanded = BooleanHolder()
        val animator = ValueAnimator.ofInt(startSheetWidth, endSheetWidth).apply {
            duration = 220L
            interpolator = DecelerateInterpolator()
            addUpdateListener(FadeSlideAnimListener(this@ModernVodFragment, root, recycler, baseAlpha, expanded, heroViews, startBtnMargin, endBtnMargin, startFilmMargin, endFilmMargin, 1))
            addListener(FragmentTransitionListener(wasExpanded, this@ModernVodFragment, root, expanded, heroViews, 2))
        }
        animator.start()

        // Stored so the next call can cancel this animation before starting another.
        heroAnimator = animator
    }

    fun updateSearchHeaderLayout(focused: Boolean) {
        // The search header shows only when focused, not fullscreen, and the action buttons are
        // not visible or not yet created.
        val showSearch = focused && !isFullscreen &&
            (!::actionButtonsContainer.isInitialized || actionButtonsContainer.visibility != 0)
        getView()?.findViewById<View>(ViewIds.searchHeader)?.setVisibility(if (showSearch) 0 else 8)
        if (!::categoryRecycler.isInitialized) return
        val lp = categoryRecycler.layoutParams as? RelativeLayout.LayoutParams ?: return
        // Rule 3 is RelativeLayout.BELOW, so the list sits under whichever header is active.
        lp.addRule(3, if (showSearch) ViewIds.searchHeader else ViewIds.fixedTopSection)
        categoryRecycler.layoutParams = lp
    }


    fun setOverlayVisible(visible: Boolean) {
        val ctx = context
        if (ctx != null && AppHelper.isGlossyTvMode(ctx)) {
            GlossyOverlayManager.applyStyle(overlayContainer)
            // In glossy mode with several items, hiding is immediate and a follow-up task is
            // posted after it.
            if (!visible && hasMultipleItems) {
                cancelAnimations()
                overlayContainer.setVisibility(8)
                overlayContainer.post(FragmentTask(this, 2))
                return
            }
            // The loading animation starts only on a hidden-to-shown change, so repeated show
            // calls do not restart it.
            val wasVisible = overlayContainer.visibility == 0
            overlayContainer.setVisibility(0)
            if (!wasVisible) startLoadingAnimation()
            return
        }
        if (visible) {
            overlayContainer.setVisibility(0)
            startLoadingAnimation()
        } else {
            cancelAnimations()
            overlayContainer.setVisibility(8)
        }
    }

    fun showPosterOverlay() {
        if (!this.isAdded) return
        trailerContainer.setVisibility(0)
        trailerContainer.bringToFront()
        // Raised above the poster, which is made fully transparent so only the trailer shows.
        trailerContainer.translationZ = 12f
        posterImage.animate().cancel()
        posterImage.alpha = 0f
        posterImage.translationZ = 0f
    }

    fun startLoadingAnimation() {
        loadingLogo?.let {
            pulseAnimator?.cancel()
            pulseAnimator = ObjectAnimator.ofFloat(it, "alpha", 1f, 0.6f, 1f).apply {
                duration = 1500L
                // -1 repeats forever, and the animation runs until it is cancelled.
                repeatCount = -1
                start()
            }
        }
        val dots = listOf(dotOne, dotTwo, dotThree)
        // The dot animation needs all three dots. The logo pulse above runs even without them.
        if (dots.any { it == null }) return

        alphaAnimator?.cancel()
        // Steps through values 0 to 3 every 800 ms, driving the three dots in turn.
        alphaAnimator = ValueAnimator.ofInt(0, 3).apply {
            duration = 800L
            repeatCount = -1
            addUpdateListener(PageIndicatorAnimator(2, dots))
            start()
        }
    }




    fun stopTrailer(detached: Boolean) {
        // The view is detached from the player before the player is stopped and released.
        carouselView?.setPlayer(null)
        exoPlayer?.let { player ->
            try {
                // When not attached, the player is still stopped and released, and a failure is
                // reported under its own tag.
                if (!this.isAdded || isDetached || activity == null) {
                    Log.w("ModernVodFragment", "Fragment not attached, skipping trailer stop")
                    try {
                        player.stop()
                        player.clearVideoSurface()
                        player.release()
                    } catch (e: Exception) { PlaybackErrorReporter.reportThrowable("movies", "trailer_detached_cleanup", e) }
                    return
                }
                player.stop()
                player.clearVideoSurface()
                player.release()
            } catch (error: Exception) {
                PlaybackErrorReporter.reportThrowable("movies", "trailer_cleanup", error)
                Log.e("ModernVodFragment", "Error stopping trailer: " + error.message)
            }
        }
        // These are cleared even when stopping the player threw.
        exoPlayer = null
        currentFilm = null
        trailerUrl = null
        // Views are only touched while added and after they have been initialized.
        if (this.isAdded) {
            if (::trailerContainer.isInitialized) trailerContainer.setVisibility(8)
            if (::posterImage.isInitialized) posterImage.alpha = 1f
        }
        if (detached) {
            resumeBackgroundTasks()
            clearCategoryState()
        }
    }

}
