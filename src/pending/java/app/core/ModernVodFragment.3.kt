package app.core

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.updateLayoutParams
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.media3.common.util.UnstableApi
import androidx.media3.exoplayer.DefaultLoadControl
import androidx.media3.exoplayer.DefaultRenderersFactory
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import androidx.media3.ui.AspectRatioFrameLayout
import androidx.media3.ui.PlayerView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.renmerix.mooda.tv.R
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

// This part of ModernVodFragment covers the film details panel: showing it,
// moving focus between the category list, the film grid and the action buttons,
// loading films and channel logos, and creating the ExoPlayer instance.
// Members used here and declared in other parts of the class:
//   fun cancelLoad()
//   fun hideFilmDetails()
//   fun focusFirstFilm()
//   fun collapseFilmDetail(animated: Boolean)
//   fun refreshDetailsLayout()
//   fun refreshMovies()
//   fun leaveSearch(): Boolean
//   fun scrollToSelectedFilm()
//   fun setActionButtonsEnabled(enabled: Boolean)
//   fun setDetailsOpen(open: Boolean)
//   fun setHeroExpanded(expanded: Boolean)
@OptIn(markerClass = [UnstableApi::class])
class ModernVodFragment : Fragment() {

    lateinit var server: String
    lateinit var username: String

    val mainHandler = Handler(Looper.getMainLooper())
    var isReady = false
    var loadJob: Job? = null
    var loadJob2: Job? = null
    var isFragmentActive = 0
    var exoPlayer: ExoPlayer? = null
    var lastQuery: String? = null
    var cancelPendingLoads = 0
    var lastPosition: Int? = null
    var adapter2: MediaStateManager? = null
    var detailsExpanded = false
    var forceRefresh2 = false
    var contentView: View? = null
    var isBusy = false
    lateinit var playerView: PlayerView
    var carouselView: PlayerBridge? = null
    lateinit var posterImage: ImageView
    lateinit var titleView: TextView
    var subtitleView: TextView? = null
    var genreView: TextView? = null
    var castView: TextView? = null
    lateinit var descriptionView: TextView
    var messageView: TextView? = null
    var extraInfoView: TextView? = null
    var tagView: TextView? = null
    var noteView: TextView? = null
    var backgroundGradientLeft: View? = null
    var backgroundGradientBottom: View? = null
    var ambilightGlow: View? = null
    lateinit var detailsPanel: LinearLayout
    lateinit var actionsLayout: LinearLayout
    var extraRow: LinearLayout? = null
    var trailerContainer: FrameLayout? = null
    lateinit var playButton: Button
    var trailerButton: Button? = null
    var filmRecycler: RecyclerView? = null
    var durationView2: TextView? = null
    var emptyText: TextView? = null
    var removeRecentButton: Button? = null
    var errorView: View? = null

    var currentSeries: SearchScreen? = null
    lateinit var categoryRecycler: RecyclerView
    @Volatile
    var lastClickTime = 0L
    var fullscreen = false
    val pendingIds = LinkedHashSet<String>()

    val categoryItems = ArrayList<Film>()

    var hasLoaded = false
    var categoryJob: Job? = null
    var prefetchJob: Job? = null
    val categoryIndexes = linkedMapOf<String?, Int>()
    var activeRecycler: RecyclerView? = null

    val categories = ArrayList<Category>()
    val filmsByCategory = LinkedHashMap<String?, List<Film>>()
    var selectedCategory: String? = null

    var categoryFlag = false
    var initialized = false
    var scrollRunnable: TaskRunnable3? = null
    var detailsVisible = false
    var fadeAnimator: ValueAnimator? = null
    var heroExpanded = false
    var gridFocused = false
    var hideRunnable: Runnable? = null
    var backHandler: Function0<Unit>? = null
    var currentFilm2: Film? = null
    var controller: FocusRequester? = null

