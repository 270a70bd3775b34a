package app.core

import android.content.Context
import android.content.SharedPreferences
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.media3.ui.AspectRatioFrameLayout
import androidx.media3.ui.PlayerView

import com.bumptech.glide.Glide
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.renmerix.mooda.tv.R
import com.renmerix.mooda.tv.activities.MainActivity
import java.util.ArrayDeque
import java.util.ArrayList
import java.util.LinkedHashMap
import java.util.LinkedHashSet

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class CategoryPolicy : Fragment() {

    var prefs: SharedPreferences? = null
    var cachePrefs: SharedPreferences? = null
    var cardAdapter: HomeSectionAdapter? = null
    var isLoading: Boolean = false
    var backButton: TextView? = null
    lateinit var recyclerView: SafeRecyclerView
    lateinit var publishAdapter: DashboardAdapter
    lateinit var emptyView: View
    var refreshJob: Job? = null
    lateinit var playerContainer: FrameLayout
    lateinit var posterView: ImageView
    lateinit var playerView: PlayerView
    var controlsView: View? = null
    lateinit var containerLayout: FrameLayout
    lateinit var containerLayout2: LinearLayout
    var playerHiddenMargin: Int = 0
    var refreshGeneration: Int = 0
    var refreshRequested: Boolean = false
    var pendingStartupRequest: Boolean = false
    lateinit var titleView2: TextView
    lateinit var descriptionView: TextView
    lateinit var detailView: TextView
    lateinit var contentLayout: LinearLayout
    lateinit var castText: TextView
    lateinit var directorText: TextView
    lateinit var footerView: TextView
    var sectionState: SectionState? = null
    var backgroundColor: BackgroundTarget? = null
    var selectedItem: DashboardEntry? = null
    var hasFocusOverride: Boolean = false
    var focusJob: Job? = null
    var focusTimestamp: Long = 0L
    var isDetailVisible: Boolean = false
    var dashboardLoadStarted: Boolean = false
    var viewGeneration: Int = 0
    var lastSelectedId: Long? = null
    var movieCategories: Map<*, *>? = null
    var seriesCategories: Map<*, *>? = null
    var channelGroups: Map<*, *>? = null
    var moviesLoaded: Boolean = false
    var seriesLoaded: Boolean = false
    var prefetchJob: Job? = null
    var lastLoadTime: Long = 0L
    var loadGeneration: Int = 0
    var dashboardLoadRequest: LoadRequest? = null
    var dashboardLoadJob: Job? = null
    var dashboardLoadResult: Any? = null
    val pendingItems = ArrayList<SharedPreferences>()
    val captionRef = CaptionRef()
    var favoriteIds: Set<*> = emptySet<Any?>()
    var hiddenIds: Set<*> = emptySet<Any?>()
    val prefsListener = PrefsChangeListener(this)
    var accentColor: Int = 0
    var accentName: String? = null
    var movieItems: List<*> = emptyList<Any?>()
    var historyItems: List<*> = emptyList<Any?>()
    var allItems: List<*> = emptyList<Any?>()
    var seriesItems: List<*> = emptyList<Any?>()
    var featuredItems: List<*> = emptyList<Any?>()
    var genreList: List<*> = emptyList<Any?>()
    var categoryRows: List<*> = emptyList<Any?>()
    var seenKeys: Set<*> = emptySet<Any?>()
    val movieSources = LinkedHashMap<Any?, Any?>()
    val itemCache = EntryCache()
    val cacheMap = LinkedHashMap<Any?, Any?>()
    val contentKeys = LinkedHashSet<Any?>()
    val cardCache = LinkedHashMap<Any?, Any?>()
    var pendingRows: List<*> = emptyList<Any?>()
    var lastScrollTime: Long = 0L
    val pendingActions = ArrayDeque<Any?>()
    val countCache = LinkedHashMap<Any?, Any?>()
    val downloadedIds = LinkedHashMap<Any?, Any?>()
    val channelCache = LinkedHashMap<Any?, Any?>()
    val channelDetails = LinkedHashMap<Any?, Any?>()
    val primaryCache = BoundedCache()
    val secondaryCache = BoundedCache()
    var combinedState: SelectedItem<*, *>? = null
    val loadedPages = LinkedHashMap<Any?, Any?>()
    var seriesRows: List<*> = emptyList<Any?>()
    val inFlightLoads = EntryCache()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        accentName = AppHelper.getAccentName(context)

        recyclerView = SafeRecyclerView(context, this).apply {
            layoutManager = DashboardLayoutManager(context, this@CategoryPolicy, this@CategoryPolicy::isDashboardHeaderFocused)
            setBackgroundColor(Color.TRANSPARENT)
            clipToPadding = false
            clipChildren = false
            descendantFocusability = ViewGroup.FOCUS_AFTER_DESCENDANTS
            // On phones the bottom padding is 42% of screen height, e.g. 800dp gives 336dp; with
            // clipToPadding off, rows still draw inside that padding.
            setPadding(dpToPx(if (isTelevision) 12 else 20), dpToPx(5), dpToPx(if (isTelevision) 12 else 20), dpToPx(if (isTelevision) 32 else (resources.configuration.screenHeightDp * 0.42f).toInt()))
            // With no item animator, the frequent notifyItemChanged calls rebind in place without
            // change animations.
            itemAnimator = null
            addOnScrollListener(RecyclerScrollDispatcher(this@CategoryPolicy, 1))
        }
        // playerHiddenMargin is 160dp in pixels.
        playerHiddenMargin = dpToPx(160)

        playerContainer = FrameLayout(context).apply {
            visibility = View.GONE
            clipToOutline = false
            isFocusable = false
        }

        posterView = ImageView(context).apply {
            scaleType = ImageView.ScaleType.CENTER_CROP
        }

        // TV inflates its PlayerView from a layout; phones build a plain one. Both hide controls
        // and zoom to fill.
        playerView = (if (isTelevision) {
            inflater.inflate(R.layout.view_phone_dashboard_trailer, playerContainer, false) as PlayerView
        } else PlayerView(context)).apply {
            useController = false
            resizeMode = AspectRatioFrameLayout.RESIZE_MODE_ZOOM
            isFocusable = false
        }
        // FrameLayout draws children in insertion order, so each gradient added after this one is
        // layered over the poster and trailer.
        playerContainer.addView(posterView, FrameLayout.LayoutParams(-1, -1))
        // isTV is captured once so later apply blocks, where `this` is a view, read a fixed value.
        val isTV = isTelevision
        containerLayout = FrameLayout(context).apply {
            visibility = View.GONE
            clipChildren = true
            clipToPadding = true
            isFocusable = false
            
            addView(playerView, FrameLayout.LayoutParams(-1, -1))
            
            if (!isTV) {
                addView(View(context).apply {
                    background = GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, intArrayOf(-267973608, 1879510040, 134679576, 604441624))
                }, FrameLayout.LayoutParams(-1, -1))
            }
            
            addView(View(context).apply {
                background = GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, intArrayOf(1745292312, 461848, 461848, -2147021800))
            }, FrameLayout.LayoutParams(-1, -1))
        }
        // The trailer frame is 64% of screen width anchored to the end, e.g. 960dp gives 614dp.
        val playerWidthDp = (resources.configuration.screenWidthDp * 0.64f).toInt()
        playerContainer.addView(containerLayout, FrameLayout.LayoutParams(dpToPx(playerWidthDp), -1, Gravity.END))

        if (!isTV) {
            playerContainer.addView(View(context).apply {
                background = GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, intArrayOf(-16315368, -603517928, 403115032, 461848))
            }, FrameLayout.LayoutParams(-1, -1))
        }

        // controlsView is only set on phones; on TV it stays null.
        controlsView = null
        if (!isTV) {
            val shade = View(context).apply {
                background = GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, intArrayOf(-351859688, 923208728, 461848, 461848))
            }
            controlsView = shade
            playerContainer.addView(shade, FrameLayout.LayoutParams(-1, -1))
        }

        playerContainer.addView(View(context).apply {
            background = GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, intArrayOf(671550488, 461848, 461848, 805768216, -16315368))
        }, FrameLayout.LayoutParams(-1, -1))
        containerLayout2 = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.TOP
            setPadding(dpToPx(12), dpToPx(12), dpToPx(12), dpToPx(12))
            if (isTV) background = GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, intArrayOf(-653849576, -1291383784, 1711737880, 0))
        }
        titleView2 = createLabel(if (isTV) 20f else 27f, Color.WHITE, "").apply { setTypeface(typeface, Typeface.BOLD) }
        detailView = createLabel(if (isTV) 11f else 13f, -10086, "")
        contentLayout = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            visibility = View.GONE
            
            castText = createGenreChip(context)
            directorText = createGenreChip(context)
            
            addView(castText)
            addView(directorText, LinearLayout.LayoutParams(-2, -2).apply { leftMargin = dpToPx(7) })
        }
        descriptionView = createLabel(if (isTV) 12f else 14f, -2038545, "").apply { maxLines = 5 }
        footerView = createLabel(11f, -4208426, "").apply { maxLines = 1 }
        // On TV text spans the panel width; on phones it is capped at 490dp.
        val textContentWidth = if (isTV) -1 else dpToPx(490)
        containerLayout2.apply {
            addView(titleView2, LinearLayout.LayoutParams(textContentWidth, -2))
            addView(detailView, LinearLayout.LayoutParams(textContentWidth, -2).apply { topMargin = dpToPx(8) })
            addView(contentLayout, LinearLayout.LayoutParams(-2, -2).apply { topMargin = dpToPx(7) })
            addView(descriptionView, LinearLayout.LayoutParams(textContentWidth, -2).apply { topMargin = dpToPx(7) })
            addView(footerView, LinearLayout.LayoutParams(textContentWidth, -2).apply { topMargin = dpToPx(7) })
        }
        playerContainer.addView(containerLayout2, FrameLayout.LayoutParams(-1, if (isTV) -1 else -2))
        
        if (!isTV) {
            containerLayout2.addOnLayoutChangeListener(LayoutChangeDispatcher(this, 0))
        }
        if (isTV) {
            // Scrim placed just below the info panel and sized from the trailer frame on layout
            val container = playerContainer
            val frame = containerLayout
            val visibleMargin = dpToPx(88)
            val scrim = View(container.context).apply {
                background = ScrimDrawable(false)
                isFocusable = false
                isClickable = false
                importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
                visibility = View.GONE
            }
            val scrimUpdater = ScrimUpdater(scrim, frame)
            val unregisterScrim = ScrimAttachListener(container, scrimUpdater)
            // The attach-state listener lets the scrim updater be unregistered from the container
            // when the scrim detaches.
            scrim.addOnAttachStateChangeListener(unregisterScrim)
            // The scrim is twice visibleMargin wide, 176dp, and starts GONE.
            val scrimParams = FrameLayout.LayoutParams(visibleMargin * 2, -1)
            // Inserting at the info panel's index puts the scrim directly beneath it, above the
            // trailer layers.
            container.addView(scrim, container.indexOfChild(containerLayout2), scrimParams)

            container.addOnLayoutChangeListener(ScrimLayoutListener(visibleMargin, container, scrim, frame))
        }
        if (isTV) {
            playerContainer.addOnLayoutChangeListener(ViewLayoutListener(2, containerLayout2, this))
        }

        val dashboardView = FrameLayout(context).apply {
            clipChildren = false
            clipToPadding = false
            // The player container starts at zero height, pinned to the top by gravity 48
            // (Gravity.TOP); the list is added after it and draws on top.
            addView(playerContainer, FrameLayout.LayoutParams(-1, 0, 48))
            addView(recyclerView, FrameLayout.LayoutParams(-1, -1))
        }

        emptyView = View(context).apply {
            background = GradientDrawable(
                GradientDrawable.Orientation.TL_BR,
                intArrayOf(
                    if (isDefaultTheme()) -13103079 else accentColor,
                    if (isDefaultTheme()) -14677488 else -15985628,
                    themeColor()
                )
            )
        }
        val appContainer = FrameLayout(context).apply {
            setBackgroundColor(themeColor())
            addView(emptyView, FrameLayout.LayoutParams(-1, -1))
            addView(View(context).apply {
                background = GradientDrawable(
                    GradientDrawable.Orientation.TOP_BOTTOM,
                    intArrayOf(2047282200, -1442378728, -452522984)
                )
            }, FrameLayout.LayoutParams(-1, -1))
            addView(dashboardView, FrameLayout.LayoutParams(-1, -1))
            // The back button exists only on TV and starts GONE; the recycler's layout listener is
            // attached in the same branch.
            if (isTelevision) {
                val backView = TextView(context).apply {
                    setText(R.string.back)
                    setTextColor(Color.WHITE)
                    textSize = 16f
                    setTypeface(typeface, Typeface.BOLD)
                    gravity = Gravity.CENTER
                    minimumHeight = dpToPx(48)
                    minimumWidth = dpToPx(112)
                    background = GradientDrawable().apply {
                        setColor(-15722457)
                        cornerRadius = dpToPx(10).toFloat()
                        setStroke(dpToPx(2), AppHelper.getAccentColor(context))
                    }
                    visibility = View.GONE
                    isClickable = true
                    setOnClickListener(ActionClickListener(this@CategoryPolicy, 5))
                }
                addView(backView, FrameLayout.LayoutParams(dpToPx(112), dpToPx(48), Gravity.END or Gravity.BOTTOM).apply {
                    marginEnd = dpToPx(12)
                    bottomMargin = dpToPx(12)
                })
                backButton = backView
                UiUtils.styleBackButton(this, backView)
                recyclerView.addOnLayoutChangeListener(LayoutChangeDispatcher(this@CategoryPolicy, 1))
            }
        }
        return appContainer
    }

    override fun onDestroyView() {
        // The view generation is bumped first, so work started for the old view can see that it
        // belongs to a view that no longer exists.
        viewGeneration++
        dashboardLoadStarted = false
        // The job is taken into a local and the fields are cleared before cancel(), so nothing
        // running as it cancels finds it still recorded as the current load.
        val oldDashboardLoader = dashboardLoadJob
        dashboardLoadResult = null
        dashboardLoadRequest = null
        dashboardLoadJob = null
        oldDashboardLoader?.cancel()
        MediaCheckpointLogger.logCheckpoint("dashboard", "destroy_view")
        // Both generations are bumped so results from loads or refreshes started before this point
        // count as stale.
        loadGeneration++
        refreshGeneration++

        refreshRequested = false
        pendingStartupRequest = false
        refreshJob?.cancel()
        refreshJob = null
        cardAdapter?.close()
        cardAdapter = null
        captionRef.captionView = null
        isLoading = false
        favoriteIds = emptySet<Any?>()
        hiddenIds = emptySet<Any?>()
        // All three sources registered the same prefsListener, so each one is unregistered before
        // its reference is dropped.
        prefs?.unregisterOnSharedPreferenceChangeListener(prefsListener)
        cachePrefs?.unregisterOnSharedPreferenceChangeListener(prefsListener)
        pendingItems.forEach { it.unregisterOnSharedPreferenceChangeListener(prefsListener) }
        pendingItems.clear()
        prefs = null
        cachePrefs = null
        abortDashboardLoad()
        // Pending Glide loads into the background target and poster are cleared so they cannot
        // deliver into views of a destroyed hierarchy.
        backgroundColor?.let { Glide.with(this).clear(it) }
        backgroundColor = null
        // The isInitialized checks cover teardown when onCreateView never got as far as assigning
        // these views.
        if (::posterView.isInitialized) Glide.with(this).clear(posterView)
        if (::recyclerView.isInitialized) {
            // Detaching the adapter and emptying the pool drops the item views that belong to this
            // view.
            recyclerView.adapter = null
            recyclerView.recycledViewPool.clear() 
        }
        
        val emptyList = emptyList<Any?>()
        allItems = emptyList
        movieItems = emptyList
        seriesItems = emptyList
        featuredItems = emptyList
        historyItems = emptyList
        selectedItem = null
        movieCategories = null
        seriesCategories = null
        moviesLoaded = false
        seriesLoaded = false
        channelGroups = null
        // combinedState is reset to an empty SelectedItem rather than null.
        combinedState = SelectedItem(emptyList, emptyList)
        inFlightLoads.clear()
        loadedPages.clear()
        prefetchJob?.cancel()
        prefetchJob = null
        seriesRows = emptyList
        lastLoadTime = 0L
        genreList = emptyList
        countCache.clear()
        downloadedIds.clear()
        channelCache.clear()
        channelDetails.clear()
        primaryCache.evictAll()
        secondaryCache.evictAll()
        hasFocusOverride = false
        categoryRows = emptyList
        seenKeys = emptySet<Any?>()
        movieSources.clear()
        itemCache.clear()
        cacheMap.clear()
        contentKeys.clear()
        cardCache.clear()
        pendingRows = emptyList
        pendingActions.clear() 
        
        backButton = null
        super.onDestroyView()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Hiding stops the dashboard load and releases the player while the fragment stays alive.
        if (hidden) {
            isLoading = false
            abortDashboardLoad()
            releasePlayer()
        } else if (isResumed) {
            // Rows are only refreshed when the fragment is shown while resumed and the adapter
            // exists; a fresh load is asked for when no category rows are held yet.
            if (::publishAdapter.isInitialized) {
                publishAdapter.notifyItemChanged(0)
                pauseHolders()
                loadNextCategory(fresh = categoryRows.isEmpty())
            }
        }
    }

    override fun onResume() {
        super.onResume()
        (activity as? MainActivity)?.onDashboardShown()
        lastSelectedId = (activity as? MainActivity)?.lastChannelId
        if (::publishAdapter.isInitialized) publishAdapter.notifyItemChanged(0)
        if (::publishAdapter.isInitialized) {
            val selectedAccent = accentName
            // The stored accent defaults to "Purple" when unset, so a missing value counts as a
            // change only if accentName differs from it.
            val currentAccent = requireContext().getSharedPreferences("tv_appearance", Context.MODE_PRIVATE)
                .getString("accent", "Purple")
                ?: "Purple"
            // On an accent change the root background is repainted, the background animates to
            // accentColor, and row 1 is rebound.
            if (selectedAccent != currentAccent) {
                accentName = requireContext().getSharedPreferences("tv_appearance", Context.MODE_PRIVATE)
                    .getString("accent", "Purple") ?: "Purple"
                view?.setBackgroundColor(themeColor())
                animateBackground(accentColor)
                publishAdapter.notifyItemChanged(1)
            }
            refreshDashboard()
            refreshNestedItems()
            // Row 0 is rebound again after refreshDashboard() and refreshNestedItems() have run.
            publishAdapter.notifyItemChanged(0)
            pauseHolders()
            loadNextCategory(fresh = categoryRows.isEmpty())
        }
        // A refresh is started only when none is active, so repeated resumes do not stack loops.
        if (refreshJob?.isActive != true) {
            // The recycler and application context are captured before launch; the job runs in the
            // view lifecycle scope, so it is cancelled with the view.
            val recycler = recyclerView
            val applicationContext = requireContext().applicationContext
            refreshJob = viewLifecycleOwner.lifecycleScope.launch {
                runDashboardRefresh(recycler, applicationContext)
            }
        }
    }

    override fun onPause() {
        // Pausing aborts the dashboard load; onResume starts a new one through loadNextCategory.
        isLoading = false
        abortDashboardLoad()
        super.onPause()
    }

    override fun onStop() {
        MediaCheckpointLogger.logCheckpoint("dashboard", "stop")
        val currentContext = context
        // The context is null once the fragment is detached, so the crash-state flag and
        // Crashlytics key are only written when one is present.
        if (currentContext != null) {
            // apply() writes asynchronously, so onStop does not wait on disk.
            currentContext.applicationContext.getSharedPreferences("dashboard_crash_state", Context.MODE_PRIVATE).edit()
                .putBoolean("active", false)
                .apply()
            try {
                FirebaseCrashlytics.getInstance().setCustomKey("dashboard_phase", "closed")
            } catch (_: Throwable) {
                // Crashlytics must not break dashboard lifecycle teardown.
            }
        }
        abortDashboardLoad()
        releasePlayer()
        // These caches are cleared here as well as in onDestroyView, so stopping without
        // destroying the view also drops them.
        itemCache.clear()
        inFlightLoads.clear()
        super.onStop()
    }

}
