/*
 * A series search screen: an on-screen keyboard and four cycling filters (language, genre, year,
 * minimum rating) feed a horizontal result row, and picking a result swaps the search for a
 * details panel with play, favourite and trailer. onViewCreated binds the views, wires the
 * selectors and keyboard, and starts SeriesSearchLoader2, which ends in applySeriesResults or
 * showLoadError. Every key press and every selector step changes the query text or a filter field
 * and calls restartSearch, which cancels the running search job and launches runSearch;
 * applySearchResults then shows filterList. The adapter's callback opens showDetails, which sets
 * detailsVisible and starts trailer work in trailerJob. showSearch, handleBack and onPause close
 * the details again, and exitToSeries leaves the screen.
 */
package app.core

import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import androidx.core.content.ContextCompat
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.GridLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.media3.ui.PlayerView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.renmerix.mooda.tv.R
import com.renmerix.mooda.tv.utils.observeFavoriteChanges
import java.util.Calendar
import java.util.Locale
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.CoroutineScope
import com.renmerix.mooda.tv.utils.NativeUtils
import com.bumptech.glide.Glide
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.common.MediaItem
import androidx.lifecycle.LifecycleOwner
import kotlinx.coroutines.launch

/**
 * All screen state lives in fields. The lateinit view references are set only in onViewCreated, so
 * methods that can run before it (onPause, stopTrailer, handleBack) first check isInitialized or
 * wrap the access in try/catch.
 */
class SeriesSearchFragment : Fragment() {

    lateinit var detailsContainer: LinearLayout
    private lateinit var infoPanel: LinearLayout
    lateinit var titleView: TextView
    lateinit var ratingView: TextView
    lateinit var qualityView: TextView
    lateinit var genreView: TextView
    lateinit var releaseYearView: TextView
    lateinit var descriptionView: TextView
    lateinit var wallpaperView: ImageView
    private lateinit var actionButtonsContainer: LinearLayout
    private lateinit var playButton: Button
    lateinit var favoriteButton: Button
    lateinit var trailerContainer: FrameLayout
    private lateinit var trailerPlayerView: PlayerView
    /**
     * Holds the job that currently drives the trailer: showDetails stores its delayedRefresh job
     * here and restartTrailer stores its playTrailer job. Each cancels the previous job before
     * storing its own, and onDestroyView cancels it.
     */
    private var trailerJob: Job? = null
    // The details' trailer, released when the details close.
    private var trailerPlayer: ExoPlayer? = null
    /**
     * True while the details panel replaces the search. showDetails sets it and showSearch clears
     * it; back handling, onPause and playTrailer branch on it.
     */
    @JvmField var detailsVisible: Boolean = false

    lateinit var searchContainer: LinearLayout
    private lateinit var searchBarContainer: FrameLayout
    lateinit var searchEditText: EditText
    private lateinit var filtersContainer: LinearLayout
    private lateinit var keyboardContainer: LinearLayout
    lateinit var keyboardGrid: GridLayout
    @JvmField
    var backButton: Button? = null
    lateinit var resultsList: RecyclerView
    private lateinit var noResultsText: TextView
    private lateinit var loadingOverlay: FrameLayout
    private lateinit var filmCountText: TextView
    lateinit var itemPositionText: TextView

    private lateinit var langSelector: FrameLayout
    private lateinit var genreSelector: FrameLayout
    private lateinit var yearSelector: FrameLayout
    private lateinit var ratingSelector: FrameLayout
    private lateinit var langPrevText: TextView
    private lateinit var langCurrentText: TextView
    private lateinit var langNextText: TextView
    private lateinit var genrePrevText: TextView
    private lateinit var genreCurrentText: TextView
    private lateinit var genreNextText: TextView
    private lateinit var yearPrevText: TextView
    private lateinit var yearCurrentText: TextView
    private lateinit var yearNextText: TextView
    private lateinit var ratingPrevText: TextView
    private lateinit var ratingCurrentText: TextView
    private lateinit var ratingNextText: TextView
    private var initialFocusView: FrameLayout? = null

    @JvmField
    var focusButton: Button? = null

    /**
     * The series whose details are shown, or null. playTrailer compares it by identity after its
     * network wait, so a trailer for a series that is no longer shown is dropped.
     * refreshFavoriteLabel reads its seriesId.
     */
    private var selectedFilm: Series? = null
    @JvmField
    var searchPending = false
    private var isVisibleToUser: Boolean = false
    lateinit var favoritesStore: SeriesFavoritesStore
    private var searchJob: Job? = null

    @JvmField
    var defaultFilters: List<Series> = emptyList()
    /**
     * This is the list applySearchResults shows. It copies defaultFilters as it is at
     * construction, which is the empty list, so a later assignment to defaultFilters does not
     * change it.
     */
    var filterList: List<Series> = defaultFilters
    /**
     * Both lists are built on first access through GenreProvider. The getters below cast the lazy
     * value, one to LanguageOption2 items and the other to strings.
     */
    private val languageItems = lazy(GenreProvider(this, 1))
    private val genreItems = lazy(GenreProvider(this, 0))
    /**
     * Index 0 is the ALL option. The init block below appends each year from 1990 to the current
     * year, so the list has currentYear minus 1988 entries.
     */
    private val yearOptions = arrayListOf("ALL")

    /**
     * Kotlin runs property initializers and init blocks in declaration order, so this block sees
     * the filled yearOptions. Placed above that property, it would not compile.
     */
    init {
        for (year in 1990..Calendar.getInstance().get(Calendar.YEAR)) {
            yearOptions.add(year.toString())
        }
    }
    private val ratingOptions = RatingScale.values

    @JvmField
    var serverUrl: String = ""
    @JvmField
    var username: String = ""
    @JvmField
    var password: String = ""
    /**
     * Read by the search. They start at ALL and 0.0, and the cycle methods below change them.
     */
    var languageCode: String = "ALL"
    var genreFilter: String = "ALL"
    var yearFilter: String = "ALL"
    var minRating: Double = 0.0