    fun showDetails() {
        cancelPendingCallbacks()
        val ctx = context ?: return
        if (!AppHelper.isGlossyTvMode(ctx) || !::detailsPanel.isInitialized) return

        val panel = detailsPanel
        val rootWidth = view?.let { IndexMath.computeSheetWidth(it, true) }
        // Falls back to 300dp when there is no view to measure.
        val targetWidth = rootWidth ?: AppHelper.dpToPx(300, ctx)
        lastPosition = null
        // Layout params hold -1 or -2 for MATCH_PARENT and WRAP_CONTENT, so only a positive height
        // is used as the start; otherwise the measured height is.
        val startWidth = panel.layoutParams.height.takeIf { it > 0 } ?: panel.height

        playButton.visibility = View.VISIBLE
        detailsVisible = true
        setActionButtonsEnabled(true)

        cancelLoad()

        if (startWidth >= targetWidth) {
            // The TV check runs once and is cached in AppHelper.cachedIsTelevision. It counts as
            // TV if the UI mode is television or the package manager reports the television,
            // leanback or leanback_only feature.
            val isTv = AppHelper.cachedIsTelevision ?: run {
                val pm = ctx.packageManager
                val tv = (ctx.resources.configuration.uiMode and Configuration.UI_MODE_TYPE_MASK) == Configuration.UI_MODE_TYPE_TELEVISION ||
                        pm.hasSystemFeature(PackageManager.FEATURE_TELEVISION) ||
                        pm.hasSystemFeature(PackageManager.FEATURE_LEANBACK) ||
                        pm.hasSystemFeature("android.software.leanback_only")
                AppHelper.cachedIsTelevision = tv
                tv
            }
            // On a TV device whose panel is already at or past the target height, only focus is
            // refreshed and the animation is skipped.
            if (isTv) {
                refreshCurrentFilm()
                return
            }
        }

        refreshCurrentFilm()
        fadeAnimator?.cancel()

        descriptionView.maxLines = 6
        titleView.textSize = 25f
        descriptionView.textSize = 14f

        actionsLayout.gravity = Gravity.TOP
        actionsLayout.let { actions ->
            actions.updateLayoutParams {
                width = AppHelper.dpToPx(660, ctx)
            }
        }

        cancelLoad()

        // Animates the panel height from its current value to targetWidth over 240 ms, with
        // deceleration.
        fadeAnimator = ValueAnimator.ofInt(startWidth, targetWidth).apply {
            duration = 240
            interpolator = DecelerateInterpolator()
            addUpdateListener { animator ->
                panel.updateLayoutParams {
                    height = animator.animatedValue as Int
                }
            }
            addListener(object : AnimatorListenerAdapter() {
                // Sets the exact target at the end, so rounding in the last animated frame cannot
                // leave the panel short.
                override fun onAnimationEnd(animation: Animator) {
                    panel.let {
                        it.updateLayoutParams {
                            height = targetWidth
                        }
                    }
                    fadeAnimator = null
                }

                // A cancelled animation leaves the height where it stopped. The next call starts
                // from that height.
                override fun onAnimationCancel(animation: Animator) {
                    fadeAnimator = null
                }
            })
            start()
        }

        refreshDetailsLayout()
    }

    fun loadFilmDetails(pa: Film) {
        if (view == null) return
        // Ignores requests for a film that is no longer the current one, so a late caller cannot
        // load details for a stale selection.
        if (currentFilm2?.id != pa.id) {
            return
        }
        // Only one details load runs at a time. A new request cancels the previous job.
        loadJob?.cancel()
        loadJob = viewLifecycleOwner.lifecycleScope.launch(block = TrailerLoader(isFragmentActive, null, this@ModernVodFragment, pa))
    }

    fun loadCategoryItems(category: String, showUi: Boolean) {
        if (context == null) return
        if (!showUi && hasLoaded && gridFocused) {
            cancelPendingCallbacks()
        }
        // Only the latest category fetch is kept. Starting one cancels any earlier fetch still
        // running.
        prefetchJob?.cancel()
        prefetchJob = viewLifecycleOwner.lifecycleScope.launch(
            block = SearchResultsUpdater(
                this@ModernVodFragment,
                category,
                showUi,
                null
            )
        )
    }

