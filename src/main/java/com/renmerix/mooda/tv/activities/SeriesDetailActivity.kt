/*
 * Shows one series' seasons and episodes in a vertical RecyclerView pager and starts playback of a
 * chosen episode. onCreate and onNewIntent read the series and credentials from the intent and lay
 * out the views for phone, glossy TV or plain TV. They then call loadSeriesInfo, whose loader
 * callbacks fill seasons and episodesBySeason and build the SeasonPagerAdapter in setupAdapters.
 * Picking an episode runs a second, hard-refresh load through playEpisode; if the fresh data
 * differs the pager is rebuilt, then the episode's season goes into the EpisodePlaylist singleton
 * and SeriesPlayerActivity is started. pendingResumeRecalc, resumeEpisodeId and resumeSeason carry
 * the wanted focus across these reloads and across onSaveInstanceState, and resetState detaches
 * the old adapter and listeners before new data is bound.
 */
package com.renmerix.mooda.tv.activities

import app.core.ApiItem
import app.core.PhoneSeasonHeader
import app.core.LoadAttempt
import androidx.appcompat.app.AlertDialog
import app.core.AppHelper
import app.core.AppUtils3
import app.core.DelayedRunnable
import androidx.core.content.ContextCompat
import app.core.DimensionRange
import app.core.DispatchTask
import app.core.Season
import app.core.EpisodePlaylist
import app.core.ErrorFormatter
import app.core.ErrorTextFilter
import app.core.InputSanitizer
import app.core.LanguageSettings
import app.core.PairingCredentialStore
import app.core.PlaybackErrorReporter
import app.core.RetrofitProvider
import app.core.SeasonPagerAdapter
import app.core.Series
import app.core.SeriesEpisodeLoader
import app.core.FetchFailure
import app.core.StringUtils
import app.core.ThemeManager
import app.core.ThemedDialogBuilder
import app.core.TvHelpers
import app.core.Histogram as WatchCacheManager

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import com.renmerix.mooda.tv.R
import com.renmerix.mooda.tv.utils.NativeUtils

import java.util.concurrent.CancellationException
import kotlin.math.abs

class SeriesDetailActivity : FragmentActivity() {
    companion object {
        private const val TAG = "SeriesDetailActivity"
        private const val EXTRA_SERIES = "extra_series"
        private const val EXTRA_USERNAME = "extra_username"
        private const val EXTRA_PASSWORD = "extra_password"
        private const val EXTRA_SERVER = "extra_server"

        /**
         * Keys under which onSaveInstanceState stores the adapter's current episode id and season
         * number. onCreate reads them back into resumeEpisodeId and resumeSeason, with -1 meaning
         * no saved season.
         */
        private const val STATE_SELECTED_EPISODE_ID = "state_selected_episode_id"
        private const val STATE_SELECTED_SEASON_NUM = "state_selected_season_num"

        /**
         * Builds the launch intent. Null username, password or server are accepted here because
         * readIntentExtras falls back to PairingCredentialStore when a sanitised extra is blank.
         */
        fun createIntent(context: Context, series: Series, username: String?, password: String?, server: String?): Intent {
            return Intent(context, SeriesDetailActivity::class.java).apply {
                putExtra(EXTRA_SERIES, series)
                putExtra(EXTRA_USERNAME, username)
                putExtra(EXTRA_PASSWORD, password)
                putExtra(EXTRA_SERVER, server)
            }
        }
    }

    /**
     * Season list loading and the refresh done before playback use separate loaders. Cancelling
     * one never stops the other; loadSeriesInfo cancels both.
     */
    private val episodeLoader by lazy { SeriesEpisodeLoader(lifecycleScope) }
    private val playbackEpisodeLoader by lazy { SeriesEpisodeLoader(lifecycleScope) }
    /**
     * The error dialog on screen. Every path that shows a new dialog or leaves the series
     * dismisses and nulls it first, so only one dialog is tracked.
     */
    private var currentDialog: AlertDialog? = null

    /**
     * Set by readIntentExtras on each onCreate and onNewIntent. The load closures copy these into
     * locals, so a later intent does not change a request already in flight.
     */
    private lateinit var series: Series
    private lateinit var username: String
    private lateinit var password: String
    private lateinit var server: String

    // Views
    private lateinit var titleView: TextView
    private lateinit var flagView: TextView
    private lateinit var backgroundImage: ImageView
    private lateinit var loadingIndicator: View
    private lateinit var backToListButton: Button

    // Phone UI Views
    private lateinit var phoneSeasonInfoPanel: View
    private lateinit var phoneSeasonTitle: TextView
    private lateinit var phoneSelectedEpisodeTitle: TextView
    private lateinit var phoneSelectedEpisodeDesc: TextView
    private lateinit var phoneSeasonCounter: TextView
    private lateinit var phoneEpisodeCountBadge: TextView

    /**
     * onDestroy checks isInitialized before calling resetState, because a failed readIntentExtras
     * calls finish() and returns before initViews assigns this.
     */
    lateinit var seasonPager: RecyclerView

    // State
    private var seasons: List<Season> = emptyList()
    /**
     * Keyed by season number as a decimal string, such as "3". setupAdapters and
     * findEpisodeFocusTarget look episodes up with seasonNumber.toString(), and playEpisode parses
     * the key back with toIntOrNull.
     */
    private var episodesBySeason: Map<String, List<ApiItem>> = emptyMap()

    /**
     * Queried with findSeries(seriesId) for lastWatchedEpisodeId when the focused episode is
     * chosen, and also handed to the adapter.
     */
    private lateinit var watchedSeriesStore: WatchCacheManager

    /**
     * The adapter now bound to seasonPager. Adapter callbacks compare their own adapter with it by
     * identity, so clicks and header updates from a replaced adapter are ignored. resetState sets
     * it to null.
     */
    var currentPagerAdapter: SeasonPagerAdapter? = null
    /**
     * Becomes true only after setupAdapters returns inside onLoadSuccess. playEpisode and onResume
     * do nothing while it is false.
     */
    private var isDataReady = false
    /**
     * Set just before the player is started. The next onResume clears it and reloads the list, so
     * focus moves to the last watched episode.
     */
    private var pendingResumeRecalc = false
    /**
     * A focus request carried into the next setupAdapters: an episode id plus a season number (not
     * an index). setupAdapters consumes both and resets them, and -1 means no season.
     */
    private var resumeEpisodeId: String? = null
    private var resumeSeason: Int = -1