    /**
     * Selects the row set in buildKeyboard. The globe key cycles it TR, DE, EN and back to TR.
     */
    private var keyboardLanguage: String = "TR"

    private val handler = Handler(Looper.getMainLooper())
    var pendingFilm: Series? = null

    /**
     * Positions in the four option lists. The cycle methods wrap them with modulo, and the label
     * updaters show the entries on either side.
     */
    private var langIndex = 0
    private var genreIndex = 0
    private var yearIndex = 0
    private var ratingIndex = 0

    /**
     * Chooses where showSearch moves focus: 0 is the language selector, 1 is focusButton or the
     * first key, and 2 is the result row. Any other value requests no focus.
     */
    @JvmField
    var focusTarget = 2

    private val trs = mapOf(
        "Action & Adventure" to listOf("action", "actions", "aksiyon", "aksiyonlar", "adventure", "adventures", "macera", "maceralar", "action & adventure", "aksiyon & macera"),
        "Animation" to listOf("animation", "animations", "animasyon", "animasyonlar", "anime"),
        "Comedy" to listOf("comedy", "comedies", "komedi", "komödie", "komediler", "eğlence"),
        "Crime" to listOf("crime", "crimes", "suç", "suçlar"),
        "Documentary" to listOf("documentary", "documentaries", "belgesel", "belgeseller", "dokumentarfilm", "dokumentation"),
        "Drama" to listOf("drama", "dram", "dramalar", "ask", "romantik", "pembe dizi"),
        "Education" to listOf("education", "educational", "eğitim", "öğretim", "kurs", "ders", "tutorial"),
        "History" to listOf("history", "historical", "tarih", "tarihi"),
        "Horror" to listOf("horror", "horrors", "korku", "korkular"),
        "Kids & Family" to listOf("kids", "children", "çocuk", "çocuklar", "family", "families", "aile", "aileler", "familie", "kids & family", "çocuk & aile"),
        "Music" to listOf("music", "musical", "müzik"),
        "Mystery" to listOf("mystery", "mysteries", "gizem", "gizemler", "krimi"),
        "News" to listOf("news", "haber", "haberler"),
        "Reality" to listOf("reality", "reality show", "gerçeklik", "yarışma", "program", "magazin", "moda", "yemek", "yasam", "yaşam"),
        "Romance" to listOf("romance", "romantic", "aşk", "romantik"),
        "Sci-Fi & Fantasy" to listOf("sci-fi", "science fiction", "bilim kurgu", "bilim-kurgu", "fantasy", "fantasies", "fantazi", "fantastik", "sci-fi & fantasy", "bilim kurgu & fantazi"),
        "Sport" to listOf("sport", "sports", "spor", "sporlar"),
        "Talk" to listOf("talk", "talk show", "talkshow", "sohbet", "reality & talk"),
        "Thriller" to listOf("thriller", "thrillers", "gerilim"),
        "War" to listOf("war", "wars", "savaş", "savaşlar"),
        "Western" to listOf("western", "westerns", "vahşi batı"),
        "War & Politics" to listOf("war & politics", "savaş & politik"),
        "Crime & Mystery" to listOf("crime & mystery", "suç & gizem"),
        "Drama & Romance" to listOf("drama & romance", "dram & romantik"),
        "Kids & Family" to listOf("kids & family", "çocuk & aile"),
        "Reality & Talk" to listOf("reality & talk", "reality talk")
    )

