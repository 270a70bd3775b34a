package app.core

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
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
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.renmerix.mooda.tv.R
import java.util.Calendar
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The film search screen, opened from the VOD screen with the panel's server and credentials as
 * arguments: an on-screen keyboard and four filter selectors (language, genre, year, rating) over
 * a horizontal results list. Focusing a result shows its details (VodUiUpdater) above the list;
 * the details offer play and favourite. Back closes the details, then leaves to the VOD screen.
 */
class ModernSearchFragment : Fragment() {
    @JvmField var serverUrl: String = ""
    @JvmField var username: String = ""
    @JvmField var password: String = ""

    lateinit var searchContainer: LinearLayout
    lateinit var searchEditText: EditText
    lateinit var keyboardGrid: GridLayout
    lateinit var langSelector: FrameLayout
    lateinit var resultsRecycler: RecyclerView
    lateinit var noResultsText: TextView
    lateinit var filmCountText: TextView
    lateinit var loadingOverlay: FrameLayout
    lateinit var detailsContainer: LinearLayout
    lateinit var titleView: TextView
    lateinit var ratingView: TextView
    lateinit var qualityView: TextView
    lateinit var genreView: TextView
    lateinit var releaseYearView: TextView
    lateinit var descriptionView: TextView
    lateinit var positionText: TextView
    lateinit var wallpaperView: ImageView
    lateinit var trailerContainer: FrameLayout
    lateinit var actionButtons: LinearLayout
    lateinit var playButton: Button
    private lateinit var favoriteButton: Button
    private val selectorTexts = arrayOfNulls<TextView>(4)
    @JvmField var backButton: View? = null

    /** The last focused selector (else langSelector) and key button, for returning focus. */
    @JvmField var firstFocusView: View? = null
    @JvmField var cachedButton: Button? = null

    /** Where focus goes back to (StringUtils.focusKind): 1 selectors, 2 keyboard, 3 results. */
    @JvmField var pendingFocus = 2
    @JvmField var viewActive = false
    /** True while a film's details are shown. */
    @JvmField var detailsVisible = false
    /** On phones: details were opened, so Back first closes them. */
    @JvmField var hasPendingShow = false
    @JvmField var refreshPending = false

    @JvmField var baseList: List<Film> = emptyList()
    @JvmField var filmList: List<Film> = emptyList()
    @JvmField var detailsBinding: FilmPosterAdapter? = null
    @JvmField var currentFilm: Film? = null
    @JvmField var pendingFilm: Film? = null
    @JvmField var favorites: FavoritesManager? = null

    /** Empty means no filter; ratingValue 0.0 means any rating. */
    @JvmField var languageCode: String = ""
    @JvmField var genreFilter: String = ""
    @JvmField var yearFilter: String = ""
    @JvmField var ratingValue: Double = 0.0
    private var keyboardLanguage = "TR"

