package app.core

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.renmerix.mooda.tv.R
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.regex.Pattern
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class ModernVodFragment : Fragment() {

    var username: String? = null
    var password: String? = null
    var server: String? = null

    // Yeni Modern Arayüz Değişkenleri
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
    var posterImage: ImageView? = null
    lateinit var extraInfoView: TextView
    lateinit var trailerContainer: FrameLayout
    var playerView: PlayerView? = null
    var carouselView: PlayerBridge? = null
    var backgroundGradientBottom: View? = null

    // New UI Variables for redesigned layout
    lateinit var messageView: TextView

    var detailsPanel: LinearLayout? = null
    lateinit var playButton: Button
    lateinit var trailerButton: Button
    lateinit var favoriteButton: Button
    lateinit var actionButton: Button
    lateinit var removeRecentButton: Button  // Remove from recently watched button

    var gridFocused = false
    var detailsVisible = false
    var fadeAnimator: ValueAnimator? = null

    // Trailer player
    var exoPlayer: ExoPlayer? = null
    var trailerUrl: String? = null

    // Home state management
    var currentCategoryKey: String? = null
    var selectedFilm: Film? = null

    val categoryFilmsCache = LinkedHashMap<String, List<Film>>()
    val filmsByCategory = LinkedHashMap<String, List<Film>>()

    var currentFilm2: Film? = null
    val categoryOffsets = LinkedHashMap<String, Int>() // Kategori başına sıra ofseti
    var delayedTask: StateDispatchTask? = null

    var currentFilm: Film? = null
    var selectedId: Int? = null
    var hasLoaded = false
    var lastQuery3: String? = null
    var isBusy = false
    var cancelPendingLoads = 0
    var adapter: FragmentImageTarget? = null
    var clearPosterImage: BackgroundDrawableTarget? = null
    var clearBackdropImage: Long = 0

    var prefetchJob: Job? = null

    // Cache & Settings
    lateinit var appCache: WatchCacheManager
    lateinit var settingsStore: SeriesPositionCache

    // Handler for delayed tasks
    val mainHandler2 = Handler(Looper.getMainLooper())
    lateinit var adapter2: MediaStateManager
    lateinit var analytics: FavoritesManager

    var loadingLogo: View? = null
    lateinit var applyDescriptionStyle: RequestSlot

    var pulseAnimator: ObjectAnimator? = null
    var alphaAnimator: ValueAnimator? = null

    var activeRecycler: RecyclerView? = null
    var detailsController: PosterAdapter? = null
    var focusIndex: Int = 5

    val categoryItems = ArrayList<Any>()
    val categoryIndexes = LinkedHashMap<String, Int>()
    val categories = ArrayList<Category>()
    var emptyView: TextView? = null
    var filmRecycler: RecyclerView? = null
    var selectedCategory: String? = null
    var lastCategory: String? = null
    var categoryFlag = false
    var categoryAdapter2: VodCategoryAdapter2? = null
    var categoryPager: FocusHelper? = null
    var scrollRunnable: ScrollRunnable2? = null

    fun cancelAnimations() { pulseAnimator?.cancel(); pulseAnimator = null; alphaAnimator?.cancel(); alphaAnimator = null; loadingLogo?.animate()?.cancel(); loadingLogo?.alpha = 1.0f }

    /**
     * The position is saved only while playing or ready, so an idle or buffering player does not
     * overwrite the resume point.
     */
    fun pausePlayback() { exoPlayer?.let { if (it.isPlaying || it.playbackState == Player.STATE_READY) { clearBackdropImage = it.currentPosition } }; exoPlayer?.pause(); trailerContainer.visibility = View.GONE; onTrailerHidden() }

    fun stopTrailerCompletely() {
        // Clear the bridge listener first
        carouselView?.setListener(null)

        cancelTrailerLoading()

        // Stop player safely
        try {
            exoPlayer?.stop()
            exoPlayer?.clearVideoSurface()
            exoPlayer?.release()
        } catch (e: Exception) {
            Log.e("ModernVodFragment", "Error in stopTrailerCompletely", e)
        }
        exoPlayer = null
        currentFilm = null
        trailerUrl = null
        // This can run before the view is built, when trailerContainer is not yet assigned.
        // Touching it then would throw.
        if (::trailerContainer.isInitialized) {
            trailerContainer.visibility = View.GONE
        }
        // Arka plandaki TrailerManager oynatıcısını güvenli şekilde durdur
        try {
            TrailerManager.cancelPending()
            val player = TrailerManager.player
            TrailerManager.player = null
            // The reference is cleared before the release is posted, so no other code can pick up
            // a player that is being released. The release itself runs later on TrailerManager's
            // handler thread, using the captured local.
            TrailerManager.handler.post { player?.release() }
        } catch (e: Exception) {
            Log.e("ModernVodFragment", "Error stopping TrailerManager", e)
        }
    }

    /**
     * Float ağırlığa göre Pixel cinsinden genişlik döndür
     * isNotTelevision() false ise resources.displayMetrics.widthPixels kullanır
     */
    fun Float.widthFraction(): Int {
        return if (isNotTelevision()) {
            // Example for the other branch: 0.5f on a 1920px-wide display gives 960.
            DimensionRange(11, requireContext(), view).resolveContextDimension(this)
        } else {
            (resources.displayMetrics.widthPixels * this).toInt()
        }
    }

    /**
     * 5 butonlu düzende D-Pad navigasyonu için focus bağlantılarını dinamik olarak ayarlar.
     * Görünür butonları sırayla bağlar:
     * - Her buton için LEFT → önceki görünür buton (döngüsel)
     * - Her buton için RIGHT → sonraki görünür buton (döngüsel)
     * - DOWN → aynı butonda kal (başka focus noktası yok)
     */
    fun linkFocusButtons() {
        val buttons = listOf(playButton, trailerButton, favoriteButton, actionButton, removeRecentButton)
            .filter { it.visibility == View.VISIBLE }
        if (buttons.isEmpty()) return
        buttons.forEachIndexed { i, btn ->
            val prev = buttons[(i - 1 + buttons.size) % buttons.size]
            val next = buttons[(i + 1) % buttons.size]
            btn.nextFocusLeftId  = prev.id
            btn.nextFocusRightId = next.id
            btn.nextFocusDownId  = btn.id   // aşağıya başka focus noktası yok
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // Missing keys default to "". If there are no arguments at all, the fields stay null.
            username = it.getString("username", "")
            password = it.getString("password", "")
            server = it.getString("server", "")
        }

        // --- MANAGERS INITIALIZATION ---
        val lock = WatchCacheManager.Companion
        val context = requireContext()
        var cache = WatchCacheManager.instance
        if (cache == null) {
            synchronized(lock) {
                cache = WatchCacheManager.instance
                if (cache == null) {
                    cache = WatchCacheManager(context.applicationContext, 2)
                    WatchCacheManager.instance = cache
                }
            }
        }
        // Double-checked locking on the companion means only one WatchCacheManager is ever built,
        // even if two fragments are created at once. It holds the application context, so the
        // shared instance never keeps this fragment's activity alive.
        appCache = cache!!
        settingsStore = SeriesPositionCache(2)
        adapter2 = MediaStateManager.cache(requireContext())
        analytics = FavoritesManager.sentinel(requireContext())
    }

    fun updateCategory(categoryId: String, categoryName: String, films: List<Film>) {
        val existingIndex = categories.indexOfFirst { it.id == categoryId }
        val hasFilms = films.isNotEmpty()

        if (hasFilms) {
            filmsByCategory[categoryId] = films
            categoryFilmsCache[categoryId] = films

            // With films, an existing category is refreshed in place and moved only if its slot
            // changed, and a new one is inserted. With no films, an existing category is dropped
            // from both maps. An unknown, empty category changes nothing.
            if (existingIndex != -1) {
                categoryAdapter2?.updateCategoryItems(categoryId, films)
                onCategoryChanged(categoryId)

                val newPos = categoryPosition(categoryId)
                // The removeAt argument is evaluated before add, so the item is taken out first
                // and then reinserted at newPos.
                if (existingIndex != newPos) {
                    categories.add(newPos, categories.removeAt(existingIndex))
                    categoryAdapter2?.notifyItemMoved(existingIndex, newPos)
                }
            } else {
                val targetIndex = categoryPosition(categoryId)
                categories.add(targetIndex, Category(categoryId, categoryName, 0))
                categoryAdapter2?.notifyItemInserted(targetIndex)
            }
        } else if (existingIndex != -1) {
            categories.removeAt(existingIndex)
            filmsByCategory.remove(categoryId)
            categoryFilmsCache.remove(categoryId)
            categoryAdapter2?.notifyItemRemoved(existingIndex)
        }
    }

    fun updateFavoriteButton() {
        // Falls back to currentFilm2 only in glossy TV mode, and returns when the fragment has no
        // context.
        val film = selectedFilm ?: if (AppHelper.isGlossyTvMode(context ?: return)) currentFilm2 else null
        if (film != null) {
            val isFav = FavoritesManager.sentinel(requireContext()).containsCategory(film.streamId)
            val baseText = if (isFav) getString(R.string.remove_favorites) else getString(R.string.to_favorites)
            // Locale.ROOT avoids locale-specific casing such as the Turkish dotted I.
            val text = baseText.uppercase(Locale.ROOT)
            favoriteButton.text = text

            // İkonu güncelle
            val iconRes = R.drawable.ic_heart_filled
            // Mutated so the tint does not change other drawables loaded from the same resource.
            val icon = DialogHelpers.getDrawable(requireContext(), iconRes)?.mutate()
            icon?.let {
                // Favori ise kırmızı, değilse açık gri
                val color = if (isFav) Color.RED else Color.LTGRAY
                DrawableTintHelper.setTint(it, color)

                if (AppHelper.isGlossyTvMode(requireContext())) {
                    // Glossy TV: small fixed-size icon
                    val size = AppHelper.dpToPx(16, requireContext())
                    // setCompoundDrawablesRelative uses the drawable's own bounds, so they must be
                    // set first, here 16dp square.
                    it.setBounds(0, 0, size, size)
                    favoriteButton.setCompoundDrawablesRelative(it, null, null, null)
                    favoriteButton.compoundDrawablePadding = AppHelper.dpToPx(6, requireContext())
                } else {
                    // Otherwise: icon at its intrinsic size
                    favoriteButton.setCompoundDrawablesRelativeWithIntrinsicBounds(it, null, null, null)
                    // Raw pixels, unlike the dp-converted padding in glossy mode.
                    favoriteButton.compoundDrawablePadding = 10
                }
            }
        }
    }

    fun updateFilmDetails(film: Film) {
        if (!isAdded || context == null) {
            Log.w("ModernVodFragment", "Fragment not attached, skipping updateFilmDetails")
            return
        }

        // Clean up title: remove mojibake encoding issues first
        val fixedTitle = fixMojibake(film.name)

        // Apply the mojibake fix a second time
        val cleanTitle1 = fixMojibake(fixedTitle)

        // Language tags to strip, like (TR), (EN), (ES), etc.
        val qualityTagsList = listOf(
            "(TR)", "(EN)", "(ES)", "(FR)", "(DE)", "(IT)", "(RU)", "(JP)", "(KR)",
            "(CN)", "(IN)", "(BR)", "(MX)", "(AR)", "(NL)", "(SE)", "(NO)", "(DK)",
            "(FI)", "(PL)", "(GR)", "(PT)", "(CZ)", "(HU)", "(TRSUB)"
        )

        // Remove all bracketed language codes
        val languageCodePattern = Pattern.compile("[\\(\\[](TR|DE|EN|ENG|FR|IT|ES|RU|AR|NL|PL|TRSUB)[\\)\\]]", Pattern.CASE_INSENSITIVE or Pattern.UNICODE_CASE)
        // Removes codes in either bracket style, including ENG, which the list below lacks. The
        // list then removes any remaining parenthesised tags. Example: "Film (TR) [EN]" becomes
        // "Film".
        val titleWithoutBrackets = languageCodePattern.matcher(cleanTitle1).replaceAll("").trim()
        var cleanTitle = titleWithoutBrackets
        qualityTagsList.forEach { cleanTitle = cleanTitle.replace(it, "", ignoreCase = true) }
        cleanTitle = cleanTitle.trim()

        // Boşlukları tekle, başlığı temizle ve "4K" ifadesini sil
        cleanTitle = this.cleanTitle(Pattern.compile("\\s+").matcher(cleanTitle).replaceAll(" ")).replace("4K", "", ignoreCase = true)

        // Remove multiple spaces and clean again
        cleanTitle = this.cleanTitle(Pattern.compile("\\s+").matcher(cleanTitle).replaceAll(" ").trim())

        // Detect country flag and code
        val countryCode = AppUtils3.extractCountryCode(fixedTitle)

        // Check for emoji flags in the title (fixedTitle kullanıyoruz)
        val flagEmojiPattern = Pattern.compile("[\\x{1F1E6}-\\x{1F1FF}]{2}")
        // Two consecutive regional indicator symbols form one flag emoji.
        val flagEmojiMatcher = flagEmojiPattern.matcher(fixedTitle)
        val emojiFlag = if (flagEmojiMatcher.find()) flagEmojiMatcher.group() else null

        // Without an emoji flag, build one from a language code in the title
        val systemDetectedFlag = if (emojiFlag == null || emojiFlag.isBlank()) {
            // Check common bracketed codes like [EN] or [TR]
            val bracketedPattern = Pattern.compile("[\\[(]([A-Z]{2,6})[\\])]")
            val bracketedMatcher = bracketedPattern.matcher(fixedTitle)
            val bracketedCode = if (bracketedMatcher.find()) bracketedMatcher.group(1) else null
            // Locale.US keeps uppercasing independent of the device locale, for example Turkish
            // dotted i.
            val bracketedFlag = if (bracketedCode == null || bracketedCode.isBlank()) "" else AppUtils3.countryFlagEmoji(bracketedCode.uppercase(Locale.US))

            if (!bracketedFlag.isBlank()) {
                bracketedFlag
            } else {
                // Check prefix-style codes like "TR: Movie"
                val prefixPattern = Pattern.compile("\\b([A-Z]{2,6}):")
                val prefixMatcher = prefixPattern.matcher(fixedTitle)
                val prefixCode = if (prefixMatcher.find()) prefixMatcher.group(1) else null
                val prefixFlag = if (prefixCode == null || prefixCode.isBlank()) "" else AppUtils3.countryFlagEmoji(prefixCode.uppercase(Locale.US))

                if (!prefixFlag.isBlank()) prefixFlag else ""
            }
        } else emojiFlag

        // Update title - set directly
        titleView.text = cleanTitle

        // Plain white title with a light shadow and no gradient
        titleView.setShadowLayer(3f, 0f, 0f, Color.WHITE)
        titleView.paint.shader = null
        titleView.setTextColor(Color.WHITE)

        // Load poster image from network
        film.posterUrl?.let { posterUrl ->
            if (posterUrl.isNotEmpty()) {
                cancelPosterLoad()
                // The target receives the sequence value read after the previous poster load is
                // cancelled.
                val seq = cancelPendingLoads

                val herImageTarget = FragmentImageTarget(this, seq, film, 1)
                adapter = herImageTarget

                Glide.with(this).asDrawable().load(posterUrl).priority(Priority.IMMEDIATE).into(herImageTarget)
            }
        }

        // Update flag/country or subtitle info
        if (countryCode != null && !countryCode.isBlank() && AppUtils3.setCountryFlagText(subtitleView, countryCode)) {
            // Flag set successfully
            subtitleView.visibility = View.VISIBLE
            refreshSubtitleLayout()
        } else if (!systemDetectedFlag.isBlank()) {
            subtitleView.text = systemDetectedFlag.trim()
            subtitleView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
            subtitleView.visibility = View.VISIBLE
            refreshSubtitleLayout()
        } else {
            subtitleView.visibility = View.GONE
        }

        extraInfoView.visibility = View.GONE

        // Hide the message view on selection
        messageView.visibility = View.GONE

        // Handle Rating
        var rating = ""
        val ratingRaw = film.rating
        if (ratingRaw?.isNotEmpty() == true) {
            // Only allow digits and dot for rating (handles both "8" and "8.5")
            rating = ratingRaw.replace("\u00e2\u00ad\u0090", "").replace(Regex("[^0-9.]"), "")
        }

        // Parse rating to validate
        val ratingValue = rating.toDoubleOrNull()
        // "0", "." and values that parse to 0.0 or less count as missing. A string that still
        // fails to parse, such as "8.5.1", is kept and shown unchanged.
        val hasValidRating = rating.isNotEmpty() && rating != "0" && rating != "." && (ratingValue == null || ratingValue > 0.0)

        if (!hasValidRating) {
            ratingView.text = "N/A"
        } else {
            // Show one decimal place when the rating parses as a number
            val displayRating = if (ratingValue != null) {
                // Example: "8.46" is shown as "8.5". Locale.US keeps the dot as the decimal
                // separator.
                String.format(Locale.US, "%.1f", ratingValue)
            } else {
                rating // Keep original string if parse fails
            }
            ratingView.text = displayRating
        }

        // 4K is checked before HD, so a title with both shows the 4K logo. The raw name is used
        // because "4K" has already been stripped from cleanTitle.
        if (film.name.contains("4K", true)) {
            filmQualityLogo.visibility = View.VISIBLE
            filmQuality.visibility = View.GONE
        } else if (film.name.contains("HD", true)) {
            filmQuality.text = "HD"
            filmQuality.setTextColor(-16742145) // Blue
            filmQuality.visibility = View.VISIBLE
            filmQualityLogo.visibility = View.GONE
        } else {
            // Quality tag olmayan filmler için her ikisini de gizle
            filmQuality.visibility = View.GONE
            filmQualityLogo.visibility = View.GONE
        }
        try {
            val ts = film.added.toLong()
            // added is in seconds since the epoch, and Date expects milliseconds. A non-numeric
            // value throws on toLong and leaves the field empty.
            val dtExt = Date(ts * 1000)
            val simpleDate = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
            val dateStr = simpleDate.format(dtExt)
            castView.text = dateStr
        } catch (e: Exception) {
            castView.text = ""
        }

        // Duration is filled in once the details arrive
        durationView.text = "..."
        // Checked again because the fragment can detach while the title and poster work runs.
        if (isAdded && context != null) {
            genreView.text = film.genre ?: ""

            descriptionView.text = film.plot ?: getString(R.string.no_description_available)

            directorView.text = getString(R.string.director_placeholder).replace("...", film.director ?: "")

            // Show director only for Glossy TV
            val ctx = context
            if (ctx != null && AppHelper.isGlossyTvMode(ctx)) {
                val hasDirector = !film.director.isNullOrBlank()
                directorView.visibility = if (hasDirector) View.VISIBLE else View.GONE
                directorView.maxLines = 1
                directorView.ellipsize = TextUtils.TruncateAt.END
                directorView.setTextSize(2, 11f)
            }

            // Show actors for all modes
            castView2.text = film.cast.let { actors ->
                if (actors.isNullOrBlank()) null else getString(R.string.cast_format, actors)
            } ?: ""

            // Load the remaining film details
            viewLifecycleOwner.lifecycleScope.launch {
                loadFilmDetailsFromApi(film)
            }
        } else {
            Log.w("ModernVodFragment", "Fragment not attached, skipping loadFilmDetailsFromApi")
        }

        // Replace any pending task for the previous film
        delayedTask?.let { mainHandler2.removeCallbacks(it) }

        delayedTask = StateDispatchTask(this, film, 7)

        // A zero delay still posts the task, so it runs after the current message and not inline.
        // The previous task was removed just above, so fast scrolling runs only the last film's
        // task.
        mainHandler2.postDelayed(delayedTask!!, 0L)    }

    fun updateFilmCount() {
        val categoryKey = selectedCategory ?: return
        val news = filmsByCategory[categoryKey] ?: emptyList()
        val old = categoryFilmsCache[categoryKey] ?: emptyList()

        // The count is the larger of the two stored lists for the category.
        val total = maxOf(news.size, old.size)

        val allfil = currentFilm2

        val n = allfil?.streamId

        var old2: Int? = null

        if (gridFocused && n != null) {
            val oldIndex = old.indexOfFirst { it.streamId == n }
            val newIndex = news.indexOfFirst { it.streamId == n }

            if (oldIndex >= 0) {
                old2 = oldIndex + 1
            } else if (newIndex >= 0) {
                val offset = categoryOffsets[categoryKey] ?: 0
                old2 = offset + newIndex + 1
            }
        }

        // UI Güncelleme
        val t = getString(R.string.film_count_suffix)
        emptyView?.let {
            it.visibility = View.VISIBLE
            val s = StringBuilder()
            if (old2 != null && total != 0) {
                // Clamps the position to the range 1..total, so the text never reads like "23 /
                // 14". When total is 0, only the bare count is shown.
                val safeOld2 = old2.coerceIn(1, total)
                s.append(safeOld2)
                s.append(" / ")
                s.append(total)  // Örnek: 3 / 14
                s.append(" ")
                s.append(t)
            } else {
                s.append(total)
                s.append(" ")
                s.append(t)
            }
            it.text = s.toString()
        }
    }

    var categoryFlag2: Boolean = false

    fun refreshCategoryList(updateScroll: Boolean) {
        val recycler = activeRecycler ?: return

        // Default selection logic
        val catKey = selectedCategory ?: categories.firstOrNull()?.id ?: return
        selectedCategory = catKey

        // 1. Get items
        val items = filmsByCategory[catKey] ?: emptyList()

        // 2. Check if the category changed
        val isDifferent = lastCategory != catKey

        if (isDifferent) {
            // Callbacks queued for the previous category are cancelled only when the category
            // actually changes.
            cancelPendingCallbacks()
        }

        // The adapter is rebuilt only on a category switch or on first use. The same category
        // keeps its adapter and only swaps items, so lastCategory tracks the category the adapter
        // was built for.
        if (detailsController == null || isDifferent) {
            // FULL RESET (New list or first load)
            detailsController = PosterAdapter(
                ArrayList(items),
                FragmentLambda(this@ModernVodFragment, 5),
                FragmentLambda(this@ModernVodFragment, 6),
                null,
                true,
                true,
                catKey,
                FocusKeyListener(recycler, this@ModernVodFragment, 1)
            )

            recycler.adapter = detailsController
            lastCategory = catKey
        } else {
            // Same category: update the items in place
            detailsController?.setItems(items)
        }

        // Liste değiştiğinde listenin ilk elemanını seç
        if (isDifferent && items.isNotEmpty()) {
            val firstItem = items[0]
            onItemSelected(firstItem, catKey, false)
        }

        // Arama sonucu boşsa kategori listesini göster
        val isSearchEmpty = hasLoaded && catKey == "glossy_search" && items.isEmpty()
        if (isSearchEmpty && gridFocused && !isBusy) {
            showCategoryList()
        }

        // Update UI State: boş aramada detay paneli açılmaz
        val detailsShouldBeOpen = updateScroll && !isBusy && !isSearchEmpty
        if (detailsShouldBeOpen) {
            setDetailsOpen(true)
        }

        // Handle Empty State in Details Panel
        categoryFlag2 = detailsShouldBeOpen && items.isEmpty()

        // If moving to grid, post focus
        if (detailsShouldBeOpen && items.isNotEmpty()) {
            val root = view
            getHelper()?.let { helper ->
                helper.postFocus(
                    MultiTask(root, this@ModernVodFragment, catKey, 11),
                    FragmentCallback(this@ModernVodFragment, 19),
                    0L,
                    false
                )
            }
        }

        updateFilmCount()
    }

    fun updateRecentButton() {
        val ctx = context
        val glossyTv = ctx != null && AppHelper.isGlossyTvMode(ctx)
        // Glossy TV reads the grid state (currentFilm2, selectedCategory), while other modes read
        // selectedFilm and currentCategoryKey.
        val show = if (glossyTv) {
            // 5 butonlu layout: sadece SON İZLENENLER kategorisinde göster
            detailsVisible && currentFilm2 != null &&
                selectedCategory == "recently_watched"
        } else {
            selectedFilm != null && currentCategoryKey == "recently_watched"
        }
        removeRecentButton.visibility = if (show) View.VISIBLE else View.GONE
        if (show) {
            val text = getString(R.string.remove_from_recent)
            removeRecentButton.text = if (glossyTv) {
                text
            } else {
                text.uppercase(Locale.ROOT)
            }
        }
        // Links are rebuilt after every visibility change because only visible buttons take part.
        linkFocusButtons()
    }
}