    // Listeners
    private var scrollListener: RecyclerView.OnScrollListener? = null
    private var swipeListener: RecyclerView.OnItemTouchListener? = null

    /**
     * Follows the playback loader's loading callback. While it is true, further episode clicks are
     * ignored. onPause and loadSeriesInfo clear it after cancelling that loader.
     */
    private var playbackLoadActive = false
    /**
     * Limits logEpisodeFailure to one report per loadSeriesInfo call, which resets it.
     */
    private var hasLoggedFailure = false

    /**
     * seasonIndex is a position in seasons and in the pager, not a season number.
     * findEpisodeFocusTarget builds this.
     */
    data class EpisodeFocusTarget(val seasonIndex: Int, val episodeId: String)

    override fun attachBaseContext(newBase: Context) {
        /**
         * Wraps the base context with the chosen locale before any resource is resolved, so later
         * getString calls use that locale.
         */
        super.attachBaseContext(LanguageSettings.applyLocale(newBase))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_series_detail)

        // Phone mode goes edge-to-edge and immersive before anything else. onResume applies
        // immersive mode again on every resume, whatever the mode.
        if (AppHelper.isPhoneMode(this)) {
            AppHelper.applyEdgeToEdgeActivity(this, null)
            AppHelper.enableImmersiveMode(this)
        }

        // readIntentExtras finishes the activity on bad input. Returning here leaves the views and
        // the store unassigned, which onDestroy tolerates.
        if (!readIntentExtras(intent)) return
        watchedSeriesStore = WatchCacheManager.swatchPool.provideCacheStore(this)
        // After recreation these restore the last focused episode and season number. On a fresh
        // start they stay null and -1.
        resumeEpisodeId = savedInstanceState?.getString(STATE_SELECTED_EPISODE_ID)
        resumeSeason = savedInstanceState?.getInt(STATE_SELECTED_SEASON_NUM, -1) ?: -1

        initViews()
        loadSeriesInfo(false)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Only the list loader and the dialog are handled here; loadSeriesInfo below also cancels
        // the playback loader.
        episodeLoader.cancel() // cancel any in-flight load from previous series
        currentDialog?.dismiss(); currentDialog = null
        setIntent(intent)
        
        // Reset data state
        resetState()
        // The saved focus belongs to the previous series, so it is dropped rather than applied to
        // the new episode list.
        resumeEpisodeId = null
        resumeSeason = -1
        pendingResumeRecalc = false
        
