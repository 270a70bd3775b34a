package app.core

import android.animation.ValueAnimator
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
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
import androidx.media3.ui.PlayerView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.renmerix.mooda.tv.R
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex

class ModernSeriesFragment : Fragment(), MarkerInterface3, Marker2 {
        var server: String? = null
        var username: String? = null
        var password: String? = null
        var contentView: View? = null
        val mainHandler = Handler(Looper.getMainLooper())
        var trailerUrl: String? = null
        var filmDuration: TextView? = null
        var filmStarIcon: ImageView? = null
        var castView: TextView? = null
        var descriptionView: TextView? = null
        var posterTarget: FragmentImageTarget? = null
        var playerContainer: FrameLayout? = null
        var playerView: PlayerView? = null
        var actionButtonsContainer: LinearLayout? = null
        var backButton: Button? = null
        var playButton: Button? = null
        var favoriteButton: Button? = null
        var detailsButton: Button? = null
        var removeRecentButton: Button? = null
        var currentItem: Series? = null
        var focusedItem: Series? = null
        var episodeList: RecyclerView? = null
        var categoryRecycler: RecyclerView? = null
        var emptyState: View? = null
        var emptyTitle: TextView? = null
        var emptyMessage: TextView? = null
        var searchHeader: LinearLayout? = null
        var searchPanel: SearchPanel? = null
        var searchActive = false

        var lastCategoryKey: String? = null
        var cachedSeries: List<Series>? = null
        var hasCachedSeries = false

        var controlsVisible = false

        // --- Coroutine jobs ---
        var searchJob: Job? = null
        var detailJob: Job? = null

        var lastQuery: String? = null
        var currentSeries: String? = null
        var categoryAdapter: MediaAdapter? = null
        var gridRecycler: RecyclerView? = null
        var posterAdapter: ModernSeriesPosterAdapter? = null
        val categories = ArrayList<Category>()
        var category: String? = null
        val itemsByCategory = LinkedHashMap<String, List<Series>>()
        val cachedGroups = LinkedHashMap<String, List<Series>>()
        val seriesCache = LinkedHashMap<Any?, Any?>()
        val loadMutex = Mutex()
        var filterEnabled: Boolean = false
        var defaultIndex: Int = 0
        var selectedSeriesId: Int? = null
        var categoryListener: CategoryListener? = null
        var actionsEnabled = false
        var fadeAnimator: ValueAnimator? = null
        var compactMode = false
        var panelOpen = false
        var resetJob: Runnable? = null
        var pendingReloadJob: Runnable? = null
        var backAction: FullscreenTrailer? = null
        var backShortcutTarget: View? = null
        var focusRestorePending = false