    fun findCurrentCategoryId(): String? {
        val target = currentFilm2

        // Returns the first category, in insertion order, whose list contains the current film by
        // equality. Returns null if no list holds it.
        filmsByCategory.forEach { (key, films) ->
            val found = films.any { it == target }
            if (found) return key
        }
        Log.w("ModernVodFragment", "findCurrentCategoryId: Film not found in any category")
        return null
    }

    fun refreshCurrentFilm() {
        val root = view ?: return
        val statusKey = selectedCategory
        val actionKey = currentFilm2?.id
        getHelper()?.postFocusRequest(
            PairingAction(this, root, statusKey, actionKey, 4),
            FragmentViewAccessor(this, 4),
            FragmentViewAccessor(this, 5),
            ValueMapper.viewIdentity, 80
        )
    }

    fun showCategoryList() {
        cancelPendingCallbacks()
        val root = view ?: return
        if (hasLoaded) {
            setDetailsOpen(false)
            setHeroExpanded(false)
            getHelper()?.postFocus(
                RowScrollAction(
                    this,
                    root, 1),
                FragmentViewAccessor(this, 6), 200L, true)
            return
        }

        val recyclerView = filmRecycler ?: return
        setDetailsOpen(false)
        setHeroExpanded(false)
        getHelper()?.postFocusRequest(
            MultiTask(this, root, recyclerView, 10),
            CoroutineScopeHolder(9, recyclerView,
                this),
            FragmentViewAccessor(this, 7),
            ValueMapper.viewIdentity, 80
        )
    }

    fun focusFilmAt(index: Int) {
        if (isBusy || !gridFocused) return
        val root = view ?: return
        val targetRecycler = activeRecycler ?: return
        val currentCategory = selectedCategory

        // In the search category, an empty result list or empty grid sends focus back to the
        // category list, because there is no film to focus.
        if (hasLoaded && currentCategory == "glossy_search") {
            val films = filmsByCategory[currentCategory]
            if (films.isNullOrEmpty() || (targetRecycler.adapter?.itemCount ?: 0) == 0) {
                showCategoryList()
                return
            }
        }

        val resumeId = if (gridFocused) {
            currentCategory?.let { key ->
                val films = filmsByCategory[key].orEmpty()
                // Null when index is outside the category's film list.
                films.getOrNull(index)?.id
            }
        } else null

        // Remember whether the grid was still empty when focus was requested.
        categoryFlag = (targetRecycler.adapter?.itemCount ?: 0) == 0

        getHelper()?.postFocusRequest(
            VisibilityCheck(this, root, targetRecycler, currentCategory, gridFocused),
            CategoryAction(
                currentCategory, targetRecycler, this, index,
                resumeId
            ),
            DeferredAction3(targetRecycler, 7),
            FragmentLambda(this, 1), 80
        )
    }

    fun focusCurrentCategoryFilm() {
        val category = selectedCategory
        val savedIndex = category?.let { categoryIndexes[it] }
        // Falls back to position 0 when no category is selected or no film matches.
        val position = category?.let { key ->
                filmsByCategory[key]
                    .orEmpty()
                    .indexOfFirst { it.id == savedIndex }
                    .takeIf { i -> i >= 0 }
            }
            ?: 0

        focusFilmAt(position)
    }

    /**
     * The pinned categories come first in a fixed order: recently_added_week, recently_watched,
     * favorites. Each present one shifts later positions by one. For example, with
     * recently_added_week and favorites present: recently_added_week gives 0, recently_watched
     * gives 1, favorites gives 1, anything else gives 2. The result never exceeds categories.size.
     */
    fun categoryPosition(category: String): Int {
        if (category == "recently_added_week") return 0
        var current = if (categories.any { it.key == "recently_added_week" }) 1 else 0
        if (category == "recently_watched") return current
        if (categories.any { it.key == "recently_watched" }) current++
        if (category == "favorites") return current
        if (categories.any { it.key == "favorites" }) current++
        return minOf(current, categories.size)
    }

