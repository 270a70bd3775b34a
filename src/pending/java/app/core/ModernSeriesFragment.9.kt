package app.core

import android.os.Bundle
import android.os.Handler
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.view.updateLayoutParams
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.media3.ui.PlayerView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.renmerix.mooda.tv.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob

/**
 * Series browsing screen with a detail panel above the category rows. In glossy TV mode it adds a
 * side column with search, back, a season list and an 8-column episode grid.
 */
class ModernSeriesFragment : Fragment(), ContentPage, RemoteKeyHandler {

    var loadJob: Job? = null

    lateinit var titleView: TextView
    lateinit var subtitleView: TextView
    lateinit var filmDuration: TextView
    lateinit var filmQuality: TextView
    lateinit var genreView: TextView
    lateinit var castView: TextView
    lateinit var descriptionView: TextView
    lateinit var directorView: TextView

    lateinit var posterView: ImageView
    var extraView: TextView? = null
    var castView2: TextView? = null
    var filmStarIcon: ImageView? = null
    lateinit var castView3: TextView
    var backdropImage: ImageView? = null

    lateinit var playerContainer: FrameLayout
    lateinit var playerView: PlayerView
    var scope: PlayerBridge? = null

    var backgroundGradientLeft: View? = null
    var backgroundGradientBottom: View? = null
    var ambilightGlow: View? = null

    lateinit var detailPanel: LinearLayout
    lateinit var contentPanel: LinearLayout
    lateinit var actionButtonsContainer: LinearLayout
    lateinit var backButton: Button
    lateinit var playButton: Button
    lateinit var favoriteButton: Button
    lateinit var detailsButton: Button
    lateinit var removeRecentButton: Button
    lateinit var categoriesRecyclerView: RecyclerView
    var glossySeasonList: RecyclerView? = null
    var glossyCoverPanel: View? = null
    var glossyEmptyState: LinearLayout? = null
    var glossyEmptyTitle: TextView? = null
    var glossyEmptyMessage: TextView? = null
    var pendingJob: Job? = null
    var currentItems: List<Any?>? = null
    var categoryAdapter: MediaAdapter? = null
    var glossyEpisodeGrid: RecyclerView? = null
    var countView: TextView? = null
    var activeCategoryKey: String? = null
    var autoplayHandle: AutoplayHandle? = null
    var hasLoaded = false

    var loadingContainer: FrameLayout? = null
    var emptyStateView: View? = null
    var retryButton: Button? = null

    var loadingLogo: View? = null
    var dot1: View? = null
    var dot2: View? = null
    var dot3: View? = null

    var rowsModel: MediaRowsAdapter? = null

    var fragmentScope: CoroutineScope? = null

    // Incremented every time the view scope is rebuilt.
    var fragmentScopeGeneration: Long = 0L

    var autoPlayController: AutoPlayController? = null

    /**
     * These collections are fragment fields, so they outlive the view. A recreated view and its
     * new rowsModel start from whatever the previous view left in them.
     */
    val categories = mutableListOf<Category>()
    val itemsByCategory = mutableMapOf<String, List<Series>>()
    val groupedSeriesByKey = mutableMapOf<String, Map<String, List<Any>>>()
    val scrollPositions = mutableMapOf<Int, Int>()

    var isFirstLoad = true

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Drop the scope of the previous view and start a fresh one bound to the lifecycle.
        fragmentScope?.coroutineContext?.get(Job)?.cancel()
        // The new SupervisorJob is parented to lifecycleScope's Job, so it is cancelled with the
        // fragment lifecycle. A failing child coroutine does not cancel its siblings.
        fragmentScopeGeneration++
        fragmentScope = CoroutineScope(Dispatchers.Main.immediate + SupervisorJob(lifecycleScope.coroutineContext[Job]))
        val view = inflater.inflate(R.layout.fragment_modern_series_layout, container, false)
        titleView = view.findViewById(R.id.filmTitle)
        subtitleView = view.findViewById(R.id.filmRating)
        filmDuration = view.findViewById(R.id.filmDuration)
        filmQuality = view.findViewById(R.id.filmQuality)
        genreView = view.findViewById(R.id.filmGenre)
        castView = view.findViewById(R.id.filmReleaseYear)
        descriptionView = view.findViewById(R.id.filmDescription)
        directorView = view.findViewById(R.id.filmDirector)
        castView3 = view.findViewById(R.id.filmCast)

