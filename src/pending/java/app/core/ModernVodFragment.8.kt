package app.core

import android.os.Bundle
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
import androidx.fragment.app.Fragment
import androidx.media3.ui.PlayerView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.renmerix.mooda.tv.R
import kotlinx.coroutines.Job

class ModernVodFragment : Fragment() {

    var isLoading = false
    var loadJob: Job? = null
    var pendingPosition = 0
    var lastUpdateTime = 0L
    lateinit var titleView: TextView
    lateinit var subtitleView: TextView
    lateinit var ratingView: TextView
    lateinit var durationView: TextView
    lateinit var filmQuality: TextView
    lateinit var filmQualityLogo: ImageView
    lateinit var genreView: TextView
    lateinit var castView: TextView
    lateinit var descriptionView: TextView
    lateinit var directorView: TextView
    lateinit var castView2: TextView
    lateinit var posterImage: ImageView
    lateinit var extraInfoView: TextView
    lateinit var trailerContainer: FrameLayout
    lateinit var playerView: PlayerView
    var trailerLoader: PlayerBridge? = null
    var backgroundGradientLeft: View? = null
    var backgroundGradientBottom: View? = null
    var ambilightGlow: View? = null
    lateinit var messageView: TextView
    lateinit var detailsPanel: LinearLayout
    lateinit var actionsLayout: LinearLayout
    lateinit var actionButtonsContainer: LinearLayout
    lateinit var playButton: Button
    lateinit var trailerButton: Button
    lateinit var favoriteButton: Button
    lateinit var actionButton: Button
    lateinit var removeRecentButton: Button
    var headerView: View? = null
    lateinit var categoryRecycler: RecyclerView
    var filmRecycler: RecyclerView? = null
    var errorView: View? = null
    var chipContainer: LinearLayout? = null
    var emptyText: TextView? = null
    var durationView2: TextView? = null
    var fetchJob: Job? = null
    var categoryItems2: List<String>? = null
    var categoryAdapter: MediaAdapter? = null
    var activeRecycler: RecyclerView? = null
    var emptyView: TextView? = null
    var selectedCategory: String? = null
    var categoryFlag = false
    var categoryPager: FocusHelper? = null
    var hasMultipleItems = false
    var overlayContainer: FrameLayout? = null
    var loadingLogo: View? = null
    var dotOne: View? = null
    var dotTwo: View? = null
    var dotThree: View? = null
    var categoryAdapter2: VodCategoryAdapter? = null
    var adapterAttached = false
    var backgroundTasks: RestFallbackTimer? = null
    val categories = ArrayList<String>()
    val filmsByCategory = LinkedHashMap<String, List<Film>>()
    val categoryFilmsCache = LinkedHashMap<String, List<Film>>()
    val categoryOffsets = LinkedHashMap<String, Int>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The third argument is false because the fragment manager attaches the returned view
        // itself; attaching here as well would add it to the container twice.
        val view = inflater.inflate(Layouts.fragment_modern_vod_layout, container, false)

        titleView = view.findViewById(ViewIds.filmTitle)
        subtitleView = view.findViewById(ViewIds.filmHeaderFlag)
        ratingView = view.findViewById(ViewIds.filmRating)
        durationView = view.findViewById(ViewIds.filmDuration)
        filmQuality = view.findViewById(ViewIds.filmQuality)
        filmQualityLogo = view.findViewById(ViewIds.filmQualityLogo)
        view.findViewById<View>(ViewIds.contentContainer)
        genreView = view.findViewById(ViewIds.filmGenre)
        castView = view.findViewById(ViewIds.filmReleaseYear)
        descriptionView = view.findViewById(ViewIds.filmDescription)
        directorView = view.findViewById(ViewIds.filmDirector)
        castView2 = view.findViewById(ViewIds.filmCast)
        posterImage = view.findViewById(ViewIds.filmWallpaper)
        extraInfoView = view.findViewById(ViewIds.filmCountryFlag)
        trailerContainer = view.findViewById(ViewIds.trailerContainer)
        playerView = view.findViewById(ViewIds.trailerPlayerView)