    @Suppress("UNCHECKED_CAST")
    private fun getLanguageItems(): List<LanguageOption2> = languageItems.value as List<LanguageOption2>
    @Suppress("UNCHECKED_CAST")
    private fun getGenreItems(): List<String> = genreItems.value as List<String>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // getString with a default already returns the default for a missing or null entry, so the
        // ?: only satisfies Kotlin's nullable type. Without arguments, all three stay empty
        // strings.
        arguments?.let {
            serverUrl = it.getString("server", "") ?: ""
            username = it.getString("username", "") ?: ""
            password = it.getString("password", "") ?: ""
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_series_search, container, false)
    }

    /**
     * The order matters. Views are bound first because the theme, the styling, the labels, the
     * selectors and the keyboard all use them, and the catalogue load starts last.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Registered with the view lifecycle owner, so the callback is dropped together with the
        // view.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, CallbackTask2(this, 5))

        // The root view itself takes no focus, which leaves focus to the keys, selectors and
        // results.
        view.isFocusable = false
        view.isFocusableInTouchMode = false
        // Reacts only to Back on key release. Because of the && chain, the listener reports the
        // event as consumed exactly when handleBack returns true.
        view.setOnKeyListener { _, keyCode, event -> keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP && handleBack() }

        detailsContainer = view.findViewById(R.id.filmDetailsContainer)
        infoPanel = view.findViewById(R.id.filmInfoPanel)
        titleView = view.findViewById(R.id.filmTitle)
        ratingView = view.findViewById(R.id.filmRating)
        qualityView = view.findViewById(R.id.filmQuality)
        genreView = view.findViewById(R.id.filmGenre)
        releaseYearView = view.findViewById(R.id.filmReleaseYear)
        descriptionView = view.findViewById(R.id.filmDescription)
        wallpaperView = view.findViewById(R.id.filmWallpaper)
        actionButtonsContainer = view.findViewById(R.id.actionButtonsContainer)
        playButton = view.findViewById(R.id.btnAbspielen)
        favoriteButton = view.findViewById(R.id.btnFavoriten)
        trailerContainer = view.findViewById(R.id.trailerContainer)
        trailerPlayerView = view.findViewById(R.id.trailerPlayerView)
        // The trailer views never take focus, so D-pad moves in the details stay on the buttons.
        trailerContainer.isFocusable = false
        trailerContainer.isFocusableInTouchMode = false
        trailerPlayerView.isFocusable = false
        trailerPlayerView.isFocusableInTouchMode = false

        searchContainer = view.findViewById(R.id.searchUIContainer)
        searchBarContainer = view.findViewById(R.id.searchBarContainer)
        searchEditText = view.findViewById(R.id.searchEditText)
        filtersContainer = view.findViewById(R.id.filtersContainer)
        keyboardContainer = view.findViewById(R.id.keyboardContainer)
        keyboardGrid = view.findViewById(R.id.keyboardGrid)
        resultsList = view.findViewById(R.id.resultsRecyclerView)
        noResultsText = view.findViewById(R.id.noResultsText)
        loadingOverlay = view.findViewById(R.id.loadingOverlay)
        filmCountText = view.findViewById(R.id.filmCountText)
        itemPositionText = view.findViewById(R.id.itemPositionText)

        langSelector = view.findViewById(R.id.langSelector)
        genreSelector = view.findViewById(R.id.genreSelector)
        yearSelector = view.findViewById(R.id.yearSelector)
        ratingSelector = view.findViewById(R.id.ratingSelector)
        langPrevText = view.findViewById(R.id.langPrev)
        langCurrentText = view.findViewById(R.id.langCurrent)
        langNextText = view.findViewById(R.id.langNext)
        genrePrevText = view.findViewById(R.id.genrePrev)
        genreCurrentText = view.findViewById(R.id.genreCurrent)
        genreNextText = view.findViewById(R.id.genreNext)
        yearPrevText = view.findViewById(R.id.yearPrev)
        yearCurrentText = view.findViewById(R.id.yearCurrent)
        yearNextText = view.findViewById(R.id.yearNext)
        ratingPrevText = view.findViewById(R.id.ratingPrev)
        ratingCurrentText = view.findViewById(R.id.ratingCurrent)
        ratingNextText = view.findViewById(R.id.ratingNext)

        // Favoriten-Store
        favoritesStore = SeriesFavoritesStore.getInstance(requireContext())

        // The theme colour reaches the play button only when its background is a GradientDrawable;
        // any other background keeps its look. A failure is logged and setup goes on.
        try {
            val themeColor = ThemeManager.getThemeColor(requireContext())
            val resolvedColor = ContextCompat.getColor(requireContext(), themeColor)
            val bg = playButton.background
            if (bg is GradientDrawable) bg.setColor(resolvedColor)
        } catch (e: Exception) {
            Log.e("SeriesSearchFragment", "Error applying theme", e)
        }

        // Raised elevation draws these containers above siblings in the same parent that have
        // lower elevation.
        searchContainer.elevation = 50f
        filtersContainer.elevation = 50f
        keyboardContainer.elevation = 50f

        // When isTelevision() is true, clipping is turned off so children can draw beyond their
        // parents' bounds. Taps on the three areas call showSearch, which does nothing unless the
        // details are open.
        if (isTelevision()) {
            searchContainer.clipChildren = false
            searchContainer.clipToPadding = false
            filtersContainer.clipChildren = false
            filtersContainer.clipToPadding = false
            keyboardContainer.clipChildren = false
            keyboardContainer.clipToPadding = false

            filtersContainer.isClickable = true
            keyboardContainer.isClickable = true
            searchBarContainer.isClickable = true

            filtersContainer.setOnClickListener { showSearch() }
            keyboardContainer.setOnClickListener { showSearch() }
            searchBarContainer.setOnClickListener { showSearch() }
        }

        // Each change reported through favoritesStore.observeChanges calls refreshFavoriteLabel.
        // That method itself returns early when the view is gone or not yet started.
        viewLifecycleOwner.observeFavoriteChanges(
                favoritesStore::observeChanges,
                onChanged = { refreshFavoriteLabel() }
        )

        // When isTelevision() is true, the search and detail views are handed to FragmentNavigator
        // with a DimensionRange. The posted buildKeyboard runs after the direct build below, and
        // because buildKeyboard starts with removeAllViews, the second build replaces the first.
        if (isTelevision()) {
            val scaler = DimensionRange(11, requireContext(), this.view)
            FragmentNavigator.themeAndStyleForTv(scaler,
                FormViews(searchContainer, searchBarContainer, filtersContainer, keyboardContainer, resultsList,
                    langSelector, genreSelector, yearSelector, ratingSelector))
            if (isTelevision()) {
                val detailScaler = DimensionRange(11, requireContext(), this.view)
                FragmentNavigator.applyCardLayout(detailScaler,
                    DetailViews(detailsContainer,
                        infoPanel, wallpaperView, trailerContainer, titleView, ratingView, qualityView,
                        genreView, releaseYearView, descriptionView, actionButtonsContainer, playButton, favoriteButton))
            }
            this.view?.post { buildKeyboard() }
        }

        // Sprach-, Genre-, Jahr- und Rating-Selektoren initialisieren
        updateLanguageLabels()
        updateGenreLabels()
        updateYearLabels()
        updateRatingLabels()

        // For each selector, the first lambda steps back and the second steps forward.
        // setupSelector also makes a click step forward.
        langSelector.let { setupSelector(it, {
            cycleLanguage(-1)
        }, {
            cycleLanguage(1)
        })}

        genreSelector.let { setupSelector(it, {
            cycleGenre(-1)
        }, {
            cycleGenre(1)
        })}

        yearSelector.let { setupSelector(it, {
            cycleYear(-1)
        }, {
            cycleYear(1)
        })}

        ratingSelector.let { setupSelector(it, {
            cycleRating(-1)
        }, {
            cycleRating(1)
        })}

        initialFocusView = langSelector

        // Up and down chain the selectors in the order language, genre, year, rating. Up from
        // language stays on it, and down from rating moves into the keyboard grid.
        langSelector.nextFocusDownId = R.id.genreSelector
        langSelector.nextFocusUpId = R.id.langSelector

        genreSelector.nextFocusUpId = R.id.langSelector
        genreSelector.nextFocusDownId = R.id.yearSelector

        yearSelector.nextFocusUpId = R.id.genreSelector
        yearSelector.nextFocusDownId = R.id.ratingSelector

        ratingSelector.nextFocusUpId = R.id.yearSelector
        ratingSelector.nextFocusDownId = R.id.keyboardGrid

        // Building the keys right away gives focusFirstKey something to focus even when no rebuild
        // was posted above.
        buildKeyboard()

        // Ajout du bouton Retour
        if (isTelevision() && backButton == null) {
            // The extra back button is added only when backButton is still null and the root view
            // is a FrameLayout. Its click calls showSearch.
            val root = view as? FrameLayout
            if (root != null) {
                val ctx = requireContext()
                root.clipChildren = false
                root.clipToPadding = false
                val btn = Button(requireContext())
                btn.text = getString(R.string.back_to_list)

                // The text size starts at 3.3% of the available height in pixels, is divided by
                // scaledDensity (at least 1) and is clamped to 10 to 14 sp. For example, 800 px
                // with scaledDensity 2 gives 26.4 / 2 = 13.2 sp, while 1200 px gives 19.8, which
                // is capped to 14.
                val availHeight = AppHelper.getAvailableHeight(ctx, root)
                val density = ctx.resources.displayMetrics.scaledDensity.coerceAtLeast(1f)
                val baseSize = 0.033f.coerceIn(0f, 1f) * availHeight
                val scaledSize = (baseSize / density).coerceIn(10f, 14f)
                btn.setTextSize(TypedValue.COMPLEX_UNIT_SP, scaledSize)
                btn.setTextColor(Color.WHITE)
                btn.isAllCaps = true
                // A dp value becomes pixels by multiplying by the display density and truncating.
                // At density 2, the 16 dp padding is 32 px on each side.
                val paddingHorizontalPx = (16f * ctx.resources.displayMetrics.density).toInt()
                btn.setPadding(paddingHorizontalPx, 0, paddingHorizontalPx, 0)
                btn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_arrow_back, 0, 0, 0)
                btn.compoundDrawablePadding = (8f * ctx.resources.displayMetrics.density).toInt()
                // Zeroing both the TextView and the View minimum sizes lets the button shrink to
                // its text, icon and padding instead of minimums set by its style.
                btn.minWidth = 0
                btn.minHeight = 0
                btn.minimumWidth = 0
                btn.minimumHeight = 0
                btn.setBackgroundResource(R.drawable.minimal_button_primary)
                btn.setOnClickListener { showSearch() }

                // Bouton au premier plan
                btn.elevation = 250f
                backButton = btn

                // -2 is ViewGroup.LayoutParams.WRAP_CONTENT, so the width follows the content
                // while the height is fixed at 46 dp.
                val btnWidthHeight = -2
                val heightPx = (46f * ctx.resources.displayMetrics.density).toInt()
                val lpBtn = FrameLayout.LayoutParams(btnWidthHeight, heightPx).apply {
                    gravity = Gravity.END or Gravity.BOTTOM
                    marginEnd = (18f * ctx.resources.displayMetrics.density).toInt()
                    bottomMargin = (14f * ctx.resources.displayMetrics.density).toInt()
                }
                // The button is added last and brought to the front at once. The posted call
                // repeats bringChildToFront after views added to the root later, and it checks
                // isAdded because the fragment may be gone by then.
                root.addView(btn, lpBtn)
                root.bringChildToFront(btn)

                val rootView = view as? FrameLayout
                if (rootView != null) {
                    backButton?.let { button ->
                        rootView.post { if (isAdded) rootView.bringChildToFront(button) }
                    }
                }
            }
        }

        // Results scroll horizontally. Back on the list goes through the same handleBack path as
        // the root view.
        resultsList.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        resultsList.setOnKeyListener { _, keyCode, event -> keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP && handleBack() }
        // Posting delays the focus request until setup has finished. The task is queued after any
        // rebuild posted above, so it focuses the first key of the final grid, which is 1 in every
        // layout.
        view.postDelayed({
            focusFirstKey()
        }, 0)
        // The catalogue the search filters is loaded once the screen is built.
        viewLifecycleOwner.lifecycleScope.launch { SeriesSearchLoader2.run(this@SeriesSearchFragment) }
    }

    /**
     * Does nothing while the grid is empty, because getChildAt(0) then returns null.
     */
    private fun focusFirstKey() {
        val firstChild = keyboardGrid.getChildAt(0)
        firstChild?.requestFocus()
    }

    /**
     * Leaving the screen with the details open closes them through showSearch, which also releases
     * the trailer player. The isInitialized check covers a pause that comes before the view is
     * built.
     */
    override fun onPause() {
        super.onPause()
        if (::detailsContainer.isInitialized && detailsVisible) {
            showSearch()
        }
    }

    /**
     * Both jobs are cancelled before the views go. Hiding the trailer is wrapped in try/catch
     * because trailerContainer is lateinit and may never have been set.
     */
    override fun onDestroyView() {
        trailerJob?.cancel()
        trailerJob = null
        searchJob?.cancel()
        try {
            trailerContainer.visibility = View.GONE
        } catch (e: Exception) {
            Log.e("SeriesSearchFragment", "Error releasing trailer player", e)
        }
        super.onDestroyView()
    }

    /**
     * Rebuilds the whole keyboard into keyboardGrid for keyboardLanguage. It can run repeatedly
     * because it first removes all existing keys.
     */
    private fun buildKeyboard() {
        val keyRows = mapOf(
            "TR" to listOf(
                listOf("1","2","3","4","5","6","7","8","9","0"),
                listOf("Q","W","E","R","T","Y","U","I","O","P"),
                listOf("A","S","D","F","G","H","J","K","L","Ğ"),
                listOf("Z","X","C","V","B","N","M","Ş","İ","⌫"),
                listOf("🌐","Ö","Ç","Ü",".", "___","___","___","___","CLR")
            ),
            "DE" to listOf(
                listOf("1","2","3","4","5","6","7","8","9","0"),
                listOf("Q","W","E","R","T","Z","U","I","O","P"),
                listOf("A","S","D","F","G","H","J","K","L","Ö"),
                listOf("Y","X","C","V","B","N","M","Ä","Ü","⌫"),
                listOf("🌐","ß",".", "___","___","___","___","___","___","CLR")
            ),
            "EN" to listOf(
                listOf("1","2","3","4","5","6","7","8","9","0"),
                listOf("Q","W","E","R","T","Y","U","I","O","P"),
                listOf("A","S","D","F","G","H","J","K","L",""),
                listOf("Z","X","C","V","B","N","M","","","⌫"),
                listOf("🌐","." ,"___","___","___","___","___","___","___","CLR")
            )
        )
        // An unknown language falls back to the TR rows. If that lookup also fails, orEmpty yields
        // no rows.
        val keys = keyRows[keyboardLanguage] ?: keyRows["TR"].orEmpty()
        val maxCols = 10

        // The values depend on isTelevision(): a height of 34 rather than 28 and a span of 1
        // rather than 2. Both are passed on to IndexMath.createGridLayoutParams.
        val buttonHeightPx = if (isTelevision()) 34 else 28
        val buttonSpan = if (isTelevision()) 1 else 2

        keyboardGrid.removeAllViews()
        keyboardGrid.columnCount = maxCols
        keyboardGrid.rowCount = keys.size
        val columnSpan = 1

        val density = resources.displayMetrics.density
        // The spacing and text size values are computed only when isTelevision() is true.
        // Otherwise they stay null and the key text falls back to 14 sp.
        val scaler = if (isTelevision()) DimensionRange(11, requireContext(), view) else null

        // Buton mesafeleri (px)
        val bigH = scaler?.resolveContextDimension(0.044f, 20f, null)
        val bigV = scaler?.resolveViewDimension(0.075f, 20f, null)
        val smallH = scaler?.resolveContextDimension(0.0015f, 1f, null)

        // Buton yazı boyutu (sp)
        val textSizeSp = scaler?.resolveTextDimension(0.033f, 9f, 13f)

        // Nur das erste "___" wird als SPACE-Taste über alle "___"-Spalten gelegt
        fun createRow(rowIndex: Int, row: List<String>) {
            // Trace for the TR bottom row: the placeholders sit at indices 5 to 8, so targetIdx is
            // 5 and targetCount is 4. One SPACE key goes to column 5 spanning four columns, and
            // CLR lands in column 9. DE gives start 3 with span 6, and EN gives start 2 with span
            // 7.
            val targetIdx = row.indexOf("___").takeIf { it >= 0 } ?: -1
            val targetCount = row.count { it == "___" }

            // cIdx grows on every entry, skipped or not, so it always equals the entry's index in
            // the row. That keeps each real key in its column and makes the comparison with
            // targetIdx hold.
            var cIdx = 0
            val effectiveTargetIdx = targetIdx

            for (key in row) {
                // Empty strings are gaps used by the EN layout. They get no button, but their
                // column stays taken.
                if (key.isEmpty()) {
                    cIdx++
                    continue
                }
                val isTarget = key == "___" && cIdx == effectiveTargetIdx
                if (key == "___" && !isTarget) {
                    cIdx++
                    continue
                }
                // SPACE is only the label. The click handler still passes the raw placeholder,
                // which onKeyPressed treats the same as SPACE.
                val displayKey = if (key == "___") "SPACE" else key

                val totalRow = if (isTarget) targetCount else columnSpan

                val button = IndexMath.createStyledButton(requireContext(), displayKey, textSizeSp ?: 14f, density)

                button.setOnClickListener { onKeyPressed(key) }

                // DpadKeyListener receives the row contents, the row and column indices and the
                // span, the same values this loop used to place the key.
                button.setOnKeyListener(DpadKeyListener(this, key, cIdx, row, rowIndex, totalRow, 1))

                // The tag records grid row and column, for example key_4_9 for CLR in the bottom
                // row.
                button.tag = "key_${rowIndex}_$cIdx"

                button.setOnFocusChangeListener(FocusHighlightListener2(button, this, density, 1))

                val gridParams = IndexMath.createGridLayoutParams(rowIndex, cIdx, totalRow,
                    buttonHeightPx, buttonSpan, density, bigH, bigV, smallH)
                keyboardGrid.addView(button, gridParams)
                cIdx++
            }
        }
        for (i in keys.indices) createRow(i, keys[i])
    }

    /**
     * Every branch ends in restartSearch, so the results follow each key press. Letter keys append
     * their label exactly as shown, in upper case.
     */
    fun onKeyPressed(key: String) {
        when (key) {
            "___", "SPACE" -> {
                searchEditText.append(" ")
                restartSearch()
            }
            "⌫" -> {
                // Drops the last char and moves the cursor to the end of the shortened text. An
                // empty field only restarts the search.
                val text = searchEditText.text
                if (text.isNotEmpty()) {
                    searchEditText.setText(text.subSequence(0, text.length - 1).toString())
                    searchEditText.setSelection(searchEditText.text.length)
                }
                restartSearch()
            }
            "CLR" -> {
                searchEditText.setText("")
                restartSearch()
            }
            "🌐" -> {
                // The rebuild removes the focused key, so focus is given to the first key of the
                // new layout once the grid has processed the change.
                keyboardLanguage = when (keyboardLanguage) {
                    "TR" -> "DE"
                    "DE" -> "EN"
                    else -> "TR"
                }
                buildKeyboard()
                keyboardGrid.post { focusFirstKey() }
                restartSearch()
            }
            else -> {
                searchEditText.append(key)
                restartSearch()
            }
        }
    }

    /**
     * The index wraps both ways: with 5 items, a step of -1 from 0 gives (0 - 1 + 5) % 5 = 4, and
     * +1 from 4 gives 0. The list must not be empty, since % by zero throws ArithmeticException.
     */
    fun cycleLanguage(step: Int) {
        val size = getLanguageItems().size
        langIndex = (langIndex + step + size) % size
        languageCode = getLanguageItems()[langIndex].code
        updateLanguageLabels()
        restartSearch()
    }

    /**
     * Uses the same wrap for the neighbour labels, so at index 0 the previous label is the last
     * item.
     */
    private fun updateLanguageLabels() {
        val size = getLanguageItems().size
        val prevIndex = (langIndex - 1 + size) % size
        val nextIndex = (langIndex + 1) % size
        langPrevText.text = getLanguageItems()[prevIndex].display
        langCurrentText.text = getLanguageItems()[langIndex].display
        langNextText.text = getLanguageItems()[nextIndex].display
    }

    /**
     * Index 0 always filters as ALL, whatever text the first genre entry holds.
     */
    fun cycleGenre(step: Int) {
        val size = getGenreItems().size
        genreIndex = (genreIndex + step + size) % size
        genreFilter = if (genreIndex == 0) "ALL" else getGenreItems()[genreIndex]
        updateGenreLabels()
        restartSearch()
    }

    private fun updateGenreLabels() {
        val size = getGenreItems().size
        val prevIndex = (genreIndex - 1 + size) % size
        val nextIndex = (genreIndex + 1) % size
        genrePrevText.text = getGenreItems()[prevIndex]
        genreCurrentText.text = getGenreItems()[genreIndex]
        genreNextText.text = getGenreItems()[nextIndex]
    }

    /**
     * The chosen entry is used as the filter text directly, ALL included.
     */
    fun cycleYear(step: Int) {
        val size = yearOptions.size
        yearIndex = (yearIndex + step + size) % size
        yearFilter = yearOptions[yearIndex]
        updateYearLabels()
        restartSearch()
    }

    /**
     * Cancels running trailer work and starts playTrailer in the current view's lifecycle scope.
     * viewLifecycleOwnerLiveData is read because viewLifecycleOwner throws when no view exists.
     * With no view, or when the fragment is detached, the old job is still cancelled but nothing
     * new starts.
     */
    fun restartTrailer() {
        trailerJob?.cancel()
        val rootView = view
        if (rootView != null && isAdded) {
            val lifecycleOwner = viewLifecycleOwnerLiveData.value
            if (lifecycleOwner != null) {
                trailerJob = lifecycleOwner.lifecycleScope.launch { playTrailer(rootView, lifecycleOwner) }
            }
        }
    }

    /**
     * Only the current label shows index 0 as the localised R.string.all text; the neighbour
     * labels show the option text itself.
     */
    private fun updateYearLabels() {
        val size = yearOptions.size
        val prevIndex = (yearIndex - 1 + size) % size
        val nextIndex = (yearIndex + 1) % size
        yearPrevText.text = yearOptions[prevIndex]
        yearCurrentText.text = if (yearIndex == 0) getString(R.string.all) else yearOptions[yearIndex]
        yearNextText.text = yearOptions[nextIndex]
    }

    /**
     * minRating comes from RatingScale.valueAt at the new index, while the labels read
     * ratingOptions at the same index.
     */
    fun cycleRating(step: Int) {
        val size = ratingOptions.size
        ratingIndex = (ratingIndex + step + size) % size
        minRating = RatingScale.valueAt(ratingIndex)
        updateRatingLabels()
        restartSearch()
    }

    /**
     * Any slot that lands on index 0 shows the localised "all" text. Other slots show a star, the
     * option and a plus, for example ⭐ 7+ for an option printed as 7.
     */
    private fun updateRatingLabels() {
        val size = ratingOptions.size
        val prevIndex = (ratingIndex - 1 + size) % size
        val nextIndex = (ratingIndex + 1) % size
        ratingPrevText.text = if (prevIndex == 0) getString(R.string.all) else "⭐ ${ratingOptions[prevIndex]}+"
        ratingCurrentText.text = if (ratingIndex == 0) getString(R.string.all) else "⭐ ${ratingOptions[ratingIndex]}+"
        ratingNextText.text = if (nextIndex == 0) getString(R.string.all) else "⭐ ${ratingOptions[nextIndex]}+"
    }

    /**
     * Returns false before the view exists, so the key event is not consumed. When isTelevision()
     * is true, consumeBackPress handles Back and returns true. Otherwise the order is: close open
     * details and refocus the keyboard, then reveal a hidden search container, and only then leave
     * the screen.
     */
    private fun handleBack(): Boolean {
        if (!::searchContainer.isInitialized) return false
        val handledByTv = consumeBackPress()
        if (handledByTv) return true
        if (detailsVisible) {
            showSearch()
            showSearchContainer()
            if (::keyboardGrid.isInitialized) keyboardGrid.requestFocus()
            return true
        }
        if (!isTelevision()) {
            if (searchContainer.visibility != View.VISIBLE) {
                showSearchContainer()
                if (::keyboardGrid.isInitialized) keyboardGrid.requestFocus()
                return true
            }
        }
        exitToSeries()
        return true
    }

    /**
     * When isTelevision() is true, Back on the visible search with no details leaves the screen,
     * and any other state returns to the results; both count as handled. When it is false, the
     * method declines so that handleBack's own steps run.
     */
    fun consumeBackPress(): Boolean {
        if (!isTelevision()) return false
        if (!detailsVisible && searchContainer.visibility == View.VISIBLE) {
            exitToSeries()
            return true
        }
        returnToResults()
        return true
    }

    // Liefert true auf Geräten, die nicht als TV erkannt werden
    fun isTelevision(): Boolean {
        val context = requireContext()
        // The detection result is cached in AppHelper.cachedIsTelevision, so it runs once per process.
        val isTv = AppHelper.cachedIsTelevision ?: run {
            val packageManager = context.packageManager
            // The device counts as detected when the UI mode type is television or when the
            // package manager reports any of the three television or leanback features.
            val detected = (context.resources.configuration.uiMode and Configuration.UI_MODE_TYPE_MASK) == Configuration.UI_MODE_TYPE_TELEVISION ||
                packageManager.hasSystemFeature("android.hardware.type.television") ||
                packageManager.hasSystemFeature("android.software.leanback") ||
                packageManager.hasSystemFeature("android.software.leanback_only")
            AppHelper.cachedIsTelevision = detected
            detected
        }
        return !isTv
    }

    /**
     * Closes open details through showSearch, or otherwise shows the search container. It sets
     * focusTarget to 2 for later showSearch calls and posts showSearchContainer once more on the
     * container.
     */
    fun returnToResults() {
        if (detailsVisible) {
            showSearch()
        } else {
            showSearchContainer()
        }
        focusTarget = 2
        searchContainer.post {
            showSearchContainer()
        }
    }

    /**
     * The selector is focusable and clickable, and a click counts as a step forward. Focus is
     * mirrored into the selected state so the selector's drawables can react to it.
     */
    private fun setupSelector(
        selector: FrameLayout,
        onLeft: () -> Unit,
        onRight: () -> Unit
    ) {
        selector.isFocusable = true
        selector.isFocusableInTouchMode = true
        selector.isClickable = true

        selector.setOnKeyListener(RemoteKeyListener(onLeft, onRight, this, 1))

        selector.setOnClickListener { onRight() }

        selector.setOnFocusChangeListener { v, hasFocus -> v.isSelected = hasFocus }
    }

    /**
     * Only the newest search is kept: the previous job is cancelled and stops at its next
     * suspension point, then a new runSearch starts. It runs in the fragment's lifecycleScope, not
     * the view's.
     */
    private fun restartSearch() {
        searchJob?.cancel()
        searchJob = lifecycleScope.launch { runSearch() }
    }

    /**
     * Returns early unless the fragment is added, has a view and that view's lifecycle is at least
     * STARTED.
     */
    fun refreshFavoriteLabel() {
        if (!isAdded || view == null) return
        if (!viewLifecycleOwner.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) return
        
        // RecyclerView throws IllegalStateException when notified during layout computation, so
        // the call is posted again in that case.
        if (resultsList.isComputingLayout) {
            resultsList.post { refreshFavoriteLabel() }
            return
        }
        
        val filmId = selectedFilm
        
        if (filmId != null) {
            val fav = favoritesStore.contains(filmId.seriesId)
            favoriteButton.text = if (fav) getString(R.string.remove_from_favorites) else getString(R.string.to_favorites)
        }
        // Every item gets the PAYLOAD_FAVORITE payload, which an adapter can use for a partial
        // rebind. An empty adapter gets a range of 0.
        resultsList.adapter?.notifyItemRangeChanged(0, resultsList.adapter?.itemCount ?: 0, "PAYLOAD_FAVORITE")
    }

    /**
     * Folds text for matching: it lower-cases with Locale.ROOT, drops dots, hyphens, colons and
     * ASCII apostrophes, and maps the listed letters to plain ones (ß becomes a single s).
     * Locale.ROOT turns İ into i plus a combining dot, which the last replace folds to i. Example:
     * Çay-Saati' becomes caysaati.
     */
    fun normalizeForSearch(value: String): String = value.lowercase(Locale.ROOT)
        .replace(".", "")
        .replace("-", "")
        .replace(":", "")
        .replace("'", "")
        .replace("ş", "s")
        .replace("ß", "s")
        .replace("ğ", "g")
        .replace("ö", "o")
        .replace("ü", "u")
        .replace("ç", "c")
        .replace("ä", "a")
        .replace("é", "e")
        .replace("İ", "i")
        .replace("ı", "i")
        .replace("i\u0307", "i")

    /**
     * Works with no player, since the safe call then skips release. The try/catch covers views
     * that were never set, and the poster is shown again in place of the hidden trailer.
     */
    fun stopTrailer() {
        trailerPlayer?.release()
        trailerPlayer = null
        try {
            trailerContainer.visibility = View.GONE
            wallpaperView.visibility = View.VISIBLE   // afiş tekrar görünür
        } catch (e: Exception) {
            Log.e("SeriesSearchFragment", "Error stopping trailer", e)
        }
    }

    fun showSearchContainer() { searchContainer.visibility = View.VISIBLE }

    /**
     * Does nothing unless the details are open, so the tap listeners can call it in any state. It
     * releases the trailer, clears the selected series, swaps the panels and moves focus according
     * to focusTarget.
     */
    fun showSearch() {
        if (!detailsVisible) return
        stopTrailer()
        detailsVisible = false
        selectedFilm = null

        detailsContainer.visibility = View.GONE
        actionButtonsContainer.visibility = View.GONE
        searchContainer.visibility = View.VISIBLE
        if (isTelevision()) {
            if (isTelevision()) {
                val rootView = view
                if (rootView != null) {
                    rootView.post(DispatchTask(this, rootView, DimensionRange.resolveViewDimensionDefault(DimensionRange(11, requireContext(), rootView), 0.012f, 3f, 4) + searchContainer.bottom, 12))
                }
            }
        }
        when (focusTarget) {
            0 -> langSelector.requestFocus()
            // With focusButton null, focus falls back to the first keyboard key, if one exists.
            1 -> focusButton?.requestFocus() ?: keyboardGrid.getChildAt(0)?.requestFocus()
            2 -> resultsList.requestFocus()
        }
    }

    /**
     * activity and parentFragmentManager are read before popping, because parentFragmentManager
     * throws IllegalStateException once the fragment is no longer attached to a manager. A pop
     * that throws, for example after state has been saved, counts as not popped.
     */
    fun exitToSeries() {
        val activity = activity
        val fm = parentFragmentManager
        val popped = try {
            fm.popBackStackImmediate("series_search", FragmentManager.POP_BACK_STACK_INCLUSIVE)
        } catch (e: IllegalStateException) {
            Log.w("SeriesSearchFragment", "exitToSeries: popBackStackImmediate failed, restoring series manually", e)
            false
        }

        val modernSeriesFragment = fm.findFragmentByTag("modern_series") as? ModernSeriesFragment
        if (modernSeriesFragment != null && modernSeriesFragment.isHidden) {
            try {
                fm.beginTransaction()
                    .setReorderingAllowed(true)
                    .show(modernSeriesFragment)
                    .commitAllowingStateLoss()
                // Runs the show transaction at once, so the series fragment is visible before the
                // container view is made visible.
                fm.executePendingTransactions()
            } catch (e: IllegalStateException) {
                Log.w("SeriesSearchFragment", "exitToSeries: failed to show series fragment", e)
            }
        }

        activity?.findViewById<View>(R.id.fragment_container)?.visibility = View.VISIBLE

        // When the pop did not remove this fragment and it is still added, it removes itself
        // instead.
        if (!popped && isAdded) {
            fm.beginTransaction()
                .setReorderingAllowed(true)
                .remove(this)
                .commitAllowingStateLoss()
        }
    }

    /** The catalogue's series that pass the query and the four filters (ItemFilterCoroutine), sorted. */
    @Suppress("UNCHECKED_CAST")
    suspend fun filterItems(query: String, language: String, genre: String, year: String, rating: Double): List<Series> =
        coroutineScope { (ItemFilterCoroutine(this@SeriesSearchFragment, query, language, genre, year, rating, null) as suspend CoroutineScope.() -> List<Series>).invoke(this) }

    /** Shows filterList in the result row, or the no-results text; a stale view is left alone. */
    fun applySearchResults(rootView: View, failLog: Any?, query: String) {
        // A search that started for an earlier view of this fragment finds a different view here
        // and stops. The adapter is created with the first results and only updated afterwards.
        if (view !== rootView || !isAdded) return
        val adapter = resultsList.adapter as? SeriesAdapter
        if (adapter == null) resultsList.adapter = SeriesAdapter(this, filterList) { showDetails(it) } else adapter.updateItems(filterList)
        noResultsText.visibility = if (filterList.isEmpty()) View.VISIBLE else View.GONE
        filmCountText.text = filterList.size.toString()
    }

    /** The search over the loaded catalogue with the current query and filters. */
    suspend fun runSearch() {
        val rootView = view ?: return
        filterSearchResults(rootView, null)
    }

    /** The details of [series] in place of the search: text, backdrop, play and favourite, then its trailer. */
    fun showDetails(series: Series) {
        // focusTarget 2 makes a later showSearch return focus to the result row. The backdrop
        // prefers the first backdropPath entry, then cover. If normalizeImageUrl yields null,
        // nothing is loaded and the wallpaper keeps its current image.
        if (!isAdded) return
        selectedFilm = series
        detailsVisible = true
        focusTarget = 2
        searchContainer.visibility = View.GONE
        detailsContainer.visibility = View.VISIBLE
        actionButtonsContainer.visibility = View.VISIBLE
        titleView.text = ModernVodFragment.cleanTitle(series.name.orEmpty())
        ratingView.text = series.rating.orEmpty()
        genreView.text = series.genre.orEmpty()
        releaseYearView.text = series.releaseDate.orEmpty()
        descriptionView.text = series.plot.orEmpty()
        val backdrop = (series.backdropPath?.firstOrNull() as String?) ?: series.cover
        ModernVodFragment.normalizeImageUrl(backdrop)?.let { Glide.with(this).load(it).centerCrop().into(wallpaperView) }
        // Both buttons use SeriesClickListener with the same series and differ only in the last
        // argument.
        playButton.setOnClickListener(SeriesClickListener(this, series, 0))
        favoriteButton.setOnClickListener(SeriesClickListener(this, series, 1))
        refreshFavoriteLabel()
        playButton.requestFocus()
        // Any earlier trailer job is cancelled before the delayedRefresh job is launched in the
        // view lifecycle scope and stored in trailerJob.
        trailerJob?.cancel()
        trailerJob = viewLifecycleOwner.lifecycleScope.launch { delayedRefresh() }
    }

    /** Plays the shown series' trailer in the details, muted behind nothing; no trailer leaves the backdrop. */
    suspend fun playTrailer(rootView: View, owner: LifecycleOwner) {
        // The trailer key is loaded on the IO dispatcher. A missing key or a null URL returns
        // early and leaves the backdrop in place.
        val series = selectedFilm ?: return
        val context = context?.applicationContext ?: return
        val key = withContext(Dispatchers.IO) { SeriesTrailerLoader(series, context).load(this) } ?: return
        val url = AppHelper.checkStreamUrl(NativeUtils.constructTrailerUrl(key)) ?: return
        // After the wait, the method checks again that the view, the series and the open details
        // are unchanged and that the view is at least STARTED, because the user may have left in
        // the meantime.
        if (view !== rootView || selectedFilm !== series || !detailsVisible || !owner.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) return
        // Any older player is released before the new one is built, bound to trailerPlayerView and
        // started.
        trailerPlayer?.release()
        val player = ExoPlayer.Builder(requireContext()).build()
        trailerPlayer = player
        trailerPlayerView.player = player
        player.setMediaItem(MediaItem.fromUri(url))
        player.prepare()
        player.play()
        trailerContainer.visibility = View.VISIBLE
        wallpaperView.visibility = View.GONE
    }

    /** The catalogue is in (SeriesSearchLoader2): the loading overlay goes and the search runs over it. */
    fun applySeriesResults() {
        if (!isAdded || view == null) return
        loadingOverlay.visibility = View.GONE
        restartSearch()
    }

    /** The catalogue could not be loaded: the overlay goes and the empty text says so. */
    fun showLoadError() {
        if (!isAdded || view == null) return
        loadingOverlay.visibility = View.GONE
        noResultsText.text = getString(R.string.series_categories_load_failed)
        noResultsText.visibility = View.VISIBLE
    }
}