        posterView = view.findViewById(R.id.filmWallpaper)
        extraView = view.findViewById(R.id.filmCountryFlag)
        castView2 = view.findViewById(R.id.filmHeaderFlag)
        filmStarIcon = view.findViewById(R.id.filmStarIcon)
        backdropImage = view.findViewById(R.id.filmQualityLogo)

        playerContainer = view.findViewById(R.id.trailerContainer)
        playerView = view.findViewById(R.id.trailerPlayerView)
        backgroundGradientLeft = view.findViewById(R.id.backgroundGradientLeft)
        backgroundGradientBottom = view.findViewById(R.id.backgroundGradientBottom)
        ambilightGlow = view.findViewById(R.id.ambilightGlow)

        detailPanel = view.findViewById(R.id.fixedTopSection)
        contentPanel = view.findViewById(R.id.filmInfoPanel)
        actionButtonsContainer = view.findViewById(R.id.actionButtonsContainer)
        backButton = view.findViewById(R.id.btnZuruck)
        playButton = view.findViewById(R.id.btnAbspielen)
        favoriteButton = view.findViewById(R.id.btnFavoriten)
        detailsButton = view.findViewById(R.id.btnTrailer)
        removeRecentButton = view.findViewById(R.id.btnRemoveRecent)

        // On phones, the detail panel and text sizes are scaled from layoutMetrics.
        if (isPhone()) {
            val layoutMetrics = DimensionRange(11, requireContext(), getView())
            val params = detailPanel.layoutParams
            params.height = computePlayerHeight()
            detailPanel.layoutParams = params
            applyPlayerLayoutSizes(layoutMetrics, { applyLayout() }, { showOverlay(true) }, { layoutSeasonList(true) })

            getView()?.findViewById<ViewGroup?>(R.id.searchHeader)?.let { header ->
                scaleGroupLayout(header, DimensionRange(11, requireContext(), getView()))
            }
            descriptionView.setTextSize(TypedValue.COMPLEX_UNIT_SP, layoutMetrics.resolveTextDimension(0.031f, 10f, 14f))
            descriptionView.setLineSpacing(0f, 1.08f)

            val phoneDetailText = layoutMetrics.resolveTextDimension(0.029f, 9.5f, 13f)
            directorView.setTextSize(TypedValue.COMPLEX_UNIT_SP, phoneDetailText)
            castView3.setTextSize(TypedValue.COMPLEX_UNIT_SP, phoneDetailText)
        }

        backButton.setOnClickListener { goBack() }
        playButton.setOnClickListener { openSelectedSeries() }
        favoriteButton.setOnClickListener { toggleFavorite() }
        detailsButton.setOnClickListener { playTrailer() }
        removeRecentButton.setOnClickListener { requestRemoveRecentSeries() }

        val actionButtonKeyListener = View.OnKeyListener { v, keyCode, event -> handleActionButtonKey(v, keyCode, event) }
        backButton.setOnKeyListener(actionButtonKeyListener)
        playButton.setOnKeyListener(actionButtonKeyListener)
        favoriteButton.setOnKeyListener(actionButtonKeyListener)
        detailsButton.setOnKeyListener(actionButtonKeyListener)
        removeRecentButton.setOnKeyListener(actionButtonKeyListener)

        linkFocusRing()

        categoriesRecyclerView = view.findViewById(R.id.categoriesRecyclerView)
        loadingContainer = view.findViewById(R.id.loadingContainer)
        emptyStateView = view.findViewById(R.id.seriesLoadErrorContainer)
        retryButton = view.findViewById(R.id.seriesLoadRetryButton)
        retryButton!!.setOnClickListener { activateRetryButton() }

        loadingLogo = view.findViewById(R.id.loading_logo)
        dot1 = view.findViewById(R.id.dot1)
        dot2 = view.findViewById(R.id.dot2)
        dot3 = view.findViewById(R.id.dot3)

        val searchHeader = view.findViewById<LinearLayout?>(R.id.searchHeader)
        searchHeader?.setOnClickListener { focusMediaSearch() }
        searchHeader?.setOnKeyListener { _, keyCode, event -> handleSearchHeaderKey(keyCode, event) }

        layoutSeasonList(true)