        // Render the trailer views on hardware layers
        playerView.setLayerType(View.LAYER_TYPE_HARDWARE, null)
        trailerContainer.setLayerType(View.LAYER_TYPE_HARDWARE, null)

        backgroundGradientLeft = view.findViewById(ViewIds.backgroundGradientLeft)
        backgroundGradientBottom = view.findViewById(ViewIds.backgroundGradientBottom)

        ambilightGlow = view.findViewById(ViewIds.ambilightGlow)
        messageView = view.findViewById(ViewIds.trailerIndicator)
        messageView.visibility = View.GONE
        detailsPanel = view.findViewById(ViewIds.fixedTopSection)
        actionsLayout = view.findViewById(ViewIds.filmInfoPanel)
        actionButtonsContainer = view.findViewById(ViewIds.actionButtonsContainer)
        playButton = view.findViewById(ViewIds.btnZuruck)
        trailerButton = view.findViewById(ViewIds.btnAbspielen)
        favoriteButton = view.findViewById(ViewIds.btnFavoriten)
        actionButton = view.findViewById(ViewIds.btnTrailer)
        removeRecentButton = view.findViewById(ViewIds.btnRemoveRecent)

        if (isNotTelevision()) {
            val scaler = ScreenScaler(11, requireContext(), getView())
            val headerParams = detailsPanel.layoutParams
            headerParams.height = computeHeaderHeight()
            detailsPanel.layoutParams = headerParams

            UiUtils.applyPlayerLayoutSizes(
                scaler,
                FragmentLambda(this, 0),
                FragmentViewAccessor(this, 2),
                FragmentViewAccessor(this, 3)
            )

            val searchHeader = getView()?.findViewById<ViewGroup>(ViewIds.searchHeader)
            if (searchHeader != null) {
                UiUtils.scaleGroupLayout(searchHeader, ScreenScaler(11, requireContext(), getView()))
            }

            descriptionView.setTextSize(
                TypedValue.COMPLEX_UNIT_SP,
                scaler.resolveTextDimension(0.031f, 10f, 14f)
            )
            descriptionView.setLineSpacing(0f, 1.08f)
            // Director and cast share one computed size so the two secondary lines always render
            // at the same height.
            val secondaryTextSize = scaler.resolveTextDimension(0.029f, 9.5f, 13f)
            directorView.setTextSize(TypedValue.COMPLEX_UNIT_SP, secondaryTextSize)
            castView2.setTextSize(TypedValue.COMPLEX_UNIT_SP, secondaryTextSize)
        }

        playButton.setOnClickListener(VodClickListener(this, 2))
        trailerButton.setOnClickListener(VodClickListener(this, 3))
        favoriteButton.setOnClickListener(VodClickListener(this, 4))
        actionButton.setOnClickListener(VodClickListener(this, 5))
        removeRecentButton.setOnClickListener(VodClickListener(this, 6))
        // One listener instance serves all five buttons, so any change to its key handling applies
        // to every button at once.
        val fieldFocusMoveListener = VodKeyListener(this, 3)
        playButton.setOnKeyListener(fieldFocusMoveListener)
        trailerButton.setOnKeyListener(fieldFocusMoveListener)
        favoriteButton.setOnKeyListener(fieldFocusMoveListener)
        actionButton.setOnKeyListener(fieldFocusMoveListener)
        removeRecentButton.setOnKeyListener(fieldFocusMoveListener)
        // Runs after every button has its listeners, so the focus links see the final set of
        // buttons.
        this.linkFocusButtons()