        /**
         * Returns false when there is no context, the device is not a TV, or the content container
         * is missing.
         */
        fun openSearch(): Boolean {
            val context = context ?: return false
            if (!AppHelper.isTelevision(context)) return false
            categoryListener?.reset()
            if (searchActive) {
                scrollToCurrentShelf()
                return true
            }
            val group: ViewGroup = view?.findViewById<RelativeLayout>(ViewIds.contentContainer) ?: return false
            // A pending reset is cancelled so it cannot fire after search has taken over the
            // category.
            val pendingReset = resetJob
            if (pendingReset != null) mainHandler.removeCallbacks(pendingReset)
            resetJob = null
            if (panelOpen) setPanelShown(false)
            // Keeps the category shown before search started.
            lastCategoryKey = category
            searchActive = true
            (gridRecycler?.layoutManager as? GridLayoutManager)?.spanCount = 6
            // The search key maps to empty lists in both maps, so lookups for it return no items
            // rather than null.
            category = "glossy_search"
            itemsByCategory["glossy_search"] = emptyList()
            cachedGroups["glossy_search"] = emptyList()
            // The panel is created once and reused; later calls only refocus its input.
            if (searchPanel == null) {
                val panel = SearchPanel(
                    context, "series", getString(R.string.search_series), SearchPanelCallback(this, 2),
                    SearchPanelAction(this, 10), SearchPanelAction(this, 11), SearchPanelCallback(this, 3),
                    SearchPanelAction(this, 12), true
                )
                // 250dp wide, full height.
                val params = RelativeLayout.LayoutParams(AppHelper.dpToPx(250, context), -1)
                // TV / leanback detection, cached after the first check
                val isTv = AppHelper.cachedIsTelevision ?: run {
                    val packageManager = context.packageManager
                    val result = (context.resources.configuration.uiMode and 0xf) == 4
                        || packageManager.hasSystemFeature("android.hardware.type.television")
                        || packageManager.hasSystemFeature("android.software.leanback")
                        || packageManager.hasSystemFeature("android.software.leanback_only")
                    AppHelper.cachedIsTelevision = result
                    result
                }
                // The top margin is 72dp on TV and none otherwise.
                params.topMargin = if (isTv) AppHelper.dpToPx(72, context) else 0
                params.bottomMargin = AppHelper.dpToPx(6, context)
                group.addView(panel.container, params)
                searchPanel = panel
            }
            val isTv = AppHelper.cachedIsTelevision ?: run {
                val packageManager = context.packageManager
                val result = (context.resources.configuration.uiMode and 0xf) == 4
                    || packageManager.hasSystemFeature("android.hardware.type.television")
                    || packageManager.hasSystemFeature("android.software.leanback")
                    || packageManager.hasSystemFeature("android.software.leanback_only")
                AppHelper.cachedIsTelevision = result
                result
            }
            if (!isTv) {
                searchPanel?.container?.visibility = View.VISIBLE
            }
            listOf(emptyTitle, emptyMessage, categoryRecycler).forEach { it?.visibility = View.GONE }
            compactMode = true
            setCompactLayout(false)
            showCategory(false)
            searchPanel?.focusInput()
            // With no series cached and no loader running, a loader starts from everything loaded
            // so far and the method returns before loadShelf. If a loader is already active, the
            // current query is shown straight away.
            if (!hasCachedSeries) {
                val job = searchJob
                if (job == null || !job.isActive) {
                    // Everything loaded so far, without the search entry itself
                    val groups = cachedGroups.filterKeys { it != "glossy_search" }.values
                    val items = itemsByCategory.filterKeys { it != "glossy_search" }.values
                    // A category present in both maps contributes two lists.
                    val list = (groups + items).toList()
                    searchJob = viewLifecycleOwner.lifecycleScope.launch(
                        block = SeriesSearchLoader(this, context, list)
                    )
                    return true
                }
            }
            loadShelf(searchPanel?.query ?: "", false)
            refreshSearchResults()
            return true
        }

        fun scrollToSelectedItem() {
            val activeFadeAnimator = fadeAnimator
            // While the fade runs on a non-TV device, the rows transition is updated instead and
            // no scroll happens.
            if (activeFadeAnimator != null && activeFadeAnimator.isRunning) {
                val context = context
                if (context != null) {
                    val isTv = AppHelper.cachedIsTelevision ?: run {
                        val packageManager = context.packageManager
                        val result = (context.resources.configuration.uiMode and 0xf) == 4
                            || packageManager.hasSystemFeature("android.hardware.type.television")
                            || packageManager.hasSystemFeature("android.software.leanback")
                            || packageManager.hasSystemFeature("android.software.leanback_only")
                        AppHelper.cachedIsTelevision = result
                        result
                    }
                    if (!isTv) {
                        updateRowsTransition()
                        return
                    }
                }
            }
            val root = view ?: return
            val recycler = gridRecycler ?: return
            val targetId = focusedItem?.seriesId ?: return
            val targetCategory = category ?: return
            val items = itemsByCategory[targetCategory].orEmpty()
            // This is -1 when the focused series is not in the current category, and it is passed
            // on unchanged.
            val targetIndex = items.indexOfFirst { it.seriesId == targetId }
            RecyclerScroller.scrollTo(
                recycler, targetIndex, 0,
                PosterFocusTask(this, root, targetId, targetCategory, targetIndex, 1)
            )
        }

        fun updateCategorySelection() {
            categoryAdapter?.notifyDataSetChanged()
            if (searchActive) {
                category = "glossy_search"
                showCategory(false)
                return
            }
            val currentCategory = category
            // Outside search, a category missing from the list is replaced by
            // "recently_added_week", then by the first category, or by null when there are none.
            if (currentCategory == null || categories.none { it.key() == currentCategory }) {
                category = categories.firstOrNull { it.key() == "recently_added_week" }?.key()
                    ?: categories.firstOrNull()?.key()
            }
            categoryAdapter?.setSelection(category)
            showCategory(false)
        }