        // On phones, a tap on the panel, the poster or the player area toggles the expanded detail
        // view.
        if (isPhone()) {
            val toggleExpand = View.OnClickListener { toggleDetailExpansion() }
            detailPanel.setOnClickListener(toggleExpand)
            posterView.setOnClickListener(toggleExpand)
            playerContainer.setOnClickListener(toggleExpand)
        }

        // These are placeholder texts, shown until loadSeries fills in a selected series.
        titleView.text = getString(R.string.modern_series_experience)
        descriptionView.text = ""
        genreView.text = ""
        castView.text = getString(R.string.release_year_info)
        // The literal three dots are stripped from the director placeholder.
        directorView.text = getString(R.string.director_placeholder).replace("...", "")
        subtitleView.text = getString(R.string.rating_placeholder)
        filmDuration.text = getString(R.string.duration_minute_placeholder)
        filmQuality.text = getString(R.string.quality_hd)

        // The old controller is switched off and every pending callback on its handler is removed
        // before it is replaced, so its tick loop cannot keep running beside the new one.
        autoPlayController?.let { previous ->
            previous.isActive = false
            (previous.handler as Handler).removeCallbacksAndMessages(null)
        }
        val controller = AutoPlayController(requireContext())
        autoPlayController = controller
        // The first tick is posted rather than called, so it runs on a later looper pass, after
        // this view has been returned.
        if (!controller.isActive) {
            controller.isActive = true
            (controller.handler as Handler).post { controller.tick() }
        }
        view.findViewById<TextView>(R.id.phoneLiveTvButton).apply {
            // return@apply leaves only this apply block. The live TV button is shown on phones
            // only.
            if (!isPhone()) { visibility = View.GONE; return@apply }
            visibility = View.VISIBLE
            bringToFront()
            styleBackButton(view, this)
            setOnClickListener { openLiveTv(view) }
        }