        // initViews runs again because the title, flag, background and layout all depend on the
        // new series.
        if (!readIntentExtras(intent)) return
        initViews()
        // Explicit reload for new series
        loadSeriesInfo(false)
    }

    /**
     * Returns false after calling finish() when the series extra is missing, is not a Series, or
     * fails to deserialize; callers must stop on false. Username and password pass through
     * InputSanitizer with a limit of 128 and the server through sanitizeUrlOrDefault with an empty
     * default. Any of them that comes out blank is taken from the stored pairing credentials, and
     * becomes empty if those are absent too.
     */
    private fun readIntentExtras(intent: Intent): Boolean {
        try {
            val seriesExtra = intent.getSerializableExtra(EXTRA_SERIES)
            if (seriesExtra !is Series) {
                Log.e(TAG, "[ERROR] Series data is null in intent")
                finish()
                return false
            }
            series = seriesExtra
        } catch (e: Exception) {
            Log.e(TAG, "[ERROR] Failed to deserialize Series from intent", e)
            Toast.makeText(this, "Dizi verisi yüklenemedi", Toast.LENGTH_SHORT).show()
            finish()
            return false
        }
        // Loaded even when all three extras are present. Its values are used only where the
        // sanitised extra is blank.
        val secureCreds = PairingCredentialStore.loadCredentials(this)
        username = InputSanitizer.truncateAndStrip(128, intent.getStringExtra(EXTRA_USERNAME))
            .ifBlank { secureCreds?.username.orEmpty() }
        password = InputSanitizer.truncateAndStrip(128, intent.getStringExtra(EXTRA_PASSWORD))
            .ifBlank { secureCreds?.password.orEmpty() }
        server = InputSanitizer.sanitizeUrlOrDefault(intent.getStringExtra(EXTRA_SERVER), "")
            .ifBlank { InputSanitizer.sanitizeUrlOrDefault(secureCreds?.serverUrl, "") }
        return true
    }

    /**
     * Called from onCreate and again from onNewIntent, so every view property it sets for one
     * series must be set again or reset for the next one. The flag branches reset the background,
     * text size and padding for this reason.
     */
    private fun initViews() {
        titleView = findViewById(R.id.seriesTitle)
        flagView = findViewById(R.id.seriesFlag)
        backgroundImage = findViewById(R.id.detailBackground)
        val backgroundScrim = findViewById<View>(R.id.detailBackgroundScrim)
        loadingIndicator = findViewById(R.id.loadingIndicator)
        seasonPager = findViewById(R.id.mainSeasonPager)
        backToListButton = findViewById(R.id.btnTouchBackToSeriesList)

        // Phone UI Views
        phoneSeasonInfoPanel = findViewById(R.id.phoneSeasonInfoPanel)
        phoneSeasonTitle = findViewById(R.id.phoneSeasonTitle)
        phoneSelectedEpisodeTitle = findViewById(R.id.phoneSelectedEpisodeTitle)
        phoneSelectedEpisodeDesc = findViewById(R.id.phoneSelectedEpisodeDesc)
        phoneSeasonCounter = findViewById(R.id.phoneSeasonCounter)
        phoneEpisodeCountBadge = findViewById(R.id.phoneEpisodeCountBadge)

        // Television detection is cached after the first lookup
        val isTelevision = AppHelper.cachedIsTelevision ?: run {
            val pm = packageManager
            val detected = (resources.configuration.uiMode and Configuration.UI_MODE_TYPE_MASK) == Configuration.UI_MODE_TYPE_TELEVISION ||
                pm.hasSystemFeature("android.hardware.type.television") ||
                pm.hasSystemFeature("android.software.leanback") ||
                pm.hasSystemFeature("android.software.leanback_only")
            AppHelper.cachedIsTelevision = detected
            detected
        }

        // TVs hide the on-screen back button; on other devices the button finishes the activity.
        if (isTelevision) {
            backToListButton.visibility = View.GONE
        } else {
            backToListButton.visibility = View.VISIBLE
            backToListButton.setOnClickListener { finish() }
        }

        val accentColorRes = ThemeManager.getThemeColor(this)
        // Glossy TV mode takes its accent from AppHelper; otherwise the theme's colour resource is
        // resolved. setupAdapters repeats the same rule.
        val accentColor = if (AppHelper.isGlossyTvMode(this)) {
            AppHelper.getAccentColor(this)
        } else {
            ContextCompat.getColor(this, accentColorRes)
        }
        // The three loading dots are tinted with the accent. A dot that is missing from the layout
        // is skipped.
        val dots = listOf(R.id.dot1, R.id.dot2, R.id.dot3)
        dots.forEach { id ->
            val dot = findViewById<View>(id)
            dot?.let { it.backgroundTintList = ColorStateList.valueOf(accentColor) }
        }

        // parseCountryTitle splits the name into a title and a flag value. The flag can still be
        // empty, so the lines below search further.
        val (cleanTitle, rawFlag) = AppUtils3.parseCountryTitle(series.name)
        var finalTitle = cleanTitle
        var finalFlag = rawFlag

        if (!finalTitle.isBlank()) {
            // Removes any pair of regional indicator symbols (an emoji flag) left in the title,
            // then collapses each run of whitespace into one space and trims the ends.
            finalTitle = finalTitle.replace(Regex("[\\x{1F1E6}-\\x{1F1FF}]{2}"), "").replace(Regex("\\s+"), " ").trim()
        }

        // Fallback order when no flag was parsed: an emoji flag found in the raw name, then a flag
        // built from extractCountryCode, else null. A null or blank name gives null.
        if (finalFlag.isNullOrEmpty()) {
            val name = series.name
            if (name != null && !name.isBlank()) {
                finalFlag = Regex("[\\x{1F1E6}-\\x{1F1FF}]{2}").find(name)?.value
                if (finalFlag == null || finalFlag.isBlank()) {
                    val code = AppUtils3.extractCountryCode(name)
                    finalFlag = if (code != null && !code.isBlank()) {
                        AppUtils3.countryFlagEmoji(code).takeIf { !it.isBlank() }
                    } else {
                        null
                    }
                }
            } else {
                finalFlag = null
            }
        }

        titleView.text = finalTitle
        // The "TR ALTYAZI" value gets a badge background, bold 14sp text and fixed padding. Any
        // other flag is plain 28sp text with no background, and it is hidden when empty.
        if (finalFlag == "TR ALTYAZI") {
            flagView.text = "TR ALTYAZI"
            flagView.setBackgroundResource(R.drawable.bg_tr_sub)
            flagView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
            flagView.setTypeface(null, Typeface.BOLD)
            flagView.setPadding(20, 10, 20, 10)
            flagView.visibility = View.VISIBLE
        } else {
            flagView.text = finalFlag ?: ""
            flagView.background = null
            flagView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28f)
            flagView.setPadding(0, 0, 0, 0)
            flagView.visibility = if (finalFlag.isNullOrEmpty()) View.GONE else View.VISIBLE
        }

        // Background Logic
        Glide.with(this).clear(backgroundImage)
        backgroundImage.setImageDrawable(null)
        if (!series.cover.isNullOrEmpty()) {
             Glide.with(this).load(series.cover).centerCrop().into(backgroundImage)
        }

        // Layout Setup (Phone vs TV)
        val isPhone = AppHelper.isPhoneMode(this)

        if (isPhone) {
            backgroundImage.visibility = View.GONE
            backgroundScrim.visibility = View.GONE
            // Each resolve call below takes a fraction followed by a lower and an upper bound, the
            // upper one null where none applies, as the 12dp to 36dp header note shows.
            val dim = DimensionRange(11, this, window.decorView)
            
            // Ultra-compact means an available height under 480 after dividing by density, with
            // density floored at 1. For example, 900 px at density 2 gives 450, so it is
            // ultra-compact. Such screens use a larger title fraction and a smaller top-padding
            // fraction.
            val isUltraCompact = AppHelper.getAvailableHeight(this, window.decorView) /
                resources.displayMetrics.density.coerceAtLeast(1f) < 480f
            
            // Apply relative padding to header
            val header = findViewById<ViewGroup>(R.id.seriesHeader)
            header?.setPadding(
                dim.resolveContextDimension(0.044f, 12f, 36f), // relHorizontalPadding (12dp - 36dp)
                dim.resolveViewDimension(if (isUltraCompact) 0.040f else 0.060f, 8f, 26f), // relVerticalPadding
                dim.resolveContextDimension(0.190f, 84f, 150f), // relEndPadding
                dim.resolveViewDimension(0.012f, 2f, 8f)   // relBottomPadding
            )

            // 1. Header Section (Series Title + Flag)
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, dim.resolveTextDimension(if (isUltraCompact) 0.064f else 0.052f, 16f, 28f))
            (titleView.layoutParams as? LinearLayout.LayoutParams)?.apply {
                width = 0
                weight = 1f
                titleView.layoutParams = this
            }
            titleView.maxLines = 1
            titleView.ellipsize = TextUtils.TruncateAt.END
            
            // Reads the flag text set above, so the badge form gets the smaller fraction.
            flagView.setTextSize(TypedValue.COMPLEX_UNIT_SP, dim.resolveTextDimension(
                if (flagView.text?.toString() == "TR ALTYAZI") 0.032f else 0.052f, 10f, 22f))
            
            flagView.setPadding(
                dim.resolveContextDimension(0.019f, 5f, null), dim.resolveViewDimension(0.017f, 3f, null),
                dim.resolveContextDimension(0.019f, 5f, null), dim.resolveViewDimension(0.017f, 3f, null)
            )

            // 2. Season Info Panel
            phoneSeasonInfoPanel.apply {
                visibility = View.VISIBLE
                
                // Padding
                setPadding(
                    dim.resolveContextDimension(0.044f, 12f, 36f),
                    dim.resolveViewDimension(0.008f, 2f, 7f),
                    dim.resolveContextDimension(0.044f, 12f, 36f),
                    dim.resolveViewDimension(0.008f, 2f, 7f)
                )
                
                phoneSeasonTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, dim.resolveTextDimension(0.046f, 12f, 21f))
                phoneSelectedEpisodeTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, dim.resolveTextDimension(0.035f, 10f, 16f))
                phoneSelectedEpisodeDesc.setTextSize(TypedValue.COMPLEX_UNIT_SP, dim.resolveTextDimension(0.027f, 8f, 13f))
                phoneSeasonCounter.setTextSize(TypedValue.COMPLEX_UNIT_SP, dim.resolveTextDimension(0.033f, 9f, 15f))
                phoneEpisodeCountBadge.setTextSize(TypedValue.COMPLEX_UNIT_SP, dim.resolveTextDimension(0.026f, 8f, 12f))
            }
            
            // 3. Main Pager
            seasonPager.apply {
                (layoutParams as? LinearLayout.LayoutParams)?.apply {
                    height = 0
                    weight = 1f
                    layoutParams = this
                }
                setPadding(paddingLeft, dim.resolveViewDimension(0.018f, 3f, 10f), paddingRight, dim.resolveViewDimension(0.012f, 2f, 8f))
                clipChildren = true
                clipToPadding = true
            }

            // 4. Back Button
            backToListButton.apply {
                (layoutParams as? FrameLayout.LayoutParams)?.apply {
                    this.height = dim.resolveViewDimension(0.100f, 32f, 46f)
                    this.topMargin = dim.resolveViewDimension(0.035f, 8f, 22f)
                    this.marginEnd = dim.resolveContextDimension(0.032f, 10f, 28f)
                    layoutParams = this
                }
                setPadding(dim.resolveContextDimension(0.025f, 10f, 22f), 0, dim.resolveContextDimension(0.025f, 10f, 22f), 0)
                setTextSize(TypedValue.COMPLEX_UNIT_SP, dim.resolveTextDimension(0.032f, 10f, 13f))
            }
        } else if (AppHelper.isGlossyTvMode(this)) {
            // Converts dp to pixels, rounding to the nearest pixel. At density 2, 54dp gives
            // 108.5, which truncates to 108 px.
            val dp: (Int) -> Int = { value -> (value * resources.displayMetrics.density + 0.5f).toInt() }

            // Glossy TV dims the cover to half opacity and replaces the scrim with a three-stop
            // gradient running from top to bottom.
            backgroundImage.alpha = 0.50f
            backgroundScrim.background = GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM,
                intArrayOf(0xC50B111A.toInt(), 0xD3111821.toInt(), 0xE8070B12.toInt())
            )

            findViewById<ViewGroup>(R.id.seriesHeader)?.setPadding(dp(54), dp(34), dp(54), dp(14))
            titleView.textSize = 27f
            titleView.letterSpacing = -0.015f
            titleView.maxLines = 1
            titleView.ellipsize = TextUtils.TruncateAt.END
            // finalFlag is checked here rather than the view text.
            flagView.textSize = if (finalFlag == "TR ALTYAZI") 12f else 21f
            seasonPager.setPadding(0, dp(4), 0, 0)
        }
    }

    /**
     * Starts a fresh load of the season list. It first cancels both loaders, closes any dialog,
     * resets the failure-report flag and the diagnostic state, and clears the pager. hardRefresh
     * is handed to the loader; onCreate, onNewIntent, the retry button and onResume all pass
     * false.
     */
    private fun loadSeriesInfo(hardRefresh: Boolean) {
        // Retry and onResume can call this late; an activity that is finishing starts no new load.
        if (isFinishing || isDestroyed) return
        playbackEpisodeLoader.cancel()
        playbackLoadActive = false
        episodeLoader.cancel()
        currentDialog?.dismiss(); currentDialog = null
        hasLoggedFailure = false
        // Resets the diagnostic, so a failure report does not carry data from an earlier attempt.
        loadState = FetchFailure("not_started", 0, 0, 0, 0, 0, 0, "none", emptyList<Any>())
        resetState()

        // These values are captured now. Every callback also checks series.seriesId against this id, so
        // results for a series replaced by onNewIntent are dropped.
        val currentSeriesId = series.seriesId
        val currentServer = server
        val currentUsername = username
        val currentPassword = password
        episodeLoader.load(
            seriesId = currentSeriesId,
            hardRefresh = hardRefresh,
            fetchSeriesInfo = { requestedId, _ ->
                RetrofitProvider.getAltApi(currentServer).getSeriesInfo(
                    currentUsername, currentPassword,
                    seriesId = requestedId.toString(),
                    timestamp = System.currentTimeMillis()
                )
            },
            buildLabel = { num -> getString(R.string.season_label) + " " + num },
            onLoadingVisibility = { visible ->
                if (!isFinishing && !isDestroyed && series.seriesId == currentSeriesId) {
                    loadingIndicator.visibility = if (visible) View.VISIBLE else View.GONE
                }
            },
            onLoadSuccess = { result ->
                if (!isFinishing && !isDestroyed && series.seriesId == currentSeriesId) {
                    // Read before the try, so the catch can add the loader's source groups to the
                    // diagnostic.
                    val srcGroups = episodeLoader.sourceGroups
                    try {
                        // isDataReady is set only after setupAdapters returns. If setupAdapters
                        // throws, the catch records an adapter_error with the last group's HTTP
                        // code and counts, reports it once, clears the pager and shows the retry
                        // dialog.
                        seasons = result.seasons
                        episodesBySeason = result.episodesBySeason
                        setupAdapters()
                        isDataReady = true
                    } catch (e: Exception) {
                        // A CancellationException is not sent to PlaybackErrorReporter, but it
                        // still goes through the failure path below.
                        if (e !is CancellationException) PlaybackErrorReporter.reportThrowable("series", "episode_adapter", e)
                        loadState = FetchFailure(
                            "adapter_error",
                            srcGroups.lastOrNull()?.httpCode ?: 0,
                            srcGroups.lastOrNull()?.sourceSeasons ?: 0,
                            srcGroups.lastOrNull()?.sourceGroups ?: 0,
                            result.sourceEpisodes,
                            result.count,
                            result.unmatchedGroups,
                            ErrorFormatter.exceptionTypeName(e),
                            srcGroups
                        )
                        logEpisodeFailure(hardRefresh)
                        resetState()
                        showEpisodeError("adapter_error")
                    }
                }
            },
            onLoadError = { state, wasHardRefresh ->
                if (!isFinishing && !isDestroyed && series.seriesId == currentSeriesId) {
                    loadState = state
                    logEpisodeFailure(wasHardRefresh)
                    resetState()
                    showEpisodeError(state.phase)
                }
            }
        )
    }

    /**
     * Builds and binds a new SeasonPagerAdapter from seasons and episodesBySeason and chooses the
     * episode to focus first. Priority: the saved episode inside resumeSeason, then the stored
     * last-watched episode in any season, then the first episode of the first season that has one,
     * else index 0 with no episode. The resume fields are cleared whatever is found, so a saved
     * focus is tried only once.
     */
    private fun setupAdapters() {
        // Empty data counts as a failure: it is logged once and the retry dialog is shown instead
        // of binding an empty pager.
        if (seasons.isEmpty() || episodesBySeason.isEmpty()) {
            Log.e(TAG, "[ERROR] setupAdapters called with empty data. Seasons: ${seasons.size}, Episodes: ${episodesBySeason.size}")
            val totalEpisodes = episodesBySeason.values.sumOf { it.size }
            loadState = FetchFailure("adapter_empty", 0, 0, 0, 0, totalEpisodes, 0, "none", emptyList<Any>())
            logEpisodeFailure(false)
            showEpisodeError("B\u00f6l\u00fcmler y\u00fcklenemedi")
            return
        }
        // resumeSeason is a season number, so this lookup only matches inside that season; -1
        // skips it.
        var focusTarget = resumeSeason.takeIf { it != -1 }?.let { findEpisodeFocusTarget(resumeEpisodeId, it) }

        resumeEpisodeId = null
        resumeSeason = -1

        // If still null (e.g. first entry or episode deleted), calculate from last watched
        if (focusTarget == null) {
            val saved = watchedSeriesStore.findSeries(series.seriesId)
            focusTarget = findEpisodeFocusTarget(saved?.lastWatchedEpisodeId, null)

            if (focusTarget == null) {
                // Default: first episode of the first season that has one
                for (season in seasons) {
                    val firstEpisode = episodesBySeason[season.seasonNumber.toString()]?.firstOrNull()
                    // findEpisodeFocusTarget is reused to turn the season number into its index.
                    // For seasons 2 and 3 where season 2 has no episodes, the first episode of
                    // season 3 gives index 1.
                    focusTarget = if (firstEpisode != null) findEpisodeFocusTarget(firstEpisode.id, season.seasonNumber) else null
                    if (focusTarget != null) break
                }
            }
        }

        val targetEpisodeId = focusTarget?.episodeId
        // With no target, the pager opens on index 0 and no episode is preselected.
        val targetSeasonIndex = focusTarget?.seasonIndex ?: 0

        val accentColor = if (AppHelper.isGlossyTvMode(this)) {
            AppHelper.getAccentColor(this)
        } else {
            ContextCompat.getColor(this, ThemeManager.getThemeColor(this))
        }
        // Filled after construction. The lambdas read it when they run, so they can compare it
        // with currentPagerAdapter and ignore events from an adapter that has since been replaced.
        var adapterRef: SeasonPagerAdapter? = null

        val adapter = SeasonPagerAdapter(
            series,
            seasons,
            episodesBySeason,
            watchedSeriesStore,
            accentColor,
            targetEpisodeId,
            { item ->
                if (currentPagerAdapter === adapterRef) {
                    playEpisode(item as ApiItem)
                }
            },
            { delta ->
                val currentLayoutManager = seasonPager.layoutManager as? LinearLayoutManager
                if (currentLayoutManager != null) {
                    val firstVisible = currentLayoutManager.findFirstVisibleItemPosition()
                    val nextPosition = firstVisible + delta as Int
                    if (nextPosition >= 0 && nextPosition < seasons.size) {
                        seasonPager.smoothScrollToPosition(nextPosition)
                    }
                }
            },
            seasonPager,
            { header ->
                if (currentPagerAdapter === adapterRef) {
                    // Same cached TV check as in initViews. On a TV the phone panel texts are left
                    // untouched.
                    val isTelevision = AppHelper.cachedIsTelevision ?: run {
                        val pm = packageManager
                        val detected = (resources.configuration.uiMode and Configuration.UI_MODE_TYPE_MASK) == Configuration.UI_MODE_TYPE_TELEVISION ||
                            pm.hasSystemFeature("android.hardware.type.television") ||
                            pm.hasSystemFeature("android.software.leanback") ||
                            pm.hasSystemFeature("android.software.leanback_only")
                        AppHelper.cachedIsTelevision = detected
                        detected
                    }
                    // The phone header is only updated outside TV mode
                    if (!isTelevision) {
                        header as PhoneSeasonHeader
                        phoneSeasonTitle.text = header.seasonTitle
                        phoneSelectedEpisodeTitle.text = header.episodeTitle
                        phoneSelectedEpisodeDesc.text = header.episodeDescription
                        phoneSeasonCounter.text = header.seasonCounter
                        phoneEpisodeCountBadge.text = header.episodeCount
                    }
                }
            }
        )
        adapterRef = adapter
        currentPagerAdapter = adapter

        // Set LayoutManager
        seasonPager.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)

        // Swipe Listener Cleanup
        swipeListener?.let { seasonPager.removeOnItemTouchListener(it) }
        swipeListener = null

        // TV exclusion check
        val isTelevision = AppHelper.cachedIsTelevision ?: run {
            val pm = packageManager
            val detected = (resources.configuration.uiMode and Configuration.UI_MODE_TYPE_MASK) == Configuration.UI_MODE_TYPE_TELEVISION ||
                pm.hasSystemFeature("android.hardware.type.television") ||
                pm.hasSystemFeature("android.software.leanback") ||
                pm.hasSystemFeature("android.software.leanback_only")
            AppHelper.cachedIsTelevision = detected
            detected
        }

        // Vertical swipe paging is added only on non-TV devices with at least two seasons.
        if (!isTelevision && seasons.size >= 2) {
            val touchSlop = ViewConfiguration.get(this).scaledTouchSlop
            val swipeController = object : RecyclerView.SimpleOnItemTouchListener() {
                var startX = 0f
                var startY = 0f
                var isSwipe = false

                // Takes over a gesture once vertical movement exceeds the touch slop and is larger
                // than horizontal movement, stopping the scroll so onTouchEvent can page instead.
                // With a slop of 16, a move of dx 5, dy 20 starts a swipe; dx 30, dy 20 does not.
                override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
                    when (e.actionMasked) {
                        MotionEvent.ACTION_DOWN -> {
                            startX = e.x
                            startY = e.y
                            isSwipe = false
                        }
                        MotionEvent.ACTION_CANCEL -> isSwipe = false
                        MotionEvent.ACTION_MOVE -> {
                            val dx = e.x - startX
                            val dy = e.y - startY
                            if (!isSwipe && abs(dy) > touchSlop && abs(dy) > abs(dx)) {
                                isSwipe = true
                                rv.stopScroll()
                                return true
                            }
                        }
                    }
                    return isSwipe
                }

                override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {
                    when (e.actionMasked) {
                        MotionEvent.ACTION_UP -> {
                            if (isSwipe) {
                                // An upward finger movement (smaller y) goes to the previous
                                // season and a downward one to the next, one season per gesture.
                                val delta = if (e.y < startY) -1 else 1
                                val lm = seasonPager.layoutManager as? LinearLayoutManager
                                if (lm != null) {
                                    // Prefers the first fully visible item. While the pager sits
                                    // between two seasons it falls back to the first partly
                                    // visible one. If both lookups return -1, nothing happens.
                                    val first = lm.findFirstCompletelyVisibleItemPosition().takeIf { it != -1 }
                                        ?: lm.findFirstVisibleItemPosition()
                                    
                                    val target = first + delta
                                    if (first != -1 && target >= 0 && target < seasons.size) {
                                        seasonPager.stopScroll()
                                        seasonPager.smoothScrollToPosition(target)
                                    }
                                }
                            }
                            isSwipe = false
                        }
                        MotionEvent.ACTION_CANCEL -> isSwipe = false
                    }
                }
            }
            swipeListener = swipeController
            seasonPager.addOnItemTouchListener(swipeController)
        }

        // The adapter is set only after the layout manager and the touch listener, and is then
        // scrolled to the chosen index.
        seasonPager.adapter = adapter
        
        // Jump to the calculated initial season
        seasonPager.scrollToPosition(targetSeasonIndex)
        
        // Ensure focus is set visually (scrollToPosition doesn't always trigger focus on target immediately)
        val pagerToken = adapter.requestToken
        seasonPager.post(DelayedRunnable(this, adapter, targetSeasonIndex, pagerToken))
        
        // Listeners Cleanup
        scrollListener?.let { seasonPager.removeOnScrollListener(it) }
        
        // Observe scroll to update UI/Header
        val newScrollListener = object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // Update header only when scrolling has stopped
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Only once scrolling settles, the first visible position is posted to the
                    // adapter in a DispatchTask, so nothing is sent during a fling.
                    val lm = recyclerView.layoutManager as LinearLayoutManager
                    val firstVisible = lm.findFirstVisibleItemPosition()
                    if (firstVisible >= 0) {
                        recyclerView.post(DispatchTask(this@SeriesDetailActivity, adapter, firstVisible, 11))
                    }
                }
            }

        }
        scrollListener = newScrollListener
        seasonPager.addOnScrollListener(newScrollListener)
    }

    /**
     * Fetches the series again with a hard refresh before playing, so the stream uses current
     * episode data. Clicks are ignored before the data is ready, while a playback load runs, or
     * while the activity is finishing. On success, and only for the same series while resumed, a
     * changed list rebuilds the pager focused on the clicked episode. The episode is then looked
     * up in the fresh data and the player starts with its season as the playlist.
     */
    private fun playEpisode(episode: ApiItem) {
        if (!isDataReady || playbackLoadActive || isFinishing || isDestroyed) return
        
        // Captured as in loadSeriesInfo, so the request and its callbacks keep using this series
        // and these credentials even if the fields change.
        val currentSeriesId = series.seriesId
        val currentServer = server
        val currentUsername = username
        val currentPassword = password
        
        playbackEpisodeLoader.load(
            seriesId = currentSeriesId,
            hardRefresh = true,
            fetchSeriesInfo = { requestedId, _ ->
                RetrofitProvider.getAltApi(currentServer).getSeriesInfo(
                    currentUsername, currentPassword,
                    seriesId = requestedId.toString(),
                    timestamp = System.currentTimeMillis()
                )
            },
            buildLabel = { num -> getString(R.string.season_label) + " " + num },
            onLoadingVisibility = { active -> playbackLoadActive = active },
            onLoadSuccess = { result ->
                if (series.seriesId == currentSeriesId && lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)
                    && !isFinishing && !isDestroyed) {
                    val freshEpisodes = result.episodesBySeason
                    val freshSeasons = result.seasons
                    // Rebuild the pager if the refreshed data differs
                    if (episodesBySeason != freshEpisodes || seasons != freshSeasons) {
                        // The season is taken from the old map before that map is replaced, so
                        // setupAdapters can focus the clicked episode again in its season. A key
                        // that is not a number gives -1.
                        resumeEpisodeId = episode.id
                        val seasonEntry = episodesBySeason.entries.firstOrNull { entry ->
                            entry.value.any { it.id == episode.id }
                        }
                        resumeSeason = seasonEntry?.key?.toIntOrNull() ?: -1
                        seasons = freshSeasons
                        episodesBySeason = freshEpisodes
                        setupAdapters()
                    }
                    // Searched in the fresh data. An episode that has disappeared shows a toast
                    // instead of playing.
                    val freshEpisode = freshEpisodes.values.asSequence().flatten().firstOrNull { it.id == episode.id }
                    if (freshEpisode != null) {
                        if (isDataReady && !isFinishing && !isDestroyed) {
                            // After a rebuild, episodesBySeason holds the fresh data, so the
                            // playlist is the season list that contains the episode.
                            val seasonEpisodes = episodesBySeason.values.firstOrNull { eps ->
                                eps.any { it.id == freshEpisode.id }
                            }
                            if (seasonEpisodes != null) {
                                val index = seasonEpisodes.indexOfFirst { it.id == freshEpisode.id }
                                val playlist = EpisodePlaylist.getInstance()
                                playlist.episodes = seasonEpisodes
                                // The list is known to contain the id, so index is never -1 here;
                                // coerceIn keeps it within the list bounds.
                                playlist.currentIndex = index.coerceIn(0, seasonEpisodes.size - 1)
                                // Set before the player starts, so the next onResume reloads the
                                // list and moves focus using the watch store.
                                pendingResumeRecalc = true
                                val playerIntent = Intent(this, SeriesPlayerActivity::class.java)
                                // One trailing slash is dropped before the URL is built. A missing
                                // or empty container extension becomes "mkv".
                                val baseServer = if (server.endsWith("/")) server.dropLast(1) else server
                                val extension = if (!freshEpisode.containerExtension.isNullOrEmpty()) freshEpisode.containerExtension else "mkv"
                                playerIntent.putExtra(
                                    "episode_url",
                                    NativeUtils.constructSeriesStreamUrl(baseServer, username, password, freshEpisode.id.orEmpty(), extension)
                                )
                                playerIntent.putExtra("episode_name", freshEpisode.title ?: "Episode ${freshEpisode.episodeNum}")
                                playerIntent.putExtra("series_name", series.name)
                                playerIntent.putExtra("episode_id", freshEpisode.id)
                                // The episode and the series are also passed as Gson JSON,
                                // alongside the separate fields.
                                playerIntent.putExtra("episode_object", Gson().toJson(freshEpisode))
                                playerIntent.putExtra("series_object", Gson().toJson(series))
                                startActivity(playerIntent)
                            }
                        }
                    } else {
                        Toast.makeText(this, R.string.series_episodes_error_message, Toast.LENGTH_SHORT).show()
                    }
                }
            },
            onLoadError = { state, _ ->
                if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
                    val lastAttempt = state.attempts.lastOrNull() as LoadAttempt?
                    val phase = state.phase
                    // A well-formed but empty response is shown as a load error dialog
                    if (lastAttempt != null && (phase == "empty_payload" || phase == "no_episodes") &&
                        lastAttempt.httpCode in 200..299 && lastAttempt.bodyPresent && lastAttempt.bodyPresent &&
                        lastAttempt.sourceSeasons == 0 && lastAttempt.sourceEpisodes == 0) {
                        resetState()
                        showEpisodeError(phase)
                    } else {
                        Toast.makeText(this, R.string.series_episodes_error_message, Toast.LENGTH_SHORT).show()
                    }
                }
            }
        )
    }

    /**
     * Diagnostic for the latest list load. loadSeriesInfo resets it to not_started, and each
     * failure path sets it before logEpisodeFailure reads it.
     */
    private var loadState = FetchFailure("not_started", 0, 0, 0, 0, 0, 0, "none", emptyList<Any>())

    /**
     * Reports at most once per load. It counts the event, then builds an IllegalStateException
     * whose message lists the failure fields, the first three attempts, and whether the
     * credentials and server are non-blank (never their values). It logs that message and records
     * the exception in Crashlytics; a failure to record is only logged.
     */
    private fun logEpisodeFailure(hardRefresh: Boolean) {
        if (hasLoggedFailure) return
        hasLoggedFailure = true
        PlaybackErrorReporter.countEvent("series", "episode_load_failure")
        val state = loadState
        val credentialsPresent = !username.isBlank() && !password.isBlank()
        val serverPresent = !server.isBlank()
        val attemptsSummary = state.attempts.take(3).joinToString(";") { it.toString() }
        val diagnostic = IllegalStateException(
            "Series episodes unavailable: seriesId=${series.seriesId}, phase=${state.phase}, " +
            "http=${state.httpCode}, seasons=${state.sourceSeasons}, groups=${state.sourceGroups}, " +
            "sourceEpisodes=${state.sourceEpisodes}, mappedEpisodes=${state.mappedEpisodes}, " +
            "unmatchedGroups=${state.unmatchedGroups}, errorType=${state.exceptionType}, " +
            "hardRefresh=$hardRefresh, credentialsPresent=$credentialsPresent, " +
            "serverPresent=$serverPresent, attempts=[" + attemptsSummary + "]"
        )
        Log.w(TAG, diagnostic.message ?: "")
        val recordFailure = runCatching { FirebaseCrashlytics.getInstance().recordException(diagnostic) }.exceptionOrNull()
        if (recordFailure != null) {
            Log.w(TAG, "Episode failure diagnostic could not be recorded")
        }
    }

    /**
     * Hides the spinner even when the activity is finishing. The phase goes through
     * ErrorTextFilter for the log line only; the dialog shows fixed string resources. Retry
     * reloads the list, while Back or cancelling the dialog finishes the activity.
     */
    private fun showEpisodeError(phase: String) {
        loadingIndicator.visibility = View.GONE
        if (isFinishing || isDestroyed) return
        val safeMessage = ErrorTextFilter.getSafeMessage(phase, "Baglanti hatasi")
        Log.w(TAG, "Episode list unavailable: $safeMessage")
        currentDialog?.dismiss(); currentDialog = null
        val builder = ThemedDialogBuilder(this)
        builder.setTitle(R.string.series_episodes_error_title)
        builder.setMessage(R.string.series_episodes_error_message)
        val configuredBuilder = builder
            .setPositiveButton(R.string.series_episodes_retry) { _, _ -> loadSeriesInfo(false) }
            .setNegativeButton(R.string.series_episodes_back) { _, _ -> finish() }
        configuredBuilder.setOnCancelListener(DialogInterface.OnCancelListener { finish() })
        val episodeLoadErrorDialog = configuredBuilder.create()
        episodeLoadErrorDialog.show()
        currentDialog = episodeLoadErrorDialog
    }

    /**
     * Returns the screen to the no-data state. It clears the ready flag and the data, drops the
     * adapter reference and detaches both listeners. It then stops scrolling, unbinds the adapter
     * and empties the recycled view pool so rows built for the old series are not reused, and
     * finally blanks the phone panel.
     */
    private fun resetState() {
        isDataReady = false
        seasons = emptyList(); episodesBySeason = emptyMap()
        
        currentPagerAdapter = null
        
        // Detach the scroll listener from the pager
        scrollListener?.let { seasonPager.removeOnScrollListener(it) }
        scrollListener = null
        
        // Detach the swipe listener from the pager
        swipeListener?.let { seasonPager.removeOnItemTouchListener(it) }
        swipeListener = null

        seasonPager.stopScroll()
        seasonPager.adapter = null
        seasonPager.recycledViewPool.clear()
        clearSeriesText()
    }
    /**
     * Skips the phone texts when initViews has not assigned them yet.
     */
    private fun clearSeriesText() {
        if (::phoneSeasonTitle.isInitialized) {
            listOf(
                phoneSeasonTitle, phoneSelectedEpisodeTitle, phoneSelectedEpisodeDesc,
                phoneSeasonCounter, phoneEpisodeCountBadge
            ).forEach { it.text = "" }
        }
    }

    /**
     * Saves the adapter's current episode id and season number, which onCreate turns into
     * resumeEpisodeId and resumeSeason. Nothing is saved when there is no adapter.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        currentPagerAdapter?.currentEpisodeId?.let {
            outState.putString(STATE_SELECTED_EPISODE_ID, it)
        }
        currentPagerAdapter?.currentSeason?.let {
            outState.putInt(STATE_SELECTED_SEASON_NUM, it)
        }
        super.onSaveInstanceState(outState)
    }

    override fun onResume() {
        super.onResume()
        AppHelper.enableImmersiveMode(this)

        // There is nothing to refresh until a load has succeeded.
        if (!isDataReady || seasons.isEmpty() || episodesBySeason.isEmpty()) {
             Log.w(TAG, "onResume: Data not loaded yet or empty, skipping refresh")
             return
        }

        // After returning from the player, the whole list is reloaded, aiming at the stored
        // last-watched episode inside the current season. If that episode is in another season,
        // setupAdapters falls back to searching all seasons.
        if (pendingResumeRecalc) {
            // Reload to pick up the new watch status and position
            resumeEpisodeId = watchedSeriesStore.findSeries(series.seriesId)?.lastWatchedEpisodeId
            resumeSeason = currentPagerAdapter?.currentSeason ?: -1
            pendingResumeRecalc = false
            loadSeriesInfo(false)
            return
        }

        // Normal resume: data unchanged, preserve scroll position
        currentPagerAdapter?.let { adapter ->
            try {
                seasonPager.recycledViewPool.clear()
                adapter.notifyDataSetChanged()
                recalculateAndApplyFocus(adapter)
            } catch (e: Exception) {
                Log.e(TAG, "[ERROR] onResume refresh failed", e)
            }
        }
    }

    /**
     * Cancels the list load and closes the dialog before finishing. finish is also called from the
     * dialog buttons, the back button and readIntentExtras.
     */
    override fun finish() {
        episodeLoader.cancel()
        currentDialog?.dismiss(); currentDialog = null
        super.finish()
    }

    /**
     * Leaving the screen abandons any pending playback refresh, so coming back never starts
     * playback on its own. The flag is cleared so the next click works.
     */
    override fun onPause() {
        playbackEpisodeLoader.cancel()
        playbackLoadActive = false
        super.onPause()
    }

    /**
     * resetState is skipped when initViews never ran.
     */
    override fun onDestroy() {
        episodeLoader.cancel()
        currentDialog?.dismiss(); currentDialog = null
        if (::seasonPager.isInitialized) resetState()
        super.onDestroy()
    }

    /**
     * Moves focus to the stored last-watched episode without a rebuild. It increments the
     * adapter's requestToken, sets pendingEpisodeId and posts a DelayedRunnable for the season
     * index. It runs only while pendingResumeRecalc is set and clears that flag; a failed lookup
     * or a missing episode leaves the focus unchanged.
     */
    private fun recalculateAndApplyFocus(adapter: SeasonPagerAdapter) {
        if (!pendingResumeRecalc) return
        pendingResumeRecalc = false
        
        // Safety Guard: Do NOT update focus if data is missing
        if (seasons.isEmpty() || episodesBySeason.isEmpty()) {
             Log.w(TAG, "recalculateAndApplyFocus: seasons or episodes empty, skipping")
             return
        }

        val focusTarget = try {
            val refreshedSaved = watchedSeriesStore.findSeries(series.seriesId)
            findEpisodeFocusTarget(refreshedSaved?.lastWatchedEpisodeId, null)
        } catch (e: Exception) {
            Log.e(TAG, "[ERROR] recalculateAndApplyFocus failed", e)
            null
        }
            
        if (focusTarget != null) {
             adapter.requestToken++
             val token = adapter.requestToken
             adapter.pendingEpisodeId = focusTarget.episodeId
             seasonPager.post(DelayedRunnable(this, adapter, focusTarget.seasonIndex, token))
        }
    }

    /**
     * Returns the index in seasons and the episode id for the first season that contains the id,
     * looking only at preferredSeasonNumber when one is given. Returns null for a null or blank id
     * or when nothing matches. For seasons [1, 2] with the id only in season 2 and no preference,
     * the result is index 1.
     */
    private fun findEpisodeFocusTarget(episodeId: String?, preferredSeasonNumber: Int?): EpisodeFocusTarget? {
        if (episodeId.isNullOrBlank()) return null
        seasons.forEachIndexed { index, season ->
            if (preferredSeasonNumber == null || season.seasonNumber == preferredSeasonNumber) {
                val eps = episodesBySeason[season.seasonNumber.toString()]
                if (eps != null && eps.any { it.id == episodeId }) return EpisodeFocusTarget(index, episodeId)
            }
        }
        return null
    }


}