    /**
     * Creates the player lazily and at most once, then reuses it. requireContext throws if the
     * fragment is not attached.
     */
    fun getPlayer2(): ExoPlayer {
        if (exoPlayer == null) {
            // In order: 5000 ms minimum buffer, 30000 ms maximum buffer, 2500 ms buffered before
            // playback starts, and 5000 ms after a rebuffer.
            val loadControl = DefaultLoadControl.Builder().setBufferDurationsMs(5000, 30000, 2500, 5000).build()

            val renderersFactory = DefaultRenderersFactory(requireContext())
                .setEnableDecoderFallback(true)

            exoPlayer = ExoPlayer.Builder(requireContext())
                .setRenderersFactory(renderersFactory)
                .setLoadControl(loadControl)
            .setMediaSourceFactory(DefaultMediaSourceFactory(requireContext()).setDrmSessionManagerProvider(DrmProviderFactory(3)))
                .build()

            carouselView?.attachPlayer(exoPlayer!!)
            val ctx = context
            val isGlossyTv = ctx != null && AppHelper.isGlossyTvMode(ctx)
            // Glossy TV mode letterboxes with FIT. Other modes use FILL, which fills the view and
            // may distort the picture.
            playerView.resizeMode =if (isGlossyTv) {
                AspectRatioFrameLayout.RESIZE_MODE_FIT
            } else {
                AspectRatioFrameLayout.RESIZE_MODE_FILL
            }

            val player = exoPlayer
            if (player != null) {
                player.addListener(VodPlayerListener(this, player))
            }
            PlayerHolder.current = exoPlayer
        }
        return exoPlayer!!
    }