        fun setSearchButtonsEnabled(enabled: Boolean) {
            // playButton stands for all button views; the others are dereferenced with !! below.
            if (playButton == null) return
            // Buttons are shown only when both the argument and actionsEnabled are true.
            val shown = enabled && actionsEnabled
            val context = context
            if (context != null) {
                val isTv = AppHelper.cachedIsTelevision ?: run {
                    val packageManager = context.packageManager
                    val result = (context.resources.configuration.uiMode and 0xf) == 4
                        || packageManager.hasSystemFeature("android.hardware.type.television")
                        || packageManager.hasSystemFeature("android.software.leanback")
                        || packageManager.hasSystemFeature("android.software.leanback_only")
                    AppHelper.cachedIsTelevision = result
                    result
                }
                if (!isTv) {
                    val adapter = posterAdapter
                    if (adapter != null) adapter.animator.setShown(shown)
                }
            }
            actionButtonsContainer!!.visibility = if (shown) View.VISIBLE else View.GONE
            // Runs before the remove button's visibility is read, so its focusability matches its
            // current state.
            updateRemoveButton()
            listOf(backButton, playButton, favoriteButton, detailsButton).forEach {
                it!!.isFocusable = shown
                it.isClickable = shown
                it.alpha = 1f
            }
            val removeBtn = removeRecentButton!!
            removeBtn.isFocusable = shown && removeBtn.visibility == View.VISIBLE
            removeBtn.isClickable = removeBtn.isFocusable
        }

        fun openSeriesSearch() {
            activate()
            // On TV, search opens in place; elsewhere a separate fragment is pushed over this one.
            if (context?.let { AppHelper.isTelevision(it) } == true) {
                openSearch()
                return
            }
            // The focused view is saved so focus can be restored when the search fragment is
            // popped.
            contentView = activity?.currentFocus
            focusRestorePending = true
            val pendingReload = pendingReloadJob
            if (pendingReload != null) mainHandler.removeCallbacks(pendingReload)
            pendingReloadJob = null
            // The trailer stops before this fragment is hidden.
            stopTrailer()
            try {
                val s = server
                val u = username
                val p = password
                val searchFragment = SeriesSearchFragment().apply {
                    arguments = Bundle().apply {
                        putString("server", s)
                        putString("username", u)
                        putString("password", p)
                    }
                }
                activity?.supportFragmentManager?.beginTransaction()
                    ?.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
                    ?.setReorderingAllowed(true)
                    ?.hide(this)
                    ?.add(ViewIds.fragment_container, searchFragment)
                    ?.addToBackStack("series_search")
                    ?.commit()
            } catch (ex: Exception) {
                Log.e("ModernSeriesFragment", "Error opening series search fragment")
                Toast.makeText(context, getString(R.string.search_open_failed), Toast.LENGTH_SHORT).show()
            }
        }

