package app.core

import android.animation.ValueAnimator
import android.content.SharedPreferences
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.renmerix.mooda.tv.utils.observeFavoriteChanges
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

// Fragment that shows the movie catalogue. Its lifecycle callbacks tear down or restore
// views, animations and background jobs as the fragment is hidden, shown, paused or destroyed.
class ModernVodFragment : Fragment() {

    private var hasSavedFocus = false
    private var isActive = false
    private var isReady = false
    private var gridFocused = false
    private var detailsExpanded = false
    private var detailsVisible = false
    private var isExpanded = false
    private var isLoading = false
    private var hasLoaded = false
    /**
     * Null until the first resume, then the parental-control setting seen on the last resume.
     */
    private var hasResults: Boolean? = null

    private var filmQuality: TextView? = null
    private var castView2: TextView? = null
    private lateinit var posterImage: ImageView
    private var previewContainer: FrameLayout? = null
    private var carouselView: PlayerBridge? = null
    private var detailsPanel: LinearLayout? = null
    private var playButton: Button? = null
    private var actionButton: Button? = null
    private var headerView: View? = null
    private var bottomBar: View? = null
    private var contentView: View? = null
    private lateinit var categoryRecycler: RecyclerView
    private var menuRecycler: RecyclerView? = null
    private var emptyView: TextView? = null
    private var fadeAnimator: ValueAnimator? = null
    private var heroAnimator: ValueAnimator? = null
    private var hideRunnable: Runnable? = null
    private var hideRunnable2: Runnable? = null

    private lateinit var analytics: FavoritesManager

    private lateinit var username: String
    private lateinit var server: String
    private val navigator = BoundedBuffer()

    private val filmCache = RequestSlot()
    private var controller: FocusController? = null
    private var categoryAdapter2: VodCategoryAdapter? = null
    private val categories = ArrayList<Category>()
    private val categoryItems = ArrayList<Film>()
    private val mainHandler = Handler(Looper.getMainLooper())

    private var currentFilm2: FilmCursor? = null
    private var categoryPager: CategoryPager? = null
    private var currentSeries: SeriesInfo? = null
    private var session: VodSession? = null
    private var pendingFocus: PendingFocus? = null
    private var backHandler: ReleaseAction? = null

    private var currentCategoryId: String? = null
    private var savedPosition: Int? = null
    private var lastKeyTime = 0L
    private var cursorToken: String? = null
    private var lastQuery: String? = null

    @Volatile
    private var cachedFavorites: List<Film>? = null

    @Volatile
    private var favoritesLoaded = false

    @Volatile
    private var lastClickTime = 0L

    @Volatile
    private var cachedReplacement: CacheEntry<*, *>? = null

    @Volatile
    private var cachedFilms: List<Film>? = null

    private var loadJob2: Job? = null
    private var categoryJob: Job? = null
    private var prefetchJob: Job? = null
    private var fetchJob: Job? = null
    private var favoritesJob: Job? = null
    private var listener: MenuHelper? = null

    companion object {
        private const val TAG = "ModernVodFragment"

        private const val MILLIS_PER_SECOND = 1000L
    }

