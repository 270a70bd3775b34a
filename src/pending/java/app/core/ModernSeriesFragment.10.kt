package app.core

import android.animation.ValueAnimator
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.renmerix.mooda.tv.utils.observeFavoriteChanges
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Stays registered as a favorites and watch-cache listener only between onResume and onPause.
 */
class ModernSeriesFragment : Fragment(), FavoritesListener, WatchCacheListener {
    private val TAG = "ModernSeriesFragment"
    private val mainHandler = Handler(Looper.getMainLooper())
    private var posterTarget: FragmentImageTarget? = null
    private var selectedId: Int? = null
    private var defaultIndex = 0
    private var autoplayHandle: FocusHelper? = null
    private var delayedRestore: Runnable? = null

    private lateinit var favorites: SeriesFavoritesStore
    private lateinit var favoriteJob: Job
    private var episodesJob: Job? = null
    var trailerJob: Job? = null

    private var hasContent: Boolean = false
    private var contentView: android.view.View? = null
    private lateinit var posterView: android.widget.ImageView
    private var backAction: FullscreenExitAction? = null

    private var episodeAdapter: SearchScreen? = null
    private lateinit var episodeList: androidx.recyclerview.widget.RecyclerView
    var currentItem: Series? = null
    private var fadeAnimator: android.animation.ValueAnimator? = null
    private var trailerUrl: String? = null
    private var lastCategoryKey: String? = null
    private var searchActive: Boolean = false
    private lateinit var backdropImage: android.widget.ImageView
    private lateinit var hintLabel: android.widget.TextView
    private var categoryListener: FocusRequester? = null

    var playerBridge: PlayerBridge? = null
    private var currentSeries: String? = null
    private var dataLoaded: Boolean = false
    private var generation = 0L
    private var loadJob: Job? = null

    val categories = mutableListOf<Any>()
    val itemsByCategory = mutableMapOf<String?, List<Series>>()
    val rowsByKey = mutableMapOf<Any, List<Series>>()
    val loadedRows = LinkedHashSet<Any>()

    private lateinit var rowsModel: SeriesCategoryAdapter

    private lateinit var autoPlayController: AutoPlayController

    private var lastQuery: String? = null

    private var lastRefreshKey: String? = null
    private var focusedItem: Series? = null

    var player: ExoPlayer? = null
    private var playerView: PlayerView? = null
    private var autoplayRestore: Runnable? = null

    private lateinit var detailsButton: android.widget.Button

    private var canPlay: Boolean = false

    private var scrollState = 0
    private var pulseAnimator: android.animation.ValueAnimator? = null
    private var stateTick = 0

    var isFragmentHidden: Boolean = false
    var savedFocusView: View? = null
    var expanded: Boolean = false
    var category: String? = null
    var playing: Boolean = false
    var active: Boolean = false
    var viewScope: CoroutineScope? = null
    var viewState: SeriesViewState? = null
    var refreshJob: Job? = null
    private val focusMemory = FocusMemory()

    override fun onDestroyView() {
        generation += 1L
        viewState = null
        refreshJob?.cancel()
        refreshJob = null
        // This cancels only the Job inside the scope's context. A context without a Job cancels
        // nothing, and viewScope itself stays set.
        viewScope?.let { it.coroutineContext[Job]?.cancel() }
        loadedRows.clear()
        // These lateinit checks avoid UninitializedPropertyAccessException when the view is torn
        // down before setup finished.
        if (::autoPlayController.isInitialized) {
            autoPlayController.running = false
            (autoPlayController.handler as Handler).removeCallbacksAndMessages(null)
            autoPlayController.callback = null
        }
        activate()
        MediaCheckpointLogger.logCheckpoint("series", "destroy_view")
        stopPulseAnimation()
        categoryListener?.detach()
        categoryListener = null
        contentView = null
        focusMemory.view = null
        autoplayHandle?.detach()
        autoplayHandle = null
        playing = false
        active = false
        dataLoaded = false
        stateTick++
        if (::rowsModel.isInitialized) {
            rowsModel.loadGeneration++
            rowsModel.active = false
        }
        loadJob?.cancel()
        loadJob = null
        rowsByKey.clear()
        // The layout listener is taken off the container before the bridge reference is dropped.
        playerBridge?.let { it.listener = null; it.container.removeOnLayoutChangeListener(it.resolveListener) }
        playerBridge = null
        scrollState++
        posterTarget?.let { Glide.with(this).clear(it) }
        posterTarget = null
        if (::posterView.isInitialized) {
            val requests = Glide.with(this)
            requests.clear(posterView)
        }
        episodesJob?.cancel()
        if (::favoriteJob.isInitialized) favoriteJob.cancel()
        trailerJob?.cancel()
        lastQuery = null
        episodeAdapter = null
        searchActive = false
        // Runs at most once per view, because it is nulled right after.
        backAction?.invoke()
        backAction = null
        autoplayRestore?.let { mainHandler.removeCallbacks(it) }
        autoplayRestore = null
        fadeAnimator?.cancel()
        fadeAnimator = null
        pulseAnimator?.cancel()
        pulseAnimator = null
        if (::episodeList.isInitialized) episodeList.adapter = null
        super.onDestroyView()
        delayedRestore?.let { mainHandler.removeCallbacks(it) }
        delayedRestore = null
        stopTrailer()
        SeriesScreenHolder.current = null
    }