        categoryRecycler = view.findViewById(ViewIds.categoriesRecyclerView)
        overlayContainer = view.findViewById(ViewIds.loadingContainer)
        val searchHeader = view.findViewById<View?>(ViewIds.searchHeader)
        updateSearchHeaderLayout(true)
        searchHeader?.setOnClickListener(VodClickListener(this, 7))
        searchHeader?.setOnKeyListener(VodKeyListener(this, 4))

        if (isNotTelevision()) {
            val panelOpenListener: View.OnClickListener = VodClickListener(this, 8)
            detailsPanel.setOnClickListener(panelOpenListener)
            posterImage.setOnClickListener(panelOpenListener)
            trailerContainer.setOnClickListener(panelOpenListener)
        }

        loadingLogo = view.findViewById(ViewIds.loading_logo)
        dotOne = view.findViewById(ViewIds.dot1)
        dotTwo = view.findViewById(ViewIds.dot2)
        dotThree = view.findViewById(ViewIds.dot3)

        categoryRecycler.setLayoutManager(LinearLayoutManager(getContext()))
        categoryRecycler.setItemViewCacheSize(4)
        categoryRecycler.setHasFixedSize(true)

        val timer = RestFallbackTimer(requireContext())
        backgroundTasks = timer
        timer.timeoutTask = CoroutineScopeHolder(10, this, SweepState())
        // Start the timer only once
        if (!timer.isRunning) {
            // The flag is set before the runnable is posted, so a second pass through this block
            // sees it already set and posts nothing.
            timer.isRunning = true
            timer.handler.post(TimerRunnable(timer, 20))
        }

        view.setFocusableInTouchMode(true)
        view.requestFocus()
        view.setOnKeyListener(VodKeyListener(this, 5))

        val btnBack = view.findViewById<TextView>(ViewIds.phoneLiveTvButton)
        // The back button is shown only when the device is not a television.
        if (!isNotTelevision()) {
            btnBack.visibility = View.GONE
        } else {
            btnBack.visibility = View.VISIBLE
            btnBack.bringToFront()
            UiUtils.styleBackButton(view, btnBack)
            btnBack.setOnClickListener(ClickHandler(14, view, this))
        }

        categoryAdapter2 = VodCategoryAdapter(
            categories,
            filmsByCategory,
            categoryFilmsCache,
            categoryOffsets,
            VodItemCallback(this, 0),
            FragmentLambda(this, 4),
            VodItemCallback(this, 1),
            FragmentViewAccessor(this, 14),
            VodItemCallback(this, 2),
            FragmentViewAccessor(this, 15)
        )

        categoryRecycler.setAdapter(categoryAdapter2)

        if (!adapterAttached && !isNotTelevision()) {
            val ctx = getContext()
            if (ctx != null && !AppHelper.isGlossyTvMode(ctx)) {
                val rootView = getView()
                val adapter = categoryAdapter2
                if (adapter != null) {
                    val recyclerView = categoryRecycler
                    val refreshRequest = RowScrollAction(this, rootView, 4)
                    val scrollRequest = FragmentViewAccessor(this, 16)
                    // Tracking is reset before the new recycler and callbacks are assigned, and is
                    // started only once all three are set, so it never runs against a mix of old
                    // and new fields.
                    adapter.resetScrollTracking()
                    adapter.recyclerView = recyclerView
                    adapter.refreshRequest = refreshRequest
                    adapter.scrollRequest = scrollRequest
                    adapter.startScrollTracking()
                }
            }
        }
        // This replaces the cache size of 4 set above; the last call wins, so 20 views are kept.
        categoryRecycler.setItemViewCacheSize(20)
        categoryRecycler.setLayerType(View.LAYER_TYPE_HARDWARE, null)
        val snapHelper = CenterSnapHelper()
        snapHelper.attachToRecyclerView(categoryRecycler)

        categoryRecycler.addOnScrollListener(VisibleCategoryScrollListener(this))
        categoryRecycler.setOnKeyListener(VodKeyListener(this, 6))

