package app.core

import app.core.Kh
import app.core.pc
import android.animation.ValueAnimator
import android.content.SharedPreferences
import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.media3.common.MediaItem
import androidx.media3.exoplayer.DefaultRenderersFactory
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import androidx.media3.ui.AspectRatioFrameLayout
import androidx.media3.ui.PlayerView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.renmerix.mooda.tv.R
import com.renmerix.mooda.tv.activities.MainActivity
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class ModernVodFragment : Fragment() {
    // region Fields
    var fragmentRevision = 0
    var loadGeneration = 0

    var trailerAllowed = false
    var isBusy = false
    var isReady = false

    // Credentials
    lateinit var server: String
    lateinit var username: String
    lateinit var password: String

    // Adapters
    var categoryAdapter: VodCategoryAdapter? = null

    var activeRecycler: RecyclerView? = null

    // Loaders
    val mainHandler = Handler(Looper.getMainLooper())
    var fetchJob: Job? = null
    var prefetchJob: Job? = null
    var categoryJob: Job? = null
    var favoritesJob: Job? = null
    var searchCacheJob: Job? = null

    // Data
    val filmsByCategory = LinkedHashMap<String, List<Film>>()
    val categoryIndexes = LinkedHashMap<String, Int>()
    val categoryFilmsCache = LinkedHashMap<String, List<Film>>()
    var selectedCategory: String? = null
    var focusIndex = 0
    var gridFocused = false
    @Volatile
    var cachedFavorites: List<Film>? = null
    @Volatile
    var favoritesLoaded = false

    // Playback
    var currentFilm: Film? = null
    var currentFilm2: Film? = null
    var exoPlayer: ExoPlayer? = null
    var currentSeries: SearchScreen? = null
    var carouselView: PlayerBridge? = null
    var trailerUrl: String? = null
    lateinit var playerView: PlayerView
    var bottomBar: View? = null

    var listener: MenuHelper? = null
    var scrollRunnable: TaskRunnable3? = null
    lateinit var filmList: MutableList<Film>
    var posterTarget: BackgroundDrawableTarget? = null
    var posterIndex = 0
    var errorView: View? = null
    val requestSlot = RequestSlot()
    lateinit var backgroundTasks: RestFallbackTimer
    var pendingSeekMs: Long = 0L
    var selectedId: Int? = null
    var hasLoaded = false
    var hasSavedFocus = false

    // Views
    var isExpanded = false
    var lastCategory: String? = null
    @Volatile
    var cachedReplacement: SelectedItem<*, *>? = null
    var hasResults: Boolean? = null
    lateinit var trailerContainer: FrameLayout
    val categoryItems = ArrayList<Film>()
    var emptyText: TextView? = null
    var detailsVisible = false
    var fadeAnimator: ValueAnimator? = null
    var heroExpanded = false
    var chipContainer: LinearLayout? = null
    var durationView2: TextView? = null
    var descriptionView: TextView? = null
    var fullscreen = false
    var filmRecycler: RecyclerView? = null
    var lastQuery: String? = null
    lateinit var messageView: TextView
    var posterImage: ImageView? = null
    var playButton: Button? = null
    lateinit var analytics: FavoritesManager
    var genreView: TextView? = null
    var expandedMovie: Film? = null
    var headerView: View? = null
    var forceRefresh2 = false
    var pendingFocus: StateDispatchTask? = null
    var hideRunnable: Runnable? = null
    var isActive = false
    var lastPosition: Int? = null
    var detailsExpanded = false
    var categoryFlag = false
    var cursorToken: String? = null
    var categoryItems2: List<Film>? = null
    var hideRunnable2: Runnable? = null
    var lastQuery2: String? = null
    var lastQuery3: String? = null
    var initialized = false

    // endregion
    fun initParentalControl() {
        this.setOverlayVisible(true)
        this.initialized = false
        val ctx = this.requireContext()
        val pref = BinarizerWrapper.getInstance(ctx)
        // Parental control counts as on when the setting has never been stored.
        hasResults = (pref.preferences as SharedPreferences).getBoolean("parental_control_enabled", true)
        lifecycleScope.launch(block = VodContentLoader(this@ModernVodFragment, null))
    }

    fun loadPoster(url: String?) {
        // Poster loads are skipped once the fragment is detached or has no view.
        if (!isAdded || view == null) return
        clearBackdropImage()
        // The target is tied to the current poster index.
        val gen = posterIndex
        val target = BackgroundDrawableTarget(this@ModernVodFragment, gen)
        posterTarget = target
        val glideReq = com.bumptech.glide.aa.ac(context)
            .ad(this@ModernVodFragment)
            .am(url)
            .ae(Kh.ab)
            .aj(pc.PREFER_RGB_565)
        glideReq.bj(target, glideReq)
    }

    fun onItemSelected(model: Film, name: String?, fromGrid: Boolean) {
        // The grid counts as focused only when focus sits inside one of its item views
        val fromGrid2 = !isBusy && gridFocused && context?.let { AppHelper.isGlossyTvMode(it) } == true &&
                activeRecycler?.findFocus()?.let { focus -> activeRecycler?.findContainingItemView(focus) } != null

        if (context?.let { AppHelper.isGlossyTvMode(it) } == true) {
            if (fromGrid2) {
                if (hasLoaded) currentSeries?.saveQuery()
                activeRecycler?.findFocus()?.let { focus ->
                    activeRecycler?.findContainingItemView(focus)?.let { itemView ->
                        activeRecycler?.getChildAdapterPosition(itemView)?.takeIf { childPos -> childPos >= 0 }?.let { childPos ->
                            focusIndex = childPos
                            if (hasLoaded && selectedCategory == "glossy_search" && !fullscreen) {
                                val resultList = filmsByCategory["glossy_search"] ?: emptyList()
                                val fullList = categoryFilmsCache["glossy_search"] ?: emptyList()
                                // Loads more search results when the shown list is shorter than
                                // the full list and focus is within 30 items of its end; with 60
                                // of 200 shown, focusing position 30 or later triggers it. Setting
                                // fullscreen first means only one load is posted until that flag
                                // is cleared.
                                if (resultList.size < fullList.size && childPos >= resultList.size - 30) {
                                    fullscreen = true
                                    activeRecycler?.post(FragmentTask(this@ModernVodFragment, 8))
                                }
                            }
                            selectedCategory?.let { cat ->
                                categoryIndexes[cat] = model.id
                            }
                            activeRecycler?.let { recyclerView ->
                                scrollRunnable?.let { recyclerView.removeCallbacks(it) }
                                val glm = recyclerView.layoutManager as? GridLayoutManager
                                // Falls back to 8 columns when the layout manager is not a
                                // GridLayoutManager.
                                val span = glm?.spanCount ?: 8
                                // This is the first position of the focused item's row: with 6
                                // columns, position 14 gives 12.
                                val rowPos = (childPos / span) * span
                                val task = TaskRunnable3(this@ModernVodFragment, recyclerView, childPos, rowPos, 3)
                                scrollRunnable = task
                                recyclerView.postDelayed(task, 240L)
                            }
                        }
                    }
                }
            }
            setActionButtonsEnabled(fromGrid2)
            if (fromGrid2) { setDetailsOpen(true)
                setHeroExpanded(true) }
        }
        val old1 = currentFilm2
        // A null previous film also counts as a change, because a null id never equals model.id.
        val needsRebind = old1?.id != model.id

        if (needsRebind && detailsVisible && context?.let { AppHelper.isGlossyTvMode(it) } == true) collapseFilmDetail(false)

        if (needsRebind) lastPosition = null
        currentFilm2 = model
        if (fromGrid2) updateFilmCount()
        if (context?.let { AppHelper.isGlossyTvMode(it) } == true) updateFavoriteButton()
        requestSlot.start(model.id)
        cancelPendingLoads()
        clearPosterImage()
        if (needsRebind) {
            pendingFocus?.let { mainHandler.removeCallbacks(it) }
            pendingFocus = null
            trailerAllowed = false
            if (currentFilm != null && model.id != currentFilm?.id) {
                stopTrailer(true)
            }
        }
        val check = AnimationFlag()
        if (forceRefresh2) check.value = true
        // isReady forces the refresh flag for one selection only and is cleared here.
        if (isReady) {
            check.value = true
            isReady = false
        }
        // Earlier pending selection work is removed before the new one is posted, so fast focus
        // changes only run the last selection, 50 ms after it settles.
        listener?.let { mainHandler.removeCallbacks(it) }
        hideRunnable2?.let { mainHandler.removeCallbacks(it) }
        val postDelayed = MenuHelper(this@ModernVodFragment, model, old1, name, needsRebind, fromGrid, check, fromGrid2)
        listener = postDelayed
        mainHandler.postDelayed(postDelayed, 50L)
    }

    fun leaveSearch(): Boolean {
        isBusy = false
        cancelPendingCallbacks()
        if (hasLoaded) clearSearchResults()
        // With no film grid this returns false, but the busy flag, callbacks and search results
        // have already been reset above.
        val rv = filmRecycler ?: return false
        gridFocused = true
        setDetailsOpen(false)
        setHeroExpanded(false)
        setActionButtonsEnabled(false)
        pendingFocus?.let { mainHandler.removeCallbacks(it) }
        pendingFocus = null
        cancelPendingLoads()
        stopTrailer(true)
        errorView?.visibility = View.VISIBLE
        chipContainer?.let { chip ->
            val ctx = requireContext()
            // The television check is cached once per process
            val isTelevision = AppHelper.cachedIsTelevision ?: run {
                val packageManager = ctx.packageManager
                // A device counts as a TV when its UI mode says so or it declares the TV or
                // leanback features.
                val television = (ctx.resources.configuration.uiMode and Configuration.UI_MODE_TYPE_MASK) == Configuration.UI_MODE_TYPE_TELEVISION ||
                        packageManager.hasSystemFeature("android.hardware.type.television") ||
                        packageManager.hasSystemFeature("android.software.leanback") ||
                        packageManager.hasSystemFeature("android.software.leanback_only")
                AppHelper.cachedIsTelevision = television
                television
            }
            chip.visibility = if (isTelevision) View.GONE else View.VISIBLE
        }
        emptyText?.visibility = View.GONE
        rv.visibility = View.VISIBLE
        durationView2?.visibility = View.VISIBLE
        showCategoryList()
        ((activity as? MainActivity))?.playStream("films", false)
        return true
    }

    fun onCategoryChanged(category: String) {
        // While searching, picking a normal category appends its cached films. Otherwise the list
        // is only refreshed when the category is the one already selected.
        if (hasLoaded && category != "glossy_search") appendMovies(categoryFilmsCache[category] ?: emptyList())
        else if (selectedCategory == category) refreshCategoryList(categoryFlag)
    }

    fun enterSearch(): Boolean {
        cancelPendingCallbacks()
        val context = context ?: return false
        // Outside glossy TV mode this returns false, and openSearch opens a separate search
        // fragment instead.
        if (!AppHelper.isGlossyTvMode(context)) return false
        // Already in search: only the category list is shown again.
        if (hasLoaded) { showCategoryList()
            return true }
        val rootView = view?.findViewById<RelativeLayout>(ViewIds.contentContainer) ?: return false

        hideRunnable?.let { mainHandler.removeCallbacks(it) }
        hideRunnable = null
        if (gridFocused) setDetailsOpen(false)

        // Keeps the category that was shown before search started.
        lastQuery2 = selectedCategory
        hasLoaded = true
        (activeRecycler?.layoutManager as? GridLayoutManager)?.spanCount = 6
        selectedCategory = "glossy_search"
        // Search results start empty on every entry.
        filmsByCategory["glossy_search"] = emptyList()
        categoryFilmsCache["glossy_search"] = emptyList()
        // The search screen is created once and reused on later entries.
        if (currentSeries == null) {
            val newParams = SearchScreen(context, "films", getString(R.string.search_films), FragmentLambda(this, 2), FragmentViewAccessor(this, 11), FragmentViewAccessor(this, 12), FragmentLambda(this, 3), FragmentViewAccessor(this, 13), false)
            // The panel is 250 dp wide; -1 is MATCH_PARENT for its height.
            val params = RelativeLayout.LayoutParams(AppHelper.dpToPx(250, context), -1)
            params.topMargin = AppHelper.dpToPx(72, context)
            params.bottomMargin = AppHelper.dpToPx(6, context)
            rootView.addView(newParams.root, params)
            currentSeries = newParams
        }
        currentSeries?.root?.visibility = View.VISIBLE
        arrayOf(emptyText, durationView2, filmRecycler).filterNotNull().forEach { it.visibility = View.GONE }
        heroExpanded = true
        setHeroExpanded(false)
        refreshCategoryList(false)
        currentSeries?.restoreKeypad()
        // Filters with the current query right away when favourites are already cached.
        if (!cachedFavorites.isNullOrEmpty()) { loadCategoryItems(currentSeries?.query ?: "", false) }
        // The search loader is started only when favourites are not loaded and no fetch is
        // running. It receives every cached and loaded category except the search results, and
        // this path returns before refreshSearchCache.
        if (!favoritesLoaded && (fetchJob == null || !fetchJob!!.isActive)) {
            val remaining = categoryFilmsCache.filterKeys { it != "glossy_search" }.values
            val loaded = filmsByCategory.filterKeys { it != "glossy_search" }.values
            val list = (remaining + loaded).flatten()
            fetchJob = viewLifecycleOwner.lifecycleScope.launch(block = VodSearchLoader(this@ModernVodFragment, context, list, null))
            return true
        }
        loadCategoryItems(currentSeries?.query ?: "", false)
        refreshSearchCache()
        return true
    }

    fun openSearch() {
        if (context?.let { AppHelper.isGlossyTvMode(it) } == true) {
            enterSearch()
            return
        }
        categoryAdapter?.scrollHandler?.stop()
        // The focused view is saved before this fragment is hidden, so focus can be restored after
        // search closes.
        bottomBar = activity?.currentFocus
        hasSavedFocus = true
        resetFocusState()
        stopTrailerCompletely()
        try {
            val frag = ModernSearchFragment().apply {
                arguments = Bundle().apply {
                    putString("server", this@ModernVodFragment.server)
                    putString("username", this@ModernVodFragment.username)
                    putString("password", this@ModernVodFragment.password)
                }
            }
            // This fragment is hidden, not replaced, and the transaction is added to the "search"
            // back stack entry, so Back shows it again with its state. With no activity nothing is
            // committed.
            activity?.supportFragmentManager?.beginTransaction()
                ?.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
                ?.setReorderingAllowed(true)
                ?.hide(this)
                ?.add(ViewIds.fragment_container, frag)
                ?.addToBackStack("search")
                ?.commit()
        } catch (e: Exception) {
            Log.e("ModernVodFragment", "Error opening search fragment", e)
            Toast.makeText(context, getString(R.string.search_open_failed), Toast.LENGTH_SHORT).show()
        }
    }

    fun pauseBackgroundTasks() {
        if (!isAdded || context == null) {
            Log.w("ModernVodFragment", "Fragment not attached, skipping pauseBackgroundTasks")
            return
        }
        try { com.bumptech.glide.aa.ac(context).ad(this@ModernVodFragment).an() } catch (e: Exception) {
            Log.e("ModernVodFragment", "Error pausing Glide requests", e)
        }
        // Stops the timer and removes every pending callback and message on its handler.
        val tasks = backgroundTasks; tasks.running = false
        tasks.handler.removeCallbacksAndMessages(null)
    }

    fun playTrailer(film: Film, url: String) {
        // Plays only if the film is still the selected one, the fragment is active, details are
        // not expanded and the screen is active.
        if (currentFilm2?.id != film.id) return
        if (!isFragmentActive()) return
        if (detailsExpanded) return
        if (!isActive) return
        if (!isAdded || context == null) {
            Log.w("ModernVodFragment", "playTrailer called but fragment is not attached to context")
            return
        }
        // Already playing the same film at correct URL — keep existing playback without rebuilding.
        val alreadyPlaying = currentFilm?.id == film.id && trailerUrl == url
        if (alreadyPlaying) {
            val p = exoPlayer
            // Media3 states 2 and 3 are buffering and ready. Only then is the existing player
            // resumed; in any other state it is torn down and rebuilt below.
            if (p != null && (p.playbackState == 3 || p.playbackState == 2)) {
                pauseBackgroundTasks()
                exoPlayer?.play()
                showPosterOverlay()
                return
            }
        }
        // The previous trailer is stopped before a new player is built and stored in exoPlayer.
        stopTrailer(false)
        pauseBackgroundTasks()
        MediaCheckpointLogger.logCheckpoint("movies", "trailer_start")
        currentFilm = film
        trailerUrl = url
        val metrics = ExoPlayer.Builder(requireContext())
            .setRenderersFactory(DefaultRenderersFactory(requireContext()).setEnableDecoderFallback(true))
            .setMediaSourceFactory(DefaultMediaSourceFactory(requireContext()).let { it.setDrmSessionManagerProvider(DrmProviderFactory(2)) })
            .build()
        exoPlayer = metrics

        carouselView?.attachPlayer(metrics)
        exoPlayer?.let { p ->
            p.addListener(TrailerErrorListener(this, p, film, url))
        }
        playerView.player = exoPlayer
        // Glossy TV mode fits the whole frame; other modes zoom to fill the container.
        playerView.resizeMode = if (context?.let { AppHelper.isGlossyTvMode(it) } == true) {
            AspectRatioFrameLayout.RESIZE_MODE_FIT
        } else {
            AspectRatioFrameLayout.RESIZE_MODE_ZOOM
        }
        // Neither the player nor its container can take focus, so D-pad focus stays on the screen
        // controls.
        playerView.isFocusable = false; playerView.isFocusableInTouchMode = false
        trailerContainer.isFocusable = false; trailerContainer.isFocusableInTouchMode = false
        val item = MediaItem.fromUri(url)
        exoPlayer?.setMediaItem(item)
        exoPlayer?.prepare(); exoPlayer?.play()
        showPosterOverlay()
    }

    fun startInlineTrailer(model: Film, name: String) {
        if (!isFragmentActive()) return
        if (currentFilm2?.id != model.id) return
        if (currentFilm2?.id == model.id) messageView.visibility = View.VISIBLE
        if (isExpanded && expandedMovie?.id == model.id) {
            try {
                if (!isFragmentActive() || detailsExpanded) return
                val current = playerView.player as? ExoPlayer
                if (trailerUrl == name && current != null) {
                    if (current.playbackState == 2 || current.playbackState == 3) {
                        current.play()
                        showPosterOverlay()
                        return
                    }
                }
                // A saved position only applies when the same URL is played again; it is cleared
                // right away so it is used at most once.
                val resumeMs = if (trailerUrl == name) pendingSeekMs else 0L
                pendingSeekMs = 0L
                currentFilm = currentFilm2
                trailerUrl = name
                try {
                    activity?.runOnUiThread(FragmentTask(this@ModernVodFragment, 11))
                } catch (e: Exception) {
                    Log.w("ModernVodFragment", "Could not enable performance mode", e)
                }
                val player = getPlayer2()
                player.setMediaItem(MediaItem.fromUri(name))
                // The seek is issued before prepare, so playback starts at the saved position
                // instead of at zero.
                if (resumeMs > 0L) {
                    player.seekTo(resumeMs)
                    pendingSeekMs = 0L
                }
                player.prepare()
                playerView.player = player
                player.play()
                playerView.resizeMode = if (context?.let { AppHelper.isGlossyTvMode(it) } == true) {
                    AspectRatioFrameLayout.RESIZE_MODE_FIT
                } else {
                    AspectRatioFrameLayout.RESIZE_MODE_ZOOM
                }
                activity?.runOnUiThread(FragmentTask(this@ModernVodFragment, 10))
                player.volume = 1f
                return
            } catch (e: Exception) {
                // Coroutine cancellation is only logged; every other failure is also reported.
                if (e !is kotlinx.coroutines.CancellationException) PlaybackErrorReporter.reportThrowable("movies", "trailer_prepare", e)
                Log.e("ModernVodFragment", "Error playing trailer inline", e)
                return
            }
        }
        if (trailerAllowed && currentFilm2?.id == model.id) {
            playTrailer(model, name)
        }
    }

    fun refreshFavorites() {
        try {
            val positions = analytics.getValidFavorites()
            val old = filterVisibleFilms(positions)
            // The favourites cache is keyed by server and user name
            if (cachedReplacement?.first != "$server\u0000$username") {
                loadFavorites()
            }
            old.size
            updateCategory("favorites", "Favorilerim", old)
        } catch (e: Exception) {
            Log.e("ModernVodFragment", "Error refreshing favorites category", e)
        }
    }

    fun refreshSearchCache() {
        // Nothing is done until favourites have loaded and at least one is present.
        val favs = cachedFavorites?.takeIf { favoritesLoaded && it.isNotEmpty() } ?: return
        val hk = "$server\u0000$username"
        // Skips keys that were already handled or are being handled. cursorToken is set before the
        // launch, so repeated calls for the same key start only one job.
        if (hk == lastQuery3) return
        if (hk == cursorToken) return
        val rootView = view ?: return
        cursorToken = hk
        searchCacheJob = viewLifecycleOwner.lifecycleScope.launch(block = CatalogueRefreshTask(hk, this@ModernVodFragment, rootView, favs, null))
    }
}