    override fun onHiddenChanged(hidden: Boolean) {
        if (hidden) {
            activate()
        }
        if (hidden) {
            categoryListener?.cancelPending()
        }
        super.onHiddenChanged(hidden)
        if (hidden) {
            if (::rowsModel.isInitialized) {
                rowsModel.pendingTask?.cancel()
            }
            isFragmentHidden = true
            // A failing stop is ignored here so that the delayedRestore callback below is still
            // removed.
            try {
                stopTrailer()
            } catch (e: Exception) {
            }
            delayedRestore?.let { mainHandler.removeCallbacks(it) }
            delayedRestore = null
        } else {
            isFragmentHidden = false
            // The saved view is read before it is cleared below, so both the immediate restore and
            // the task posted 250 ms later get the same view and item id.
            val focusView = savedFocusView
            val itemId: Int? = focusedItem?.getSeriesId()
            restoreFocus(focusView, itemId)
            val context = context
            if (context == null || !AppHelper.isGlossyTvMode(context)) {
                // This second restore is skipped only when a context exists and glossy TV mode is
                // on. A detached fragment with a null context still posts it.
                episodeList.postDelayed(DeferredTask(this, focusView, itemId, 10), 250L)
            }
            savedFocusView = null
        }
    }

    override fun onPause() {
        activate()
        categoryListener?.cancelPending()
        loadJob?.cancel()
        loadJob = null
        if (::rowsModel.isInitialized) {
            rowsModel.pendingTask?.cancel()
        }
        super.onPause()
        context?.let {
            SeriesFavoritesStore.lock.getInstance(it).listeners.remove(this)
            (WatchCacheManager.swatchPool.getInstance(it).techniceTime as MutableList<Any>).remove(this)
        }
        try {
            stopTrailer()
        } catch (e: Exception) {
            Log.e(TAG, "Error stopping TrailerManager", e)
        }
    }

    override fun onResume() {
        super.onResume()
        context?.let {
            val listeners = SeriesFavoritesStore.lock.getInstance(it).listeners
            // The contains checks keep repeated resumes from adding this fragment twice. onPause
            // removes the entry again.
            if (!listeners.contains(this)) {
                listeners.add(this)
            }
            val cacheListeners = WatchCacheManager.swatchPool.getInstance(it).techniceTime as MutableList<Any>
            if (!cacheListeners.contains(this)) {
                cacheListeners.add(this)
            }
        }
        if (isVisible) {
            isHidden
        }
        updateSeriesList()
        val context1 = context
        if (context1 != null && AppHelper.isGlossyTvMode(context1)) {
            if (expanded) {
                focusPrimaryButton(this)
            } else if (canPlay) {
                // Finds the position of selectedId in the current category's list. For ids [4, 7,
                // 9] and selectedId 9 this gives 2. A missing category counts as an empty list,
                // and a missing id becomes null, so both fall back to defaultIndex.
                val list = itemsByCategory[category] as List<Series>?
                val iterator = (list ?: emptyList()).iterator()
                var index = 0
                var foundIndex = -1
                while (true) {
                    if (!iterator.hasNext()) {
                        break
                    }
                    if (iterator.next().getSeriesId() == selectedId) {
                        foundIndex = index
                        break
                    }
                    index++
                }
                var integer: Int? = foundIndex
                if (foundIndex < 0) {
                    integer = null
                }
                selectPoster(integer ?: defaultIndex)
            }
        } else if (hasContent) {
            val item = currentItem
            if (item != null) {
                val activePlayer: Player? = player
                // Playback restarts only when there is no player or it is not already playing. A
                // running trailer is never restarted.
                if (activePlayer == null || !activePlayer.isPlaying) {
                    startPlayback(this, item, false, 6)
                }
            }
            view?.post(ScreenRefreshTask(this, 0))
        }

        // The update check needs both the rows adapter and at least one category.
        if (::rowsModel.isInitialized && categories.isNotEmpty()) {
            getScope().launch(block = ModernSeriesUpdateCheck(this))
        }
    }

    override fun onStop() {
        MediaCheckpointLogger.logCheckpoint("series", "stop")
        super.onStop()
        stopTrailer()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val viewLifecycleOwner = getViewLifecycleOwner()
        // The bound reference favorites::observeChanges reads the lateinit favorites right here,
        // so it must be assigned before onViewCreated runs or this throws. The observation is tied
        // to the view lifecycle, not the fragment's.
        viewLifecycleOwner.observeFavoriteChanges(favorites::observeChanges, FragmentViewLambda(this, 9))
    }

}