    override fun onDestroyView() {
        categoryJob?.cancel()
        categoryJob = null
        cachedReplacement = null
        cachedFilms = null
        resetFilmState()
        MediaCheckpointLogger.logCheckpoint("movies", "destroy_view")
        cancelAnimations()
        controller?.detach()
        controller = null
        contentView = null
        navigator.callback = null
        categoryPager?.release()
        categoryPager = null
        // Unbinding and removing the layout listener keeps the anchor view from referencing the
        // carousel after the view is gone.
        carouselView?.let { cv ->
            cv.bind(null)
            cv.anchorView.removeOnLayoutChangeListener(cv.layoutListener)
        }
        carouselView = null
        // Clears every pending callback on this handler, so nothing queued runs against views
        // released here.
        mainHandler.removeCallbacksAndMessages(null)
        listener = null
        hideRunnable2 = null
        pendingFocus = null
        prefetchJob?.cancel()
        fetchJob?.cancel()
        favoritesJob?.cancel()
        cursorToken = null
        currentSeries = null
        hasLoaded = false
        backHandler?.invoke()
        backHandler = null
        hideRunnable?.let { mainHandler.removeCallbacks(it) }
        hideRunnable = null
        fadeAnimator?.cancel()
        fadeAnimator = null
        heroAnimator?.cancel()
        heroAnimator = null
        clearPosterImage()
        clearBackdropImage()
        view?.setBackgroundColor(Color.BLACK)
        filmCache.request?.cancel()
        filmCache.request = null
        filmCache.result = null
        // lateinit fields may be unset if view creation failed, and reading them would throw.
        if (::categoryRecycler.isInitialized) {
            categoryRecycler.adapter = null
        }
        if (::posterImage.isInitialized) {
            val glide = Glide.with(this)
            glide.clear(posterImage)
        }

        super.onDestroyView()
        stopTrailerCompletely()
        resetFocusState()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        if (hidden) {
            // Pending callbacks are cancelled before the fragment is hidden, so none runs while it
            // is invisible.
            cancelPendingCallbacks()
        }
        super.onHiddenChanged(hidden)
        if (!hidden) {
            hasSavedFocus = false
            // Captured before bottomBar is nulled below, so the delayed focus request still has
            // the view.
            val cj = bottomBar
            handleBackKey(cj, currentFilm2?.selectedPosition())
            categoryRecycler.postDelayed({
                // The state is checked again when the delayed block runs, because focus or grid
                // state may change during the 250 ms delay.
                if (cj != null && gridFocused && !isNotTelevision()) {
                    cj.requestFocus()
                }
            }, 250)
            bottomBar = null
            resumeBackgroundTasks()
            val la = categories.find { it.id == "favorites" }
            if (la != null) {
                val list = filterVisibleFilms(analytics.getValidFavorites())
                // The cache key joins username and server with a NUL character, so two accounts
                // whose parts only split differently cannot produce the same key. Favorites reload
                // only when the cached entry belongs to another account or server.
                if (cachedReplacement?.first as String? != "$username\u0000$server") {
                    loadFavorites()
                }
                list.size
                // If the fragment has no activity, this list update is silently skipped.
                activity?.runOnUiThread {
                    categoryItems.clear()
                    categoryItems.addAll(list)
                    categoryAdapter2?.notifyDataSetChanged()
                }
            }
            val la1 = categories.find { it.id == "recently_watched" }
            if (la1 != null) {
                showFilteredMovies(la1)
            }
        } else {
            // Set while hidden and cleared when shown again.
            hasSavedFocus = true
            resetFilmState()
            stopTrailerCompletely()
        }
    }

    override fun onPause() {
        cancelPendingCallbacks()
        categoryAdapter2?.playback?.stop()
        super.onPause()
        stopTrailerCompletely()
        resetFocusState()
    }