        fun playTrailerFullscreen() {
            // Requires an open item, except on TV where a focused item is enough.
            if (currentItem == null && !(context?.let { AppHelper.isTelevision(it) } == true && focusedItem != null)) return
            val url = trailerUrl
            if (url.isNullOrEmpty()) {
                Toast.makeText(context, getString(R.string.trailer_unavailable), Toast.LENGTH_SHORT).show()
                return
            }
            try {
                val player = ensurePlayer()
                val playerUrl = player.currentMediaItem?.localConfiguration?.uri?.toString()
                // The media item is replaced only when the URL differs, so a trailer already
                // loaded keeps its position when it goes fullscreen.
                if (playerUrl != url) {
                    player.setMediaItem(MediaItem.fromUri(url))
                    player.prepare()
                }
                if (!player.isPlaying) player.play()
                player.volume = 1f

                val fullscreenLayout = FrameLayout(requireContext()).apply {
                    layoutParams = ViewGroup.LayoutParams(-1, -1)
                    setBackgroundColor(Color.BLACK)
                    id = View.generateViewId()
                }
                val fullscreenPlayer = PlayerView(requireContext()).apply {
                    layoutParams = ViewGroup.LayoutParams(-1, -1)
                    useController = false
                    this.player = player
                    // Resize mode 4 is zoom: the video fills the screen and is cropped to keep its
                    // aspect ratio.
                    resizeMode = 4
                }
                // The inline view is detached so only the fullscreen view renders this player.
                playerView!!.player = null
                playerContainer!!.visibility = View.GONE

                val exitButton = Button(requireContext()).apply {
                    layoutParams = FrameLayout.LayoutParams(-2, -2).apply {
                        gravity = Gravity.TOP or Gravity.END
                        setMargins(0, 50, 50, 0)
                    }
                    text = "\u2715 " + getString(R.string.menu_exit)
                    textSize = 18f
                    setTextColor(-1)
                    setBackgroundColor(Color.parseColor("#AA000000"))
                    setPadding(30, 20, 30, 20)
                    setOnClickListener(TrailerExitListener(this@ModernSeriesFragment, fullscreenLayout, player, fullscreenPlayer, 1))
                }

                fullscreenLayout.addView(fullscreenPlayer)
                fullscreenLayout.addView(exitButton)
                activity?.findViewById<ViewGroup>(android.R.id.content)?.addView(fullscreenLayout)
                // Kept so a back press can close the overlay and hand the player back.
                backAction = FullscreenTrailer(this, fullscreenLayout, player, fullscreenPlayer)
                // The overlay takes focus so its key listener receives remote and back keys.
                fullscreenLayout.isFocusableInTouchMode = true
                fullscreenLayout.requestFocus()
                fullscreenLayout.setOnKeyListener(TrailerKeyListener(this, fullscreenLayout, player, fullscreenPlayer, 0))
            } catch (ex: Exception) {
                // Cancellation is not reported as a playback error, but it is still logged and
                // still falls back to an external player.
                if (ex !is CancellationException) {
                    PlaybackErrorReporter.reportThrowable("series", "trailer_fullscreen", ex)
                }
                Log.e("ModernSeriesFragment", "Error playing trailer fullscreen", ex)
                // Falls back to any app that can play the URL; if none can, only a toast is shown.
                val intent = Intent(Intent.ACTION_VIEW).apply { setDataAndType(Uri.parse(url), "video/*") }
                try {
                    startActivity(intent)
                } catch (_: Exception) {
                    Toast.makeText(context, getString(R.string.video_play_failed), Toast.LENGTH_SHORT).show()
                }
            }
        }

        fun refreshSearchResults() {
            val items = cachedSeries?.takeIf { hasCachedSeries && it.isNotEmpty() } ?: return
            // Server and username joined with a NUL separator form the account key, so pairs such
            // as "ab"+"c" and "a"+"bc" never produce the same key.
            val activeKey = "$server\u0000$username"
            // Skips the refresh when this account is already current or already requested;
            // lastQuery is set before launching so repeated calls start only one job.
            if (currentSeries == activeKey || lastQuery == activeKey) return
            val root = view ?: return
            lastQuery = activeKey
            detailJob = viewLifecycleOwner.lifecycleScope.launch(
                block = SeriesMetadataRefresh(this, root, activeKey, items)
            )
        }

        fun restoreFocusAfterLayout(focusView: View?, selectedId: Int?) {
            val root = view ?: return
            val isTv = AppHelper.isTelevision(root.context)
            if (isTv) {
                if (actionsEnabled) {
                    var target = focusView
                    // A focus view outside the action buttons is dropped, and the play button
                    // takes focus instead.
                    if (target != null && actionButtonsContainer!!.indexOfChild(target) < 0) target = null
                    reloadContent(target ?: playButton)
                    return
                }
                if (panelOpen) {
                    val items = category?.let { itemsByCategory[it] }.orEmpty()
                    // The stored selection wins over the argument; with neither found,
                    // defaultIndex is selected.
                    val target = selectedSeriesId ?: selectedId
                    // The null check makes a missing target yield -1 instead of matching.
                    val index = items.indexOfFirst { target != null && it.seriesId == target }
                    selectPoster(if (index >= 0) index else defaultIndex)
                    return
                }
                scrollToCurrentShelf()
                return
            }
            val headerView = root.findViewById<View>(ViewIds.searchHeader)
            // Posted so the focus is restored after the list's next layout pass.
            episodeList!!.post(FocusRestoreTask(this, root, headerView, focusView, selectedId, 0))
        }

}