    @JvmField val postHandler = Handler(Looper.getMainLooper())
    /** The delayed details of the focused result (ViewAction kind 26). */
    @JvmField var actionHandler: Runnable? = null
    @JvmField var refreshJob: Job? = null
    private var filterJob: Job? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            serverUrl = it.getString("server", "") ?: ""
            username = it.getString("username", "") ?: ""
            password = it.getString("password", "") ?: ""
        }
        favorites = FavoritesManager(requireContext().applicationContext)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_modern_search, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewActive = true
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, CallbackTask2(this, 2))
        searchContainer = view.findViewById(R.id.searchUIContainer)
        searchEditText = view.findViewById(R.id.searchEditText)
        keyboardGrid = view.findViewById(R.id.keyboardGrid)
        langSelector = view.findViewById(R.id.langSelector)
        resultsRecycler = view.findViewById(R.id.resultsRecyclerView)
        noResultsText = view.findViewById(R.id.noResultsText)
        filmCountText = view.findViewById(R.id.filmCountText)
        loadingOverlay = view.findViewById(R.id.loadingOverlay)
        detailsContainer = view.findViewById(R.id.filmDetailsContainer)
        titleView = view.findViewById(R.id.filmTitle)
        ratingView = view.findViewById(R.id.filmRating)
        qualityView = view.findViewById(R.id.filmQuality)
        genreView = view.findViewById(R.id.filmGenre)
        releaseYearView = view.findViewById(R.id.filmReleaseYear)
        descriptionView = view.findViewById(R.id.filmDescription)
        positionText = view.findViewById(R.id.itemPositionText)
        wallpaperView = view.findViewById(R.id.filmWallpaper)
        trailerContainer = view.findViewById(R.id.trailerContainer)
        actionButtons = view.findViewById(R.id.actionButtonsContainer)
        playButton = view.findViewById(R.id.btnAbspielen)
        favoriteButton = view.findViewById(R.id.btnFavoriten)

        view.setOnKeyListener(KeyHandler(this, 2))
        searchEditText.setOnKeyListener(KeyHandler(this, 0))
        playButton.setOnClickListener(SearchResultClickListener(this, 4))
        favoriteButton.setOnClickListener(SearchResultClickListener(this, 5))
        playButton.setOnKeyListener(KeyHandler(this, 4))
        favoriteButton.setOnKeyListener(KeyHandler(this, 5))
        resultsRecycler.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        resultsRecycler.setOnKeyListener(KeyHandler(this, 3))
        resultsRecycler.addOnScrollListener(RecyclerScrollDispatcher(this, 2))

        val selectors = intArrayOf(R.id.langSelector, R.id.genreSelector, R.id.yearSelector, R.id.ratingSelector)
        val texts = intArrayOf(R.id.langCurrent, R.id.genreCurrent, R.id.yearCurrent, R.id.ratingCurrent)
        for (i in 0 until 4) {
            val selector = view.findViewById<FrameLayout>(selectors[i])
            selectorTexts[i] = view.findViewById(texts[i])
            selector.setOnFocusChangeListener(FocusScaleListener(this, 0))
            // Centre or right steps the filter forward, left back
            selector.setOnClickListener { cycleFilter(i, 1) }
            selector.setOnKeyListener { _, keyCode, event ->
                if (event.action != android.view.KeyEvent.ACTION_DOWN) false
                else when (keyCode) {
                    android.view.KeyEvent.KEYCODE_DPAD_LEFT -> { cycleFilter(i, -1); true }
                    android.view.KeyEvent.KEYCODE_DPAD_RIGHT -> { cycleFilter(i, 1); true }
                    else -> false
                }
            }
        }
        updateFilterLabels()
        buildKeyboard()
        updateFavoriteButton()
        // Loads the films, then gives the keyboard focus
        view.post(FocusRunnable(this, 2))
        view.post(FocusRunnable(this, 3))
    }

    override fun onDestroyView() {
        viewActive = false
        actionHandler?.let { postHandler.removeCallbacks(it) }
        actionHandler = null
        refreshJob?.cancel()
        filterJob?.cancel()
        detailsBinding = null
        super.onDestroyView()
    }

    fun isPhoneLayout(): Boolean = AppHelper.isPhoneMode(requireContext())

    fun getAccentColor(): Int = AppHelper.getAccentColor(requireContext())

    private fun buildKeyboard() {
        val rows = when (keyboardLanguage) {
            "DE" -> listOf("1234567890", "QWERTZUIOP", "ASDFGHJKLÖ", "YXCVBNMÄÜ⌫")
            "EN" -> listOf("1234567890", "QWERTYUIOP", "ASDFGHJKL.", "ZXCVBNM-'⌫")
            else -> listOf("1234567890", "QWERTYUIOP", "ASDFGHJKLĞ", "ZXCVBNMŞİ⌫")
        }.map { row -> row.map { it.toString() } } + listOf(listOf("🌐", "Ö", "Ç", "Ü", "___", "___", "___", "___", "___", "CLR"))
        val density = resources.displayMetrics.density
        keyboardGrid.removeAllViews()
        keyboardGrid.columnCount = 10
        keyboardGrid.rowCount = rows.size
        for ((rowIndex, row) in rows.withIndex()) {
            // The first "___" is one SPACE key over all the "___" columns
            val spaceSpan = row.count { it == "___" }
            for ((column, key) in row.withIndex()) {
                if (key == "___" && column != row.indexOf("___")) continue
                val button = IndexMath.createStyledButton(requireContext(), if (key == "___") "SPACE" else key, 14f, density)
                button.tag = "key_${rowIndex}_$column"
                button.setOnClickListener(ClickHandler(12, this, key))
                button.setOnKeyListener(DpadKeyListener(this, key, column, row, rowIndex, if (key == "___") spaceSpan else 1, 0))
                button.onFocusChangeListener = FocusHighlightListener2(button, this, density, 0)
                keyboardGrid.addView(button, IndexMath.createGridLayoutParams(rowIndex, column, if (key == "___") spaceSpan else 1, 34, 1, density, null, null, null))
            }
        }
        keyboardGrid.setOnKeyListener(KeyHandler(this, 6))
    }

    fun onKeyPressed(key: String) {
        when (key) {
            "___", "SPACE" -> searchEditText.append(" ")
            "⌫" -> {
                val text = searchEditText.text
                if (text.isNotEmpty()) searchEditText.setText(text.subSequence(0, text.length - 1))
            }
            "CLR" -> searchEditText.setText("")
            "🌐" -> {
                // The keyboard cycles TR, DE, EN
                keyboardLanguage = when (keyboardLanguage) { "TR" -> "DE"; "DE" -> "EN"; else -> "TR" }
                buildKeyboard()
                keyboardGrid.post(FocusRunnable(this, 9))
                return
            }
            else -> searchEditText.append(key)
        }
        launchFilterJob()
    }

    /** Steps filter [index] (language, genre, year, rating) by [step] and searches again. */
    private fun cycleFilter(index: Int, step: Int) {
        fun <T> next(options: List<T>, current: T): T {
            val i = options.indexOf(current).coerceAtLeast(0)
            return options[(i + step + options.size) % options.size]
        }
        when (index) {
            0 -> languageCode = next(listOf("", "TR", "DE", "OTHER"), languageCode)
            1 -> genreFilter = next(listOf("") + baseList.mapNotNull { it.genre?.split(',')?.first()?.trim() }.filter { it.isNotEmpty() }.distinct().sorted(), genreFilter)
            2 -> yearFilter = next(listOf("") + (Calendar.getInstance().get(Calendar.YEAR) downTo 1990).map { it.toString() }, yearFilter)
            else -> ratingValue = next(listOf(0.0, 5.0, 6.0, 7.0, 8.0), ratingValue)
        }
        updateFilterLabels()
        launchFilterJob()
    }

    private fun updateFilterLabels() {
        val all = getString(R.string.all)
        selectorTexts[0]?.text = if (languageCode == "OTHER") getString(R.string.keyboard_other) else languageCode.ifEmpty { all }
        selectorTexts[1]?.text = genreFilter.ifEmpty { all }
        selectorTexts[2]?.text = yearFilter.ifEmpty { all }
        selectorTexts[3]?.text = if (ratingValue > 0.0) "⭐ ${ratingValue.toInt()}+" else all
    }

    /** Filters baseList by the query and filters again; the newest call wins. */
    fun launchFilterJob() {
        val owner = viewLifecycleOwnerLiveData.value ?: return
        filterJob?.cancel()
        filterJob = owner.lifecycleScope.launch {
            val query = searchEditText.text.toString().trim().lowercase()
            CategoryUpdateJob(this@ModernSearchFragment, owner, filterAndRankFilmFeed(baseList, query), null).invokeSuspend(Unit)
        }
    }

    /**
     * The films of [films] that pass [query] and the four filters, newest added first
     * (SubtitleFilter), worked out off the main thread. An empty filter stands for "ALL".
     */
    @Suppress("UNCHECKED_CAST")
    suspend fun filterAndRankFilmFeed(films: List<Film>, query: String): List<Film> = withContext(
        Dispatchers.Default,
        SubtitleFilter(films, query, this, foldSearchText(query), languageCode.ifEmpty { "ALL" }, genreFilter.ifEmpty { "ALL" },
            yearFilter.ifEmpty { "ALL" }, yearFilter.toIntOrNull() ?: 0, ratingValue, null) as suspend CoroutineScope.() -> List<Film>,
    )

    /**
     * Lowercases and folds Turkish and German letters and drops punctuation, so "Çilek-Şeker: İz"
     * matches "cilekseker iz".
     */
    fun foldSearchText(value: String?): String = value.orEmpty().lowercase(Locale.ROOT)
        .replace(".", "").replace("-", "").replace(":", "").replace("'", "")
        .replace("ş", "s").replace("ß", "s").replace("ğ", "g").replace("ö", "o").replace("ü", "u")
        .replace("ç", "c").replace("ä", "a").replace("é", "e").replace("ı", "i").replace("i\u0307", "i")

    fun showDetails(film: Film) {
        VodUiUpdater(this, 0).invoke(film, filmList.indexOf(film).coerceAtLeast(0))
        actionButtons.visibility = View.VISIBLE
    }

    fun hideDetails() {
        actionHandler?.let { postHandler.removeCallbacks(it) }
        actionHandler = null
        refreshJob?.cancel()
        detailsVisible = false
        hasPendingShow = false
        currentFilm = null
        detailsContainer.visibility = View.GONE
        actionButtons.visibility = View.GONE
        trailerContainer.visibility = View.GONE
    }

    fun showSearchContainer() {
        searchContainer.visibility = View.VISIBLE
        searchContainer.alpha = 1f
    }

    /** While details are shown the search panel fades out, leaving the results under them. */
    fun fadeOutSearchPanel() {
        if (searchContainer.visibility != View.VISIBLE) return
        searchContainer.animate().alpha(0f).setDuration(150L).withEndAction(FocusRunnable(this, 8)).start()
    }

    fun focusKeyboard() {
        showSearchContainer()
        pendingFocus = 2
        (cachedButton ?: keyboardGrid.getChildAt(0))?.requestFocus()
    }

    /** Back with details open: closes them. Returns false when there was nothing to close. */
    fun closeSearchPanel(): Boolean {
        if (!detailsVisible) return false
        hideDetails()
        showSearchContainer()
        keyboardGrid.requestFocus()
        return true
    }

    /** Back on phones: closes shown details first, else leaves. */
    fun handlePhoneBack() {
        if (hasPendingShow || detailsVisible) resetSearch() else exitToVod()
    }

    /** Closes the details and returns to the keyboard, keeping the query and results. */
    fun resetSearch() {
        hideDetails()
        focusKeyboard()
    }

    /** The back press handler's first step; the phone layout handles Back itself. */
    fun consumeBackPress(): Boolean {
        if (!isPhoneLayout()) return false
        handlePhoneBack()
        return true
    }

    /** Shows the film's position in the results ("3 / 12"). */
    fun updateItemPosition() {
        val adapter = detailsBinding ?: return
        val selected = adapter.selectedPosition
        positionText.text = if (selected < 0 || filmList.isEmpty()) "" else "${selected + 1} / ${filmList.size}"
    }

    fun updateFavoriteButton() {
        val film = currentFilm
        val favorite = film != null && favorites?.containsCategory(film.streamId) == true
        favoriteButton.text = getString(if (favorite) R.string.remove_from_favorites else R.string.to_favorites)
        refreshPending = false
    }

    /** Leaves search: the back stack entry that opened it shows the VOD screen again. */
    fun exitToVod() {
        val fm = parentFragmentManager
        try {
            if (fm.backStackEntryCount > 0) {
                fm.popBackStack()
                return
            }
        } catch (e: IllegalStateException) {
            Log.w("ModernSearchFragment", "exitToVod: back stack not available", e)
        }
        if (isAdded) fm.beginTransaction().remove(this).commitAllowingStateLoss()
    }

    companion object {
        /** The rating's number ("7.4/10" gives "7.4"). */
        @JvmStatic
        fun extractDigits(text: String): String = Regex("\\d+([.,]\\d+)?").find(text)?.value ?: text
    }
}