        rowsModel = MediaRowsAdapter(
            categories,
            itemsByCategory,
            groupedSeriesByKey,
            scrollPositions,
            { series -> selectSeries(series) },
            { presentTractivePreview() },
            { populateSeasonList() },
            { rememberScrollPosition() },
            { category -> loadAllSeriesForCategory(category) },
            { updateSearchThumbnails() }
        )
        if (isFirstLoad) {
            val firstContext = context
            // A null context takes the same path as non-glossy mode. Glossy TV mode hides the
            // category rows and uses its own grid instead.
            if (firstContext == null || !isGlossyTvMode(firstContext)) {
                rowsModel?.let { adapter ->
                    adapter.detachCount++
                    adapter.pendingFocus = true
                }
            }
        }
        categoriesRecyclerView.layoutManager = LinearLayoutManager(requireContext())
        categoriesRecyclerView.adapter = rowsModel
        categoriesRecyclerView.setHasFixedSize(false)
        // With no item animator, row updates apply at once without change animations.
        categoriesRecyclerView.itemAnimator = null
        categoriesRecyclerView.setItemViewCacheSize(10)
        CenterSnapHelper().attachToRecyclerView(categoriesRecyclerView)
        // Every scroll state change cancels a pending preview, including the start of a drag,
        // settling and idle.
        categoriesRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                cancelPendingTractivePreview()
            }
        })
        categoriesRecyclerView.setOnKeyListener { _, keyCode, event -> handleRowKey(keyCode, event) }

        // Glossy TV mode builds its own side column and episode grid around the detail panel.
        val tvContext = context
        if (tvContext != null && isGlossyTvMode(tvContext)) {
            val rootLayout = view.findViewById<RelativeLayout?>(R.id.contentContainer)
            if (rootLayout != null) {
                // The side column is 150dp wide. The detail panel starts 8dp past it at 158dp, and
                // the episode grid starts 12dp past it at 162dp.
                val coverWidth = 150.dpToPx(tvContext)
                detailPanel.updateLayoutParams<RelativeLayout.LayoutParams> {
                    width = ViewGroup.LayoutParams.MATCH_PARENT
                    height = 216.dpToPx(tvContext)
                    marginStart = 8.dpToPx(tvContext) + coverWidth
                    topMargin = 0
                }
                contentPanel.updateLayoutParams {
                    width = 640.dpToPx(tvContext)
                }
                titleView.maxWidth = 560.dpToPx(tvContext)
                genreView.updateLayoutParams<LinearLayout.LayoutParams> {
                    width = LinearLayout.LayoutParams.WRAP_CONTENT
                    weight = 0f
                }
                genreView.maxWidth = 260.dpToPx(tvContext)
                filmDuration.maxLines = 1
                filmDuration.setSingleLine(true)
                contentPanel.gravity = Gravity.TOP
                posterView.scaleType = ImageView.ScaleType.FIT_END
                posterView.adjustViewBounds = false
                val playerLayout = playerContainer
                val playerFocus = playerLayout.findViewById<View>(R.id.playerGradientLeft)
                scope = PlayerBridge(playerLayout, playerView, playerFocus)

                contentPanel.setPadding(
                    contentPanel.paddingLeft,
                    10.dpToPx(tvContext),
                    contentPanel.paddingRight,
                    0
                )

                descriptionView.updateLayoutParams<LinearLayout.LayoutParams> {
                    height = ViewGroup.LayoutParams.WRAP_CONTENT
                    weight = 0f
                }
                val titleParent = titleView.parent as? View
                if (titleParent != null) {
                    val titleParentParams = titleParent.layoutParams as? LinearLayout.LayoutParams
                    if (titleParentParams != null) {
                        titleParentParams.topMargin = 0
                        titleParent.layoutParams = titleParentParams
                    }
                }
                titleView.textSize = 19f
                titleView.maxLines = 1
                descriptionView.textSize = 11f
                descriptionView.maxLines = 4
                descriptionView.updateLayoutParams<LinearLayout.LayoutParams> {
                    height = ViewGroup.LayoutParams.WRAP_CONTENT
                    weight = 0f
                }
                directorView.visibility = View.GONE
                castView3.visibility = View.GONE
                actionButtonsContainer.visibility = View.GONE
                actionButtonsContainer.alpha = 1f
                actionButtonsContainer.updateLayoutParams {
                    width = ViewGroup.LayoutParams.MATCH_PARENT
                }
                actionButtonsContainer.gravity = Gravity.CENTER
                actionButtonsContainer.setPadding(0, 0, 0, 0)
                actionButtonsContainer.setBackgroundColor(0)
                backButton.visibility = View.GONE
                // This replaces the goBack listener set earlier. In glossy TV mode the hidden back
                // button moves focus to the episode row instead.
                backButton.setOnClickListener { focusEpisodeRowDirect() }
                removeRecentButton.visibility = View.GONE
                listOf(playButton, favoriteButton, detailsButton).forEach { button ->
                    button.updateLayoutParams<LinearLayout.LayoutParams> {
                        // The +0.5f rounds 8dp to the nearest pixel instead of truncating: density
                        // 2.0 gives 16.5, which becomes 16, and density 2.625 gives 21.5, which
                        // becomes 21.
                        marginEnd = (8 * tvContext.resources.displayMetrics.density + 0.5f).toInt()
                    }
                }
                tvContext.styleButtons(playButton, favoriteButton, detailsButton)
                tvContext.styleButton(backButton)
                tvContext.styleButton(removeRecentButton)

                glossyCoverPanel = View(tvContext).apply {
                    background = tvContext.createBackgroundGradient()
                    visibility = View.GONE
                    rootLayout.addView(this, RelativeLayout.LayoutParams(coverWidth, RelativeLayout.LayoutParams.MATCH_PARENT))
                }
                glossyEmptyState = addHeaderRow(tvContext, rootLayout, coverWidth)
                glossyEmptyTitle = createBackButton(tvContext).apply {
                    setOnClickListener { navigateUp() }
                    setOnKeyListener { _, keyCode, event -> handleGlossyBackKey(keyCode, event) }
                    val top = RelativeLayout.LayoutParams(coverWidth, 34.dpToPx(tvContext)).apply {
                        topMargin = 54.dpToPx(tvContext)
                    }
                    rootLayout.addView(this, top)
                }
                val seasonList = createVodRecycler(tvContext)
                // The season list starts at 94dp, which is 54dp plus the 34dp header row plus a
                // 6dp gap.
                rootLayout.addView(seasonList, RelativeLayout.LayoutParams(coverWidth, RelativeLayout.LayoutParams.MATCH_PARENT).apply {
                    topMargin = 94.dpToPx(tvContext)
                })
                glossyEmptyMessage = createSearchField(R.string.search_series, tvContext).apply {
                    setOnClickListener { focusMediaSearch() }
                    setOnKeyListener { _, keyCode, event -> handleGlossySearchKey(keyCode, event) }
                    val top = RelativeLayout.LayoutParams(coverWidth, 34.dpToPx(tvContext)).apply {
                        topMargin = 54.dpToPx(tvContext)
                    }
                    rootLayout.addView(this, top)
                }
                glossySeasonList = seasonList
                // glossyEmptyMessage is assigned just above, so the !! here always has a value.
                categoryAdapter = MediaAdapter(categories) { group -> selectCategory(group) }.also { it.focusIndex = glossyEmptyMessage!!.id }
                seasonList.adapter = categoryAdapter

                categoriesRecyclerView.visibility = View.GONE
                val episodeGrid = RecyclerView(tvContext, null)
                episodeGrid.id = View.generateViewId()
                // The episode grid always has 8 columns.
                episodeGrid.layoutManager = GridLayoutManager(tvContext, 8)
                episodeGrid.itemAnimator = null
                // The grid lets children draw outside their own bounds and into its padding, so a
                // focused cell is not cut off at the edges.
                episodeGrid.clipChildren = false
                episodeGrid.clipToPadding = false
                // Draws the focused child last.
                episodeGrid.setChildDrawingOrderCallback { childCount, drawingPosition ->
                    val focusedIndex = episodeGrid.focusedChild?.let { episodeGrid.indexOfChild(it) } ?: -1
                    // Worked example with childCount 5 and the focused child at index 1: drawing
                    // positions 0,1,2,3,4 map to children 0,2,3,4,1. The focused child moves to
                    // the last slot, and the children after it shift down by one so each is still
                    // drawn exactly once.
                    when {
                        focusedIndex < 0 -> drawingPosition
                        drawingPosition == childCount - 1 -> focusedIndex
                        drawingPosition >= focusedIndex -> drawingPosition + 1
                        else -> drawingPosition
                    }
                }
                episodeGrid.overScrollMode = View.OVER_SCROLL_NEVER
                episodeGrid.setPadding(12.dpToPx(tvContext), 24.dpToPx(tvContext), 24.dpToPx(tvContext), 48.dpToPx(tvContext))
                episodeGrid.isFocusable = true
                // Both dimensions are -1, which is MATCH_PARENT. The grid is anchored below the
                // detail panel, whose id is fixedTopSection.
                rootLayout.addView(episodeGrid, RelativeLayout.LayoutParams(-1, -1).apply {
                    addRule(RelativeLayout.BELOW, R.id.fixedTopSection)
                    marginStart = 12.dpToPx(tvContext) + coverWidth
                    marginEnd = 8.dpToPx(tvContext)
                    bottomMargin = 10.dpToPx(tvContext)
                })
                glossyEpisodeGrid = episodeGrid
                enableSideFocus(episodeGrid) { glossyEmptyTitle }
                applyTvGridLayout(episodeGrid)
                countView = rootLayout.createGridCountLabel()
                seasonList.nextFocusRightId = episodeGrid.id
                episodeGrid.nextFocusLeftId = seasonList.id

                view.findViewById<View?>(R.id.searchHeader)?.visibility = View.GONE
                applyLayout()
                autoplayHandle?.detach()
                // Any previous handle is detached first. No handle is created when the panel
                // height cannot be computed.
                autoplayHandle = if (computeDetailPanelHeight(view, isDetailAreaVisible()) == null) null
                else AutoplayHandle(view) { refreshDetailPanelHeight(view) }
                val panelParams = detailPanel.layoutParams
                // If no height is computed, the panel keeps its current height.
                panelParams.height = computeDetailPanelHeight(view, false) ?: panelParams.height
                detailPanel.layoutParams = panelParams
            }
        }

        // This runs in glossy TV mode even when contentContainer is missing and the glossy block
        // above was skipped. hasLoaded is true only when more than one category is already held
        // from an earlier view of this fragment.
        if (isGlossyTvMode(requireContext())) {
            hasLoaded = categories.size > 1
            activeCategoryKey = "recently_added_week"
            view.post { showOverlay(true) }
        }
        // Focusable-in-touch-mode lets requestFocus succeed on touch devices, so the root key
        // listener receives keys.
        view.isFocusableInTouchMode = true
        view.requestFocus()
        view.setOnKeyListener { _, keyCode, event -> handleRootKey(keyCode, event) }
        showOverlay(true)
        // Loading starts last, after every view, listener and adapter it may update has been
        // bound.
        loadSeries()
        return view
    }

}