    override fun onResume() {
        super.onResume()

        if (detailsExpanded) {
            resetFilmState()
        }

        if (detailsExpanded) {
            // Collapse the details panel if it is still expanded
            if (isExpanded) {
                hideDetailsPanel()
            }
            stopTrailer(true)
            resetFocusState()
            // Re-enables focus for the grid's children and unfreezes its layout, so the grid can
            // take focus and lay out again.
            categoryRecycler.descendantFocusability = ViewGroup.FOCUS_AFTER_DESCENDANTS
            categoryRecycler.isLayoutFrozen = false

            // Refresh the adapter to ensure poster items are in correct state
            try {
                categoryAdapter2?.notifyDataSetChanged()
                selectDefaultCategory()
            } catch (e: Exception) {
                Log.e(TAG, "Error refreshing adapter", e)
            }

            // Make every poster item view focusable again
            try {
                val childCount = categoryRecycler.childCount
                for (i in 0 until childCount) {
                    val adapter = categoryRecycler.getChildAt(i)
                    if (adapter is ViewGroup) {
                        makeFocusable(adapter)
                    }
                }
            } catch (e: Exception) {
                Log.e(TAG, "Error enabling poster items", e)
            }

            // After adapter refresh, ensure the RecyclerView has a valid layout
            categoryRecycler.requestLayout()

            if (!isNotTelevision()) {
                val context = context
                if (context == null || !AppHelper.isGlossyTvMode(context)) {
                    categoryRecycler.postDelayed(
                        {
                            // Skips the request when the grid already has focus, so the focused
                            // item does not move.
                            if (!categoryRecycler.hasFocus()) {
                                categoryRecycler.requestFocus()
                            }
                        },
                        50
                    )
                }
            }

            // Cleared so the next resume takes the normal path.
            detailsExpanded = false
            isActive = true
            isReady = false
            if (AppHelper.isGlossyTvMode(requireContext())) {
                val rootView = view
                val currentFocused = activity?.currentFocus

                // Check if any descendant of this fragment already has focus
                val childHasFocus = currentFocused != null &&
                    currentFocused != rootView &&
                    currentFocused.isShown &&
                    run {
                        // Walks up the parent chain to test whether the focused view lies inside
                        // this fragment's root.
                        var parent = currentFocused as View?
                        while (parent != null) {
                            if (parent === rootView) return@run true
                            parent = parent.parent as? View
                        }
                        false
                    }

                // Focus is restored only if no view inside this fragment already holds it.
                if (!childHasFocus) {
                    if (detailsVisible) {
                        refreshCurrentFilm()
                    } else if (gridFocused) {
                        focusCurrentCategoryFilm()
                    } else {
                        showCategoryList()
                    }
                }
                // This path returns early, skipping the parental-control check and the favorites
                // refresh for this resume.
                return
            }
            categoryRecycler.postDelayed({
                categoryRecycler.requestFocus()
            }, 50)
            return
        }

        val pp = PreferenceStore.getInstance(requireContext()).prefs as SharedPreferences
        // A missing preference counts as enabled.
        val currentMode = pp.getBoolean("parental_control_enabled", true)
        val cursor = hasResults

        // hasResults is null on the first resume, which only records the setting. A later change
        // to the parental-control setting reinitializes it and skips the rest of this resume.
        if (cursor != null && cursor != currentMode) {

            hasResults = currentMode
            initParentalControl()
            return
        }

        hasResults = currentMode
        // Refreshes only after loading has finished and a non-empty favorites list is cached.
        if (isLoading && favoritesLoaded) {
            val allFavs = cachedFavorites
            if (allFavs != null && allFavs.isNotEmpty()) {
                val now = SystemClock.elapsedRealtime()
                // 6 * 60 * 60 * 1000 = 21,600,000 ms, so the automatic refresh runs at most once
                // every six hours. elapsedRealtime is monotonic, so wall-clock changes do not
                // shift this window.
                if (now - lastClickTime >= 6 * 60 * 60 * MILLIS_PER_SECOND) {
                    // The timestamp is updated before the coroutine launches, so a quick second
                    // resume does not start a second refresh.
                    lastClickTime = now
                    lifecycleScope.launch(Dispatchers.IO) {
                        try {
                            loadFavorites()
                        } catch (e: Exception) {
                            Log.e(TAG, "Auto movie refresh failed", e)
                        }
                    }
                }
            }
        }

        val context = context
        if (context != null && AppHelper.isGlossyTvMode(context)) {
            val currentFocused = activity?.currentFocus
            // If something already has focus, don't steal it
            if (currentFocused == null || !currentFocused.isShown) {
                if (detailsVisible) {
                    refreshCurrentFilm()
                } else if (gridFocused) {
                    focusCurrentCategoryFilm()
                } else {
                    showCategoryList()
                }
            }
        }
    }

    override fun onStop() {
        MediaCheckpointLogger.logCheckpoint("movies", "stop")
        super.onStop()
        stopTrailerCompletely()
        resetFocusState()
    }


    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)

        // Register observer for favorite changes
        viewLifecycleOwner.observeFavoriteChanges(analytics::observeChanges) {
            // Invalidate and reload favorites category
            loadFavorites()
        }
    }
}