    /**
     * True only while the given view is still this fragment's current view and the fragment is
     * started and visible. Callbacks posted for an earlier view see false.
     */
    fun isViewActive(v: View?) = !isBusy && view === v && isAdded && !isHidden &&
            lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)

    fun getHelper(): FocusRequester? {
        val root = view ?: return null
        // A new view hierarchy gets a new FocusRequester, and the old one is detached so its
        // requests do not act on views that are gone.
        if (contentView !== root) {
            controller?.detach()
            contentView = root
            controller = FocusRequester(root)
        }
        return controller
    }

    /**
     * Order matters: an installed back handler wins, then the non-TV glossy handling, then the
     * error overlay. Returns false when the press is not consumed.
     */
    fun handleBackPress(): Boolean {
        cancelPendingCallbacks()
        val searchClose = backHandler
        if (searchClose != null) {
            searchClose.invoke()
            return true
        }
        if (handleTvBack()) {
            return true
        }

        val errorContainer = errorView ?: return false
        if (errorContainer.visibility == View.VISIBLE) {
            // While hasLoaded is set, back steps out of the overlay first, then out of the
            // details, then to the category list.
            if (hasLoaded) {
                val currentOverlay = currentSeries?.root
                when {
                    currentOverlay?.hasFocus() == true -> focusFirstFilm()
                    detailsVisible -> collapseFilmDetail(true)
                    else -> showCategoryList()
                }
                return true
            }
            if (filmRecycler?.hasFocus() == true || durationView2?.hasFocus() == true || emptyText?.hasFocus() == true) {
                hideFilmDetails()
                return true
            }
            if (detailsVisible) {
                collapseFilmDetail(true)
            } else {
                showCategoryList()
            }
            return true
        }
        return false
    }

    fun handleTvBack(): Boolean {
        val ctx = context ?: return false
        val isTv = AppHelper.cachedIsTelevision ?: run {
            val pm = ctx.packageManager
            val tv = (ctx.resources.configuration.uiMode and Configuration.UI_MODE_TYPE_MASK) == Configuration.UI_MODE_TYPE_TELEVISION ||
                    pm.hasSystemFeature(PackageManager.FEATURE_TELEVISION) ||
                    pm.hasSystemFeature(PackageManager.FEATURE_LEANBACK) ||
                    pm.hasSystemFeature("android.software.leanback_only")
            AppHelper.cachedIsTelevision = tv
            tv
        }
        // Only non-TV devices in glossy mode handle back here. Real TV devices return false.
        if (isTv) return false
        if (!AppHelper.isGlossyTvMode(ctx)) return false

        when {
            detailsVisible -> {
                collapseFilmDetail(false)
                scrollToSelectedFilm()
            }
            !gridFocused && !heroExpanded && !hasLoaded -> {
                hideFilmDetails()
            }

            else -> {
                // Not consumed when leaveSearch declines.
                if (!leaveSearch()) return false
            }
        }
        return true
    }

    fun cancelPendingCallbacks() {
        // Clears every deferred focus, hide and scroll action, so none fires after the state
        // changed.
        categoryFlag = false
        controller?.cancelPending()
        hideRunnable?.let { mainHandler.removeCallbacks(it) }
        hideRunnable = null
        scrollRunnable?.let { runnable ->
            activeRecycler?.removeCallbacks(runnable)
        }
        scrollRunnable = null
    }

    fun isNotTelevision(): Boolean {
        val ctx = context ?: return false
        val isTv = AppHelper.cachedIsTelevision ?: run {
            val pm = ctx.packageManager
            val tv = (ctx.resources.configuration.uiMode and Configuration.UI_MODE_TYPE_MASK) == Configuration.UI_MODE_TYPE_TELEVISION ||
                    pm.hasSystemFeature(PackageManager.FEATURE_TELEVISION) ||
                    pm.hasSystemFeature(PackageManager.FEATURE_LEANBACK) ||
                    pm.hasSystemFeature("android.software.leanback_only")
            AppHelper.cachedIsTelevision = tv
            tv
        }
        return !isTv
    }
    fun hideHeaderIfTv() {
        // Runs only on non-TV devices. It resets any running animation and offsets, and hides the
        // list only in glossy TV mode.
        if (::categoryRecycler.isInitialized && isNotTelevision()) {
            categoryRecycler.run {
                animate().cancel()
                clearAnimation()
                visibility = if (AppHelper.isGlossyTvMode(requireContext())) View.GONE else View.VISIBLE
                alpha = 1f
                translationY = 0f
            }
        }
    }

    fun onCategorySelected(item: Category) {
        item.select()
        val film = item.key

        when (film) {
            "recently_added_week" -> {
                // recently_added_week loads only until initialized is set. Later selections do
                // nothing.
                if (initialized) return
                lifecycleScope.launch(block = OwnerRefreshTask(this@ModernVodFragment, null))
                return
            }
            "recently_watched" -> {
                refreshMovies()
                return
            }
            "favorites" -> {
                loadFavorites()
                return
            }
        }

        if (view == null) return
        // A category whose key is still in pendingIds is not requested again, so repeated
        // selections do not start duplicate loads.
        if (!pendingIds.add(item.key)) return
        viewLifecycleOwner.lifecycleScope.launch(block = VodCategoryLoader(this@ModernVodFragment, item, null))
    }

    fun loadFavorites() {
        // A favorites load already in progress is not restarted.
        if (categoryJob?.isActive == true) return
        val root = view ?: return
        // The NUL separator keeps server and username distinct, so for example "ab"+"c" and
        // "a"+"bc" give different keys.
        val creds = "${server}\u0000${username}"
        categoryJob = viewLifecycleOwner.lifecycleScope.launch(block = FavoritesRefresh(this@ModernVodFragment, root, creds, null))
    }

    fun loadChannelLogo(channelId: Film?) {
        if (!isAdded || view == null) return
        // Clears any earlier image request on the poster first, so a late result cannot overwrite
        // the placeholder or the new logo.
        Glide.with(this@ModernVodFragment).clear(posterImage)
        posterImage.setImageResource(R.drawable.bg_channel_item)
        viewLifecycleOwner.lifecycleScope.launch(block = BackdropArtworkLoader(cancelPendingLoads, null, this@ModernVodFragment, channelId))
    }
}