        // -----------------------------------------------------
        // 🎨 GLOSSYTV MODULAR UI INJECTION
        // -----------------------------------------------------
        val ctx = getContext()
        if (ctx != null && AppHelper.isGlossyTvMode(ctx)) {
            val rootLayout = view.findViewById<RelativeLayout>(ViewIds.contentContainer)
            if (rootLayout != null) {

                // Worked numbers: the details panel starts at 150 + 8 = 158dp from the start edge,
                // and the film grid at 150 + 12 = 162dp, both clear of the left column.
                val leftPanelWidth = AppHelper.dpToPx(150, ctx)

                // The cast requires the details panel to be a direct child of a RelativeLayout;
                // any other parent throws ClassCastException.
                val detailParams = detailsPanel.layoutParams as RelativeLayout.LayoutParams
                detailParams.width = RelativeLayout.LayoutParams.MATCH_PARENT
                detailParams.height = AppHelper.dpToPx(216, ctx)
                detailParams.setMarginStart(AppHelper.dpToPx(8, ctx) + leftPanelWidth)
                detailParams.topMargin = 0
                detailsPanel.setLayoutParams(detailParams)

                val actionsParams = actionsLayout.layoutParams
                actionsParams.width = AppHelper.dpToPx(640, ctx)
                actionsLayout.setLayoutParams(actionsParams)

                titleView.setMaxWidth(AppHelper.dpToPx(560, ctx))

                val genreParams = genreView.layoutParams as LinearLayout.LayoutParams
                genreParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
                // With weight 0 the WRAP_CONTENT width is used as is instead of sharing leftover
                // row space, so the max width below can take effect.
                genreParams.weight = 0f
                genreView.setLayoutParams(genreParams)
                genreView.setMaxWidth(AppHelper.dpToPx(260, ctx))

                durationView.setMaxLines(1)
                durationView.setSingleLine(true)

                actionsLayout.setGravity(Gravity.TOP)
                posterImage.setScaleType(ImageView.ScaleType.FIT_END)
                posterImage.setAdjustViewBounds(false)

                trailerLoader = PlayerBridge(
                    trailerContainer,
                    playerView,
                    trailerContainer.findViewById(ViewIds.playerGradientLeft)
                )

                actionsLayout.setPadding(actionsLayout.paddingLeft, AppHelper.dpToPx(10, ctx), actionsLayout.paddingRight, 0)

                val descParams = descriptionView.layoutParams as LinearLayout.LayoutParams
                descParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                descParams.weight = 0f
                descriptionView.setLayoutParams(descParams)

                (titleView.parent as? View)?.let { container ->
                    (container.layoutParams as? LinearLayout.LayoutParams)?.let { params ->
                        params.topMargin = 0
                        container.layoutParams = params
                    }
                }

                descriptionView.setMaxLines(4)
                directorView.setVisibility(View.GONE)
                castView2.setVisibility(View.GONE)

                actionButtonsContainer.setVisibility(View.GONE)
                // Alpha is reset while the container is hidden so it appears fully opaque when it
                // is later made visible.
                actionButtonsContainer.setAlpha(1f)
                val containerParams = actionButtonsContainer.layoutParams
                containerParams.width = ViewGroup.LayoutParams.MATCH_PARENT // stretch to full row width
                actionButtonsContainer.setLayoutParams(containerParams)
                actionButtonsContainer.setGravity(Gravity.CENTER)
                actionButtonsContainer.setPadding(0, 0, 0, 0) // clear padding
                // Transparent background
                actionButtonsContainer.setBackgroundColor(0x00000000)

                playButton.setVisibility(View.GONE)
                // A view keeps a single click listener, so this replaces the handler set on the
                // play button earlier.
                playButton.setOnClickListener(VodClickListener(this, 9))
                removeRecentButton.setVisibility(View.GONE)

                for (btn in listOf(trailerButton, favoriteButton, actionButton)) {
                    val btnParams = btn.layoutParams as LinearLayout.LayoutParams
                    // Converts 8dp to pixels, rounding to the nearest pixel: at density 2.0 this
                    // is 16.5 truncated to 16, and at 1.5 it is 12.5 truncated to 12.
                    btnParams.setMarginEnd((8 * ctx.resources.displayMetrics.density + 0.5f).toInt())
                    btn.setLayoutParams(btnParams)
                }
                UiUtils2.styleButtons(ctx, trailerButton, favoriteButton, actionButton)
                UiUtils2.styleButton(ctx, playButton)
                UiUtils2.styleButton(ctx, removeRecentButton)

                val leftPanel = View(ctx)
                leftPanel.setBackground(AppHelper.createBackgroundGradient(ctx))
                leftPanel.setVisibility(View.GONE)
                // Children of a RelativeLayout are drawn in the order they are added, so this
                // panel, added first, sits beneath the buttons and lists added after it.
                rootLayout.addView(leftPanel, RelativeLayout.LayoutParams(leftPanelWidth, RelativeLayout.LayoutParams.MATCH_PARENT))
                this.errorView = leftPanel

                this.chipContainer = AppUtils3.addHeaderRow(ctx, rootLayout, leftPanelWidth)

                val backBtn = AppUtils3.createBackButton(ctx)
                backBtn.setOnClickListener(VodClickListener(this, 0))
                backBtn.setOnKeyListener(VodKeyListener(this, 0))

                // The back button and the search field use the same width, height and top margin,
                // so both occupy the same slot in the left column.
                val backBtnParams = RelativeLayout.LayoutParams(leftPanelWidth, AppHelper.dpToPx(34, ctx))
                backBtnParams.topMargin = AppHelper.dpToPx(54, ctx)
                rootLayout.addView(backBtn, backBtnParams)
                this.emptyText = backBtn

                val catList = AppUtils3.createVodRecycler(ctx)

                val catListParams = RelativeLayout.LayoutParams(leftPanelWidth, RelativeLayout.LayoutParams.MATCH_PARENT)
                // The search and back slot spans 54 + 34 = 88dp, so the category list starts 6dp
                // below it.
                catListParams.topMargin = AppHelper.dpToPx(94, ctx)
                rootLayout.addView(catList, catListParams)

                val searchBtn = AppUtils3.createSearchField(R.string.search_films, ctx)
                searchBtn.setOnClickListener(VodClickListener(this, 1))
                searchBtn.setOnKeyListener(VodKeyListener(this, 1))

                val searchBtnParams = RelativeLayout.LayoutParams(leftPanelWidth, AppHelper.dpToPx(34, ctx))
                searchBtnParams.topMargin = AppHelper.dpToPx(54, ctx)
                rootLayout.addView(searchBtn, searchBtnParams)
                this.durationView2 = searchBtn

                this.filmRecycler = catList

                val catAdapt = MediaAdapter(this.categories, VodItemCallback(this, 3))
                this.categoryAdapter = catAdapt
                catAdapt.focusIndex = searchBtn.getId()
                catList.setAdapter(catAdapt)

                // Hide the vertical category list; films are shown in a grid instead
                categoryRecycler.setVisibility(View.GONE)

                val hCatList = RecyclerView(ctx, null)
                // Focus links further down refer to views by id; a view without an id has NO_ID
                // and could not be named as a focus target.
                hCatList.setId(View.generateViewId()) // Generate dynamic ID

                // The film grid lays out 8 columns per row.
                val gridLm = GridLayoutManager(ctx, 8)
                hCatList.setLayoutManager(gridLm)
                hCatList.setHasFixedSize(false)
                // With no item animator, adds, removals and changes show immediately without
                // animation.
                hCatList.setItemAnimator(null)
                // Children may draw outside their own bounds, and the drawing order callback
                // decides which child is drawn on top where they overlap.
                hCatList.setClipChildren(false)
                hCatList.setClipToPadding(false)
                hCatList.setChildDrawingOrderCallback(FocusedChildOrder(hCatList, 1))
                val pad = AppHelper.dpToPx(12, ctx)
                // Padding is 12dp left, 24dp top, 24dp right and 48dp bottom; because
                // clipToPadding is off, items stay visible while they scroll through the padding.
                hCatList.setPadding(pad, AppHelper.dpToPx(24, ctx), AppHelper.dpToPx(24, ctx), AppHelper.dpToPx(48, ctx))
                hCatList.setOverScrollMode(View.OVER_SCROLL_NEVER)
                hCatList.setFocusable(true)

                val hCatParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT)
                // BELOW works only while the details panel is a sibling in this same
                // RelativeLayout.
                hCatParams.addRule(RelativeLayout.BELOW, ViewIds.fixedTopSection)
                hCatParams.setMarginStart(AppHelper.dpToPx(12, ctx) + leftPanelWidth) // Add 12dp extra indent on the left
                hCatParams.setMarginEnd(AppHelper.dpToPx(8, ctx))
                hCatParams.bottomMargin = AppHelper.dpToPx(10, ctx) // Give room at the bottom
                rootLayout.addView(hCatList, hCatParams)
                this.activeRecycler = hCatList

                OverlayScrolling.attach(hCatList, FragmentViewAccessor(this, 17))

                UiUtils.applyTvGridLayout(hCatList)

                this.emptyView = AppUtils2.createBadgeView(rootLayout)

                // Focus moves between the category list and the film grid
                catList.setNextFocusRightId(hCatList.getId())
                // Together these two ids let D-pad left and right move focus between the category
                // list and the film grid.
                hCatList.setNextFocusLeftId(catList.getId())

                val searchHeaderView = view.findViewById<View>(ViewIds.searchHeader)
                if (searchHeaderView != null) searchHeaderView.setVisibility(View.GONE)

                // Any pending load is cancelled and any existing watcher is stopped before a new
                // watcher may be created, so two watchers are never active at once.
                cancelLoadJob()

                categoryPager?.stop()
                val insetsEnabled = FragmentViewAccessor(this, 18)
                val onWatchedStateChanged = RowScrollAction(this, view, 5)

                // A watcher is created only when HeaderInsets returns a height; a null height
                // leaves categoryPager null.
                val listener = if (HeaderInsets.heightFor(view, insetsEnabled.invoke() as Boolean) == null) null else FocusHelper(view, onWatchedStateChanged)
                categoryPager = listener

                val headerParams = detailsPanel.layoutParams
                val insetHeight = HeaderInsets.heightFor(view, false)
                // A null inset height keeps the panel height it already has.
                headerParams.height = insetHeight ?: headerParams.height
                detailsPanel.layoutParams = headerParams

                // -----------------------------------------------------

            }
        }

        // Unlike the nullable getContext() check above, requireContext() throws
        // IllegalStateException if the fragment is not attached.
        if (AppHelper.isGlossyTvMode(requireContext())) {
            // This is computed from whatever the categories list holds at this point in view
            // creation.
            hasMultipleItems = categories.size > 1
            selectedCategory = "recently_added_week"

            // The task is queued on the view's message queue, so it runs after onCreateView
            // returns rather than during it.
            view.post(FragmentTask(this, 3))
        }

        // Finalize focus and key listeners for the root view
        view.setFocusable(true)
        view.setFocusableInTouchMode(true)
        view.requestFocus()
        // A view keeps a single key listener, so this replaces the root listener set earlier in
        // this method.
        view.setOnKeyListener(VodKeyListener(this, 2))

        // The loading overlay and the parental control setup run only when no load is in progress.
        if (!isLoading) {
            setOverlayVisible(true)
            initParentalControl()
        }

        return view
    }

}
