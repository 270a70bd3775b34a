/*
 * Shows a full-screen TV guide of sports events paged by local day, with a strip of sport filter
 * buttons, a ticking clock and an optional background radio stream. Guide data comes from
 * GuideRepository, first from its cache and then from a fresh load every minute. Each changed
 * snapshot goes through rebuildPages, which picks and orders events in Kotlin or through
 * NativeUtils (whose output is checked), splits them into DayPage lists and calls renderEvents to
 * fill reusable row views. A second coroutine ticks each second to update the clock, rebuild on a
 * day, zone or expiry change, and auto-advance pages unless focusHoldUntil, an open detail view or
 * the radio picker holds them. The radio player is started in onResume and released on pause, stop
 * and destroy, with markRadioFailed retrying after a growing delay.
 */
package com.renmerix.mooda.tv.activities

import android.app.AlertDialog
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.os.Bundle
import android.os.SystemClock
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.HorizontalScrollView
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast
import androidx.activity.addCallback
import androidx.appcompat.widget.TooltipCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import app.core.AppHelper
import app.core.AppUtils
import app.core.ClickHandler
import app.core.ColorUtils
import app.core.DayPage
import app.core.EpisodeDetails
import app.core.ThemeManager
import app.core.ExoPlayerFactory
import app.core.GuideRepository
import app.core.GuideSnapshot
import app.core.LanguageSettings
import app.core.PageResult
import app.core.OptionClickListener
import app.core.PairedPlaybackController
import app.core.PlaybackErrorReporter
import app.core.SelectedSportsInputs
import app.core.SportsEvent
import app.core.SportsFilterTokens
import app.core.ThemeAttributes
import app.core.TvHelpers
import com.renmerix.mooda.tv.R
import com.renmerix.mooda.tv.utils.NativeUtils
import java.time.Clock
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Locale
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class SportsGuideActivity : FragmentActivity() {
    /**
     * One station, built by index from three parallel intent extras; id is what the saved
     * station_id preference is compared against.
     */
    data class GuideRadio(val id: Int, val name: String, val url: String)

    /**
     * Views of one reusable event row, kept so renderEvents can refill text on a page change
     * instead of building new rows; competition is the grey second line.
     */
    data class EventRowViews(
        val root: LinearLayout,
        val time: TextView,
        val title: TextView,
        val competition: TextView,
        val broadcasters: TextView
    )

    private lateinit var repository: GuideRepository
    private var pageLabel: TextView? = null
    private var clockLabel: TextView? = null
    /**
     * Vertical parent of the event rows or of the centred loading, unavailable or empty message,
     * and the view handed to the detail opener.
     */
    @JvmField var eventsContainer: LinearLayout? = null
    private var volumeButton: ImageButton? = null
    private var radioButton: ImageButton? = null
    private var radioDialog: AlertDialog? = null
    private var nextButton: ImageButton? = null
    private var openLigaNote: TextView? = null
    /**
     * Non-null while an event's details are shown; renderEvents returns at once then, and the
     * clock loop stops auto-advancing.
     */
    @JvmField var detailEvent: SportsEvent? = null
    /**
     * Focus targets inside the detail view used by dispatchKeyEvent; both are cleared together
     * with detailEvent.
     */
    @JvmField var detailBack: LinearLayout? = null
    @JvmField var detailScroll: ScrollView? = null
    /**
     * Row index of the event whose details were opened, so closeDetails(true) can give focus back
     * to that row.
     */
    @JvmField var focusIndex: Int = 0
    /**
     * Last loaded guide data; it stays null until the cache or a load succeeds, and renderEvents
     * uses that null to choose between loading and unavailable text.
     */
    private var snapshot: GuideSnapshot? = null
    private var pageIndex: Int = 0
    /**
     * Local date in zone at the last rebuild; the clock loop compares it with today to rebuild
     * after midnight, and renderEvents labels a page as today when its date matches.
     */
    private var currentDate: LocalDate? = null
    /**
     * SystemClock.elapsedRealtime deadline before which the clock loop will not auto-advance; user
     * paging sets it 30 s ahead, other actions 10 s, and the radio picker Long.MAX_VALUE.
     */
    @JvmField var focusHoldUntil: Long = 0L
    /**
     * True when the latest repository.load threw; it only changes the message shown while snapshot
     * is still null.
     */
    private var fetchFailed: Boolean = false
    private var muted: Boolean = false
    /**
     * Set when the station URL is unusable or playback failed; it shows the volume-off icon and
     * the unavailable description until the player reaches READY.
     */
    private var radioUnavailable: Boolean = false
    private var radioPlayer: ExoPlayer? = null
    private var radioRetryJob: Job? = null
    /**
     * Consecutive radio failures feeding the delay in markRadioFailed; reset in onResume and when
     * the player reports READY.
     */
    private var radioRetryCount: Int = 0
    private var radios: List<GuideRadio> = emptyList()
    /**
     * Index into radios, or -1 when there are no stations; the picker dialog writes it directly.
     */
    private var selectedRadio: Int = -1
    /**
     * Each filter value paired with its strip button, in strip order; used to focus the button of
     * selectedSport and to tell whether focus is on the strip.
     */
    @JvmField val channelButtons: ArrayList<Pair<String, Button>> = ArrayList()
    /**
     * Root views of the rows now shown, index-aligned with rowHolders and with the events of the
     * current page.
     */
    @JvmField val rowViews: ArrayList<View> = ArrayList()
    @JvmField val rowHolders: ArrayList<EventRowViews> = ArrayList()
    /**
     * Current filter; "all" keeps every sport, any other value must equal an event's sport string
     * exactly in the Kotlin path.
     */
    @JvmField var selectedSport: String = "all"
    private var pages: List<DayPage> = emptyList()
    /**
     * Epoch second of the next start or end among kept events; once reached the clock loop
     * rebuilds so started and finished events move. Long.MAX_VALUE means nothing is pending.
     */
    @JvmField var nextRefreshAt: Long = Long.MAX_VALUE
    /**
     * Zone for page days and clock text; the clock loop replaces it when the system default
     * changes.
     */
    private var zone: ZoneId = ZoneId.systemDefault()
    /**
     * Only instants are taken from this UTC clock; local dates come from converting them with
     * zone.
     */
    private val clock: Clock = Clock.systemUTC()

    /**
     * Fetched once on first use for this activity; startRadio runs through it, onResume skips the
     * radio when it reports stopped, and onPause notifies it.
     */
    private val pairedPlayback by lazy(LazyThreadSafetyMode.NONE) {
        PairedPlaybackController.cache.get(this)
    }

    /**
     * Fallback accent, kept only if onCreate finds neither glossy mode nor a resolvable theme
     * colour.
     */
    private var accentColor: Int = Color.rgb(66, 190, 160)

    override fun attachBaseContext(newBase: Context) {
        // From here on resources resolve through the context returned by
        // LanguageSettings.applyLocale.
        super.attachBaseContext(LanguageSettings.applyLocale(newBase))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is applied before super.onCreate so the themeColor lookup below reads that
        // theme.
        ThemeManager.applyTheme(this)
        super.onCreate(savedInstanceState)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        window.decorView.systemUiVisibility = 4102
        val tv = TypedValue()
        // Glossy mode takes its accent from AppHelper; otherwise the theme attribute wins if it
        // resolves; otherwise the default stays.
        accentColor = if (AppHelper.isGlossyTvMode(this)) {
            AppHelper.getAccentColor(this)
        } else if (theme.resolveAttribute(ThemeAttributes.themeColor, tv, true)) {
            tv.data
        } else {
            accentColor
        }
        // Without saved state the guide starts unmuted on the first page.
        muted = savedInstanceState?.getBoolean("muted") ?: false
        pageIndex = savedInstanceState?.getInt("page") ?: 0
        // Saved state wins over the preference; whichever value is found is kept only if
        // sportFilters contains it, otherwise "all".
        selectedSport = (
            savedInstanceState?.getString("sport")
                ?: getSharedPreferences("mooda_sports_guide", 0).getString("selected_sport", "all")
        ).takeIf { it in sportFilters } ?: "all"

        val intentNames = intent.getStringArrayListExtra("sports_radio_names") ?: arrayListOf()
        val intentUrls = intent.getStringArrayListExtra("sports_radio_urls") ?: arrayListOf()
        val intentIds = intent.getIntArrayExtra("sports_radio_ids") ?: IntArray(0)
        // Stations are zipped by index from the three extras, so entries past the shortest list
        // are dropped: 3 names, 3 URLs and 2 ids give 2 stations.
        radios = intentNames.indices
            .filter { it < intentUrls.size && it < intentIds.size }
            .map { GuideRadio(intentIds[it], intentNames[it], intentUrls[it]) }
        val preferredRadio = getSharedPreferences("mooda_sports_guide", 0).getInt("station_id", Int.MIN_VALUE)
        // Choice order: the saved station id if present, else the first station whose name,
        // lowercased and stripped to letters a to z, contains a fixed fragment, else the first
        // station, or -1 with none.
        selectedRadio = radios.indexOfFirst { it.id == preferredRadio }
            .takeIf { it >= 0 }
            ?: radios.indexOfFirst {
                it.name.lowercase(Locale.ROOT).replace(Regex("[^a-z]"), "").contains("kralpop")
            }
                .takeIf { it >= 0 }
                ?: if (radios.isEmpty()) -1 else 0
        // Application context is used so the repository does not hold this activity.
        repository = GuideRepository(applicationContext)

        // Root column; its gradient and padding frame every other view added below.
        val root = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(dp(48), dp(24), dp(48), dp(24))
            background = GradientDrawable(
                GradientDrawable.Orientation.TL_BR,
                if (AppHelper.isGlossyTvMode(this@SportsGuideActivity)) {
                    intArrayOf(Color.rgb(17, 20, 36), Color.rgb(6, 8, 18))
                } else {
                    intArrayOf(Color.rgb(27, 30, 35), Color.rgb(13, 16, 21))
                }
            )
        }
        setContentView(root)

        // The strip is filled after the header row is added, then placed inside a horizontal
        // scroller so all buttons fit on narrow screens.
        val sportStrip = LinearLayout(this).apply {
            gravity = Gravity.CENTER_VERTICAL
        }

        root.addView(LinearLayout(this).apply {
            gravity = Gravity.CENTER_VERTICAL
            val title = createTextView(getString(R.string.sports_guide_title), 22f, true).apply {
                setTextColor(accentColor)
                maxLines = 1
                ellipsize = TextUtils.TruncateAt.END
            }
            addView(
                title,
                LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f)
            )
            // Left empty here; the clock loop writes the time every second.
            clockLabel = createTextView("", 18f, true).also(::addView)
        })

        sportStrip.apply {
            // Values must match sportFilters, or a saved choice would be reset to "all"; "sport"
            // is labelled as other and, in the Kotlin path, matches only events whose sport is
            // literally "sport".
            listOf(
                "all" to R.string.sports_all,
                "football" to R.string.sports_football,
                "basketball" to R.string.sports_basketball,
                "volleyball" to R.string.sports_volleyball,
                "tennis" to R.string.sports_tennis,
                "motorsport" to R.string.sports_motorsport,
                "boxing" to R.string.sports_boxing,
                "sport" to R.string.sports_other
            ).forEach { (value, label) ->
                addView(Button(context).apply {
                    text = context.getString(label)
                    textSize = 16f
                    isAllCaps = false
                    includeFontPadding = false
                    setTextColor(Color.WHITE)
                    setPadding(dp(12), 0, dp(12), 0)
                    minimumWidth = 0
                    minWidth = 0
                    // The current filter's button is marked selected, which shows through the
                    // state_selected layer below.
                    isSelected = value == selectedSport
                    // A StateListDrawable uses the first state that matches, so focus beats
                    // selection and the empty state set is the default.
                    background = StateListDrawable().apply {
                        addState(intArrayOf(android.R.attr.state_focused), roundedBackground(accentColor))
                        // The selected layer is the card colour tinted towards the accent, more
                        // strongly in glossy mode.
                        val selectedColor = ColorUtils.blend(
                            cardColor(),
                            accentColor,
                            if (AppHelper.isGlossyTvMode(context)) 0.36f else 0.28f
                        )
                        addState(
                            intArrayOf(android.R.attr.state_selected),
                            roundedBackground(selectedColor).apply { setStroke(dp(2), accentColor) }
                        )
                        addState(intArrayOf(), roundedBackground(cardColor()))
                    }
                    // Clicks go through ClickHandler with this button's filter value.
                    setOnClickListener(ClickHandler(21, this@SportsGuideActivity, value))
                }, LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, dp(36)).apply {
                    marginEnd = dp(6)
                })
                // The button just added is the strip's last child, so it is paired here with its
                // value.
                channelButtons.add(Pair(value, getChildAt(childCount - 1) as Button))
            }
        }
        root.addView(
            HorizontalScrollView(this).apply {
                isHorizontalScrollBarEnabled = false
                addView(sportStrip)
            },
            LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                dp(42)
            ).apply { topMargin = dp(4) }
        )

        pageLabel = createTextView(getString(R.string.sports_loading), 16f, true).apply {
            setPadding(0, dp(4), 0, dp(6))
        }
        root.addView(pageLabel)

        eventsContainer = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }.also {
            // Height 0 with weight 1 lets the event list take all space left between the labels
            // and the bottom bar.
            root.addView(it, LinearLayout.LayoutParams(-1, 0, 1f))
        }

        root.addView(LinearLayout(this).apply {
            gravity = Gravity.CENTER_VERTICAL
            // Builds an icon button for the bottom bar; layout params are made before addView, so
            // childCount counts earlier children and only the first button gets no start margin.
            fun button(
                icon: Int,
                label: String,
                widthDp: Int = 48,
                heightDp: Int = 48,
                next: () -> Unit
            ): ImageButton {
                val button = ImageButton(this@SportsGuideActivity).apply {
                    setImageResource(icon)
                    contentDescription = label
                    TooltipCompat.setTooltipText(this, label)
                    setPadding(dp(12), dp(12), dp(12), dp(12))
                    isFocusable = true
                    // Focused and pressed icons sit on the accent, so they turn black on a light
                    // accent (luminance above 0.4) and white otherwise; idle icons stay white on
                    // the card colour.
                    val tint =
                        if (ColorUtils.luminance(accentColor) > 0.4) {
                            Color.BLACK
                        } else {
                            Color.WHITE
                        }
                    imageTintList = ColorStateList(
                        arrayOf(
                            intArrayOf(android.R.attr.state_focused),
                            intArrayOf(android.R.attr.state_pressed),
                            intArrayOf()
                        ),
                        intArrayOf(tint, tint, Color.WHITE)
                    )
                    background = StateListDrawable().apply {
                        addState(
                            intArrayOf(android.R.attr.state_focused),
                            roundedBackground(accentColor)
                        )
                        addState(
                            intArrayOf(android.R.attr.state_pressed),
                            roundedBackground(accentColor)
                        )
                        addState(intArrayOf(), roundedBackground(cardColor()))
                    }
                    setOnClickListener { next() }
                }
                addView(button, LinearLayout.LayoutParams(dp(widthDp), dp(heightDp)).apply {
                    if (childCount > 0) {
                        marginStart = dp(8)
                    }
                })
                return button
            }
            // Acts like the system back key: closes the details if open, else finishes the
            // activity.
            button(R.drawable.ic_arrow_back, getString(R.string.sports_back), 72, 56) {
                if (detailEvent != null) {
                    closeDetails(true)
                } else {
                    finish()
                }
            }
            // Hidden until renderEvents finds a visible score whose source is OpenLigaDB.
            openLigaNote = createTextView("OpenLigaDB · ODbL", 11f, false).apply {
                visibility = View.GONE
                setTextColor(Color.LTGRAY)
                setPadding(dp(12), 0, 0, 0)
            }.also { addView(it) }
            // Zero-width spacer with weight 1 pushes the paging and radio buttons to the end.
            addView(View(context), LinearLayout.LayoutParams(0, 1, 1f))
            // Manual paging wraps around and holds the page for 30 s.
            button(R.drawable.ic_chevron_left, getString(R.string.sports_previous)) { shiftPage(-1, true) }
            nextButton = button(R.drawable.ic_chevron_right, getString(R.string.sports_next)) { shiftPage(1, true) }
            // Opens a single-choice list of stations; choosing one only writes selectedRadio,
            // nothing in this lambda restarts the stream.
            radioButton = button(R.drawable.ic_sports_radio, getString(R.string.sports_radio)) {
                if (radios.isEmpty()) {
                    Toast.makeText(this@SportsGuideActivity, R.string.sports_radio_unavailable, Toast.LENGTH_SHORT).show()
                } else {
                    // Any earlier picker is dismissed first so only one is open and radioDialog
                    // refers to it.
                    radioDialog?.dismiss()
                    radioDialog = AlertDialog.Builder(
                        this@SportsGuideActivity,
                        android.R.style.Theme_DeviceDefault_Dialog_Alert
                    )
                        .setTitle(R.string.sports_radio)
                        .setSingleChoiceItems(
                            radios.map { it.name }.toTypedArray(),
                            selectedRadio
                        ) { _, which -> selectedRadio = which }
                        .setNegativeButton(R.string.sports_back, null)
                        .create().apply {
                            // The dismiss listener is given this activity; while the dialog shows,
                            // the clock loop also skips paging through its isShowing check.
                            setOnDismissListener(app.core.DismissListener(this@SportsGuideActivity, 3))
                            // Keep the current page while the picker is open
                            focusHoldUntil = Long.MAX_VALUE
                            show()
                        }
                }
            }
            // Only the running player's volume changes here; startRadio reads muted when it builds
            // a new player.
            volumeButton = button(R.drawable.ic_sports_volume_on, getString(R.string.sports_mute)) {
                muted = !muted
                radioPlayer?.volume = if (muted) 0f else 1f
                updateRadioButtons()
            }
        })
        // Focus starts on the current sport's button so the D-pad begins on the strip.
        focusSelectedSport()
        updateRadioButtons()
        // Same handling as the on-screen back button.
        onBackPressedDispatcher.addCallback(this) {
            if (detailEvent != null) {
                closeDetails(true)
            } else {
                finish()
            }
        }

        // repeatOnLifecycle cancels both loops when the activity stops and starts them again on
        // return; the fields keep their values in between.
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch {
                    // The cache is read only while nothing is loaded, so coming back to the screen
                    // does not replace fresher data with cached data.
                    if (snapshot == null) {
                        val cached = repository.loadCached()
                        // Equality checks skip the rebuild when the data did not change.
                        if (cached != null && snapshot != cached) {
                            snapshot = cached
                            rebuildPages()
                        }
                    }
                    // Reloads every 60 s; cancellation is rethrown so the loop ends with the
                    // lifecycle, while any other exception only sets fetchFailed and keeps the
                    // last snapshot.
                    while (true) {
                        try {
                            val loaded = repository.load()
                            if (snapshot != loaded) {
                                snapshot = loaded
                                rebuildPages()
                            }
                            fetchFailed = false
                        } catch (error: CancellationException) {
                            throw error
                        } catch (error: Exception) {
                            fetchFailed = true
                        }
                        // Drawn after every attempt, changed or not, so scores and the loading or
                        // unavailable message stay current.
                        renderEvents()
                        delay(60_000)
                    }
                }
                launch {
                    // Each start gives the user 10 s before the first automatic page change.
                    focusHoldUntil = SystemClock.elapsedRealtime() + 10_000
                    while (true) {
                        val now = clock.instant()
                        val today = now.atZone(ZoneId.systemDefault()).toLocalDate()
                        // Rebuild after midnight, after a change of the default zone, or once
                        // nextRefreshAt is reached; e.g. nextRefreshAt 1000 triggers on the first
                        // tick with epochSecond 1000.
                        if (currentDate != today || zone != ZoneId.systemDefault() || now.epochSecond >= nextRefreshAt) {
                            zone = ZoneId.systemDefault()
                            rebuildPages()
                        }
                        clockLabel?.text = DateTimeFormatter.ofPattern("HH:mm:ss", currentLocale())
                            .withZone(zone)
                            .format(now)
                        // Automatic paging calls shiftPage with userRequested false, which holds
                        // for 10 s, so with one tick per second pages turn about every 10 to 11 s.
                        if (
                            detailEvent == null &&
                            radioDialog?.isShowing != true &&
                            SystemClock.elapsedRealtime() >= focusHoldUntil
                        ) {
                            shiftPage(1, false)
                        }
                        delay(1_000)
                    }
                }
            }
        }
    }

    /**
     * Leaves the detail view: detailEvent must be cleared before renderEvents, which returns early
     * while it is set; then the page is held 10 s and, if asked, the row at focusIndex takes
     * focus. Does nothing when no details are shown.
     */
    fun closeDetails(restoreFocus: Boolean) {
        if (detailEvent == null) {
            return
        }
        detailEvent = null
        detailBack = null
        detailScroll = null
        renderEvents()
        focusHoldUntil = SystemClock.elapsedRealtime() + 10_000
        if (restoreFocus) {
            rowViews.getOrNull(focusIndex)?.requestFocus()
        }
    }

    /**
     * Recomputes pages from snapshot for selectedSport at the current instant: keeps events still
     * running or starting within 48 h, orders them by start, stores the next moment that choice
     * can change, drops a detail view whose event has ended, then splits by local day into pages
     * of 4 or 6 and redraws.
     */
    fun rebuildPages() {
        val now = clock.instant()
        currentDate = now.atZone(zone).toLocalDate()
        val sourceEvents = snapshot?.events ?: emptyList()
        val filterValue = selectedSport
        // A fixed copy, so every index below refers to the same list that PageResult carries.
        val events = sourceEvents.toList()
        val result: PageResult
        if (!NativeUtils.isNativeLoaded()) {
            // Programme entries never appear; any other sport passes when the filter is "all" or
            // equals it.
            val kept = events.filter {
                it.sport != "programme" && it.sport != "program" &&
                    (filterValue == "all" || it.sport == filterValue)
            }
            // Positions of the kept events in the source list
            val keptIndices = IntArray(kept.size)
            // kept keeps the order of events, so one forward cursor finds each kept element by
            // identity: events [A, B, C, D] with kept [B, D] give indices [1, 3].
            var cursor = 0
            for (position in kept.indices) {
                while (events[cursor] !== kept[position]) {
                    cursor++
                }
                keptIndices[position] = cursor
                cursor++
            }
            val keptEvents = keptIndices.map { events[it] }
            // Running events and those starting within the next two days
            val upcoming = keptIndices.filter {
                // An event qualifies while now is before its end second and it starts at most
                // 172800 s (48 h) ahead: at now 1000 a start of 173800 passes, 173801 does not.
                now.epochSecond < TvHelpers.endSecond(events[it]) &&
                    events[it].start <= now.epochSecond + 172_800L
            }
            // sortedBy is stable, so events with equal starts keep their source order, the same
            // tie rule the native path is checked against.
            val sortedIndices = upcoming.sortedBy { events[it].start }.toIntArray()
            // Earliest future start or end among kept events not yet over: at now 100, events (50
            // to 200) and (150 to 300) give min(200, 150, 300) = 150. None left gives
            // Long.MAX_VALUE.
            val nextExpiry = keptEvents.asSequence()
                .filter { TvHelpers.endSecond(it) > now.epochSecond }
                .flatMap { event ->
                    listOf(event.start, TvHelpers.endSecond(event)).filter { it > now.epochSecond }
                }
                .minOrNull() ?: Long.MAX_VALUE
            result = PageResult(events, now, nextExpiry, sortedIndices, false)
        } else {
            // Native path: the filter and event sports are packed into token arrays, and the call
            // returns indices of matching events.
            val tokens = SportsFilterTokens(filterValue, events)
            val matched = NativeUtils.filterSportsTokensNative(
                tokens.tokens,
                tokens.offsets,
                tokens.lengths,
                tokens.filterStart,
                tokens.filterLength
            )!!
            // Native results are checked before they are trusted
            var previous = -1
            // Indices must lie inside events and rise strictly, which also rules out duplicates; a
            // failed check throws IllegalStateException out of rebuildPages.
            for (index in matched) {
                check(index >= 0 && index < events.size && index > previous) { "Invalid sports filter index" }
                previous = index
            }
            // No matches gives an empty selection and no scheduled refresh.
            if (matched.isEmpty()) {
                result = PageResult(events, now, Long.MAX_VALUE, IntArray(0), true)
            } else {
                val inputs = SelectedSportsInputs(events, matched)
                val evaluated = NativeUtils.evaluateSelectedSportsNative(
                    inputs.startTimes,
                    inputs.statusCodes,
                    inputs.updateTimes,
                    inputs.endTimes,
                    inputs.hasEndTimes,
                    now.epochSecond
                )!!
                // Layout: next expiry, selected count, then the selected positions
                check(
                    evaluated.size >= 2 &&
                        evaluated[1] >= 0L &&
                        evaluated[1] <= matched.size &&
                        evaluated.size.toLong() == evaluated[1] + 2L
                ) { "Invalid selected sports shape" }
                // e.g. evaluated [500, 2, 3, 0] means next change at 500 and two picks at matched
                // positions 3 then 0; the array must be exactly count plus 2 long.
                val selectedCount = evaluated[1].toInt()
                val used = BooleanArray(matched.size)
                val selected = IntArray(selectedCount)
                var lastStart: Long? = null
                var lastPosition = -1
                // Each pick must be an unused matched position starting within 48 h, in rising
                // start order with ties in rising position, the same order the Kotlin path's
                // stable sort gives; the stored value is the source index.
                for (slot in 0 until selectedCount) {
                    val position = evaluated[slot + 2]
                    check(position >= 0L && position < matched.size) { "Invalid selected sports index" }
                    val matchedPosition = position.toInt()
                    val sourceIndex = matched[matchedPosition]
                    check(sourceIndex >= 0 && sourceIndex < events.size) { "Invalid selected source" }
                    val start = events[sourceIndex].start
                    check(
                        !used[matchedPosition] &&
                            start <= now.epochSecond + 172_800L &&
                            (lastStart == null || lastStart < start ||
                                (lastStart == start && lastPosition < matchedPosition))
                    ) { "Invalid selected sports order" }
                    used[matchedPosition] = true
                    selected[slot] = sourceIndex
                    lastStart = start
                    lastPosition = matchedPosition
                }
                // The next change must lie in the future, or be Long.MAX_VALUE for none.
                check(evaluated[0] > now.epochSecond || evaluated[0] == Long.MAX_VALUE) {
                    "Invalid selected next expiry"
                }
                result = PageResult(events, now, evaluated[0], selected, true)
            }
        }
        nextRefreshAt = result.nextRefreshAt
        // A detail view whose event has ended is dropped and the page held 10 s, so renderEvents
        // at the end of this method no longer returns early.
        if (detailEvent?.let {
                TvHelpers.endSecond(it) <= now.epochSecond
            } == true) {
            detailEvent = null
            detailBack = null
            detailScroll = null
            focusHoldUntil = SystemClock.elapsedRealtime() + 10_000
        }
        val pageZone = zone
        // Screens under 480 dp tall show 4 events per page, others 6.
        val eventsPerPage = if (resources.configuration.screenHeightDp < 480) 4 else 6
        require(eventsPerPage > 0)
        val today = result.now.atZone(pageZone).toLocalDate()
        val selectedIndices = result.selectedIndices
        // Local epoch day of each selected event's start in pageZone, the key that splits events
        // into day pages.
        val days = LongArray(selectedIndices.size) {
            Instant.ofEpochSecond(result.events[selectedIndices[it]].start)
                .atZone(pageZone)
                .toLocalDate()
                .toEpochDay()
        }
        pages = if (result.isNative) {
            // Record layout: page count, then per page its epoch day, its size and that many
            // source indices; e.g. [2, 19000, 2, 5, 7, 19001, 1, 9] is two pages, [5, 7] then [9].
            val records = NativeUtils.pageSportsNative(selectedIndices, days, eventsPerPage)!!
            // Layout: page count, then per page its day, its size and its source indices
            check(records.isNotEmpty() && records[0] >= 0L && records[0] <= selectedIndices.size) {
                "Invalid sports page header"
            }
            val pageCount = records[0].toInt()
            val paged = ArrayList<DayPage>(pageCount)
            // Each selected index must be placed exactly once: remove returns false for a repeat
            // or for an index that was never selected.
            val remaining = selectedIndices.toMutableSet()
            var position = 1
            repeat(pageCount) {
                check(position + 2L <= records.size) { "Invalid sports page record" }
                val day = records[position]
                val count = records[position + 1]
                position += 2
                // A page holds 1 to eventsPerPage events, and its count may not run past the end
                // of records.
                check(count >= 1L && count <= eventsPerPage && count <= records.size.toLong() - position) {
                    "Invalid sports page count"
                }
                val pageEvents = ArrayList<SportsEvent>(count.toInt())
                repeat(count.toInt()) {
                    val source = records[position]
                    check(source >= 0L && source < result.events.size && remaining.remove(source.toInt())) {
                        "Invalid sports page source"
                    }
                    pageEvents.add(result.events[source.toInt()])
                    position++
                }
                paged.add(DayPage(LocalDate.ofEpochDay(day), pageEvents))
            }
            // The whole array must be consumed and every selected event placed.
            check(position == records.size && remaining.isEmpty()) { "Incomplete sports pages" }
            // With nothing selected, two empty pages for today and tomorrow keep the page label
            // and paging working.
            if (paged.isEmpty()) {
                listOf(DayPage(today, emptyList()), DayPage(today.plusDays(1L), emptyList()))
            } else {
                paged
            }
        } else {
            val paged = ArrayList<DayPage>()
            // groupBy keeps days in first-seen order, which follows start order, and chunked
            // splits each day: 8 events on one day with 6 per page give pages of 6 and 2.
            for ((day, positions) in selectedIndices.indices.groupBy { days[it] }) {
                paged.addAll(positions.chunked(eventsPerPage).map { chunk ->
                    DayPage(LocalDate.ofEpochDay(day), chunk.map { result.events[selectedIndices[it]] })
                })
            }
            if (paged.isEmpty()) {
                listOf(DayPage(today, emptyList()), DayPage(today.plusDays(1L), emptyList()))
            } else {
                paged
            }
        }
        // A stale index is clamped: pageIndex 5 with 3 pages becomes 2.
        pageIndex = pageIndex.coerceIn(0, (pages.size - 1).coerceAtLeast(0))
        renderEvents()
    }

    /**
     * Closes details without refocusing, wraps the index modulo the page count (page 0 stepped by
     * -1 with 3 pages gives 2), sets the paging hold, and redraws only if the index changed.
     */
    private fun shiftPage(step: Int, userRequested: Boolean) {
        closeDetails(false)
        val previous = pageIndex
        if (pages.isNotEmpty()) {
            pageIndex = Math.floorMod(pageIndex + step, pages.size)
        }
        focusHoldUntil =
            SystemClock.elapsedRealtime() + if (userRequested) 30_000 else 10_000
        if (pageIndex != previous) {
            renderEvents()
        }
    }

    /**
     * Fills eventsContainer with the current page: works out which scores to show, toggles the
     * OpenLigaDB note, sets the page label, then shows a message or resizes the row list to the
     * event count and fills each row. A focused row keeps focus at the same index where it still
     * exists.
     */
    private fun renderEvents() {
        if (detailEvent != null) {
            return
        }
        val page = pages.getOrNull(pageIndex) ?: return
        val now = clock.instant()
        // Taken before any view changes, since removing rows would lose the focus.
        val focusedIndex = rowViews.indexOfFirst(View::hasFocus)
        // Without the native library TvHelpers decides which score to show; otherwise the native
        // call decides from packed arrays.
        val statuses: List<EpisodeDetails?> = if (!NativeUtils.isNativeLoaded()) {
            page.events.map { TvHelpers.visibleStatus(it, now) }
        } else {
            val count = page.events.size
            val startTimes = LongArray(count)
            val statusCodes = IntArray(count)
            val updateTimes = LongArray(count)
            val endTimes = LongArray(count)
            val hasEndTimes = BooleanArray(count)
            val sports = Array(count) { "" }
            page.events.forEachIndexed { index, event ->
                startTimes[index] = event.start
                sports[index] = event.sport
                val status = event.score
                // State codes passed to the native call: 0 no score, 1 live, 2 finished, 3 any
                // other state.
                statusCodes[index] = when (status?.state) {
                    null -> 0
                    "live" -> 1
                    "finished" -> 2
                    else -> 3
                }
                if (status != null) {
                    updateTimes[index] = status.updatedAt
                    val endedAt = status.endedAt
                    // A missing end time is sent as 0 with hasEndTimes false; events without a
                    // score leave all three slots at 0 or false.
                    endTimes[index] = endedAt ?: 0L
                    hasEndTimes[index] = endedAt != null
                }
            }
            val visible = NativeUtils.sportsScoreVisibilityNative(
                statusCodes,
                updateTimes,
                endTimes,
                hasEndTimes,
                now.epochSecond
            )!!
            // The native result must give one flag per event; a hidden score becomes null, so the
            // row shows the start time.
            check(visible.size == page.events.size) { "Invalid sports score visibility shape" }
            page.events.indices.map { index -> if (visible[index]) page.events[index].score else null }
        }
        openLigaNote?.visibility = if (statuses.any { it?.source == "OpenLigaDB" }) {
            View.VISIBLE
        } else {
            View.GONE
        }
        // Today's page reads as the today string; others show the weekday name with its first
        // letter title-cased in the current locale.
        val date = if (page.date == currentDate) {
            getString(R.string.sports_today)
        } else {
            page.date.format(DateTimeFormatter.ofPattern("EEEE", currentLocale())).replaceFirstChar {
                if (it.isLowerCase()) {
                    it.titlecase(currentLocale())
                } else {
                    it.toString()
                }
            }
        }
        // Format arguments: day text, "d MMMM" date, 1-based page number and page count.
        pageLabel?.text = getString(
            R.string.sports_page,
            date,
            page.date.format(DateTimeFormatter.ofPattern("d MMMM", currentLocale())),
            pageIndex + 1,
            pages.size
        )
        // An empty page drops every row, since a reused row would sit beside the message.
        if (page.events.isEmpty()) {
            eventsContainer?.removeAllViews()
            rowViews.clear()
            rowHolders.clear()
            eventsContainer?.addView(
                createTextView(
                    getString(
                        when {
                            // No data yet and no failure means loading; no data after a failure
                            // means unavailable; loaded data means simply no events.
                            snapshot == null && !fetchFailed -> R.string.sports_loading
                            snapshot == null -> R.string.sports_unavailable
                            else -> R.string.sports_empty
                        }
                    ),
                    22f,
                    false
                ).apply {
                    gravity = Gravity.CENTER
                },
                LinearLayout.LayoutParams(-1, -1)
            )
            // A row had focus and is now gone, so focus moves back to the sport strip.
            if (focusedIndex >= 0) {
                focusSelectedSport()
            }
            return
        }
        // Only the message can be in the container with no rows, so it is removed before rows are
        // added.
        if (rowHolders.isEmpty()) {
            eventsContainer?.removeAllViews()
        }
        // Surplus rows are removed from the end, keeping rowViews in step with rowHolders.
        while (rowHolders.size > page.events.size) {
            eventsContainer?.removeView(rowHolders.removeAt(rowHolders.lastIndex).root)
            rowViews.removeAt(rowViews.lastIndex)
        }
        // Missing rows are added; each takes weight 1 so the rows share the height evenly.
        while (rowHolders.size < page.events.size) {
            LinearLayout(this).apply {
                gravity = Gravity.CENTER_VERTICAL
                setPadding(dp(12), dp(4), dp(12), dp(4))
                background = rowBackground()
                isFocusable = true
                isClickable = true
                val time = createTextView("", 18f, true).apply {
                    setTextColor(accentColor)
                }
                addView(time, LinearLayout.LayoutParams(dp(72), LinearLayout.LayoutParams.WRAP_CONTENT))
                val texts = LinearLayout(this@SportsGuideActivity).apply {
                    orientation = LinearLayout.VERTICAL
                    setPadding(0, 0, dp(16), 0)
                }
                val title = createTextView("", 17f, true).apply {
                    isSingleLine = true
                    ellipsize = TextUtils.TruncateAt.MARQUEE
                    // A marquee only scrolls while its view is selected, so it is set once here.
                    isSelected = true
                    marqueeRepeatLimit = -1
                }
                texts.addView(title)
                val line = createTextView("", 15f, false).apply {
                    maxLines = 1
                    ellipsize = TextUtils.TruncateAt.END
                    setTextColor(Color.LTGRAY)
                }
                texts.addView(line)
                addView(texts, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
                val broadcasters = createTextView("", 14f, false).apply {
                    isSingleLine = true
                    ellipsize = TextUtils.TruncateAt.MARQUEE
                    isSelected = true
                    marqueeRepeatLimit = -1
                }
                addView(broadcasters, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 0.9f))
                val views = EventRowViews(this, time, title, line, broadcasters)
                rowHolders.add(views)
                rowViews.add(views.root)
                eventsContainer?.addView(views.root, LinearLayout.LayoutParams(-1, 0, 1f).apply {
                    bottomMargin = dp(4)
                })
            }
        }
        page.events.forEachIndexed { index, event ->
            val row = rowHolders[index]
            // The listener is set again on each draw so the reused row opens the event now shown
            // in it.
            row.root.setOnClickListener { openDetails(event, index) }
            val status = statuses[index]
            // Without a visible score the cell shows the start time; with one it shows the score
            // and state, e.g. 2 and 1, live, minute 67 give "2 : 1", a newline, the live string
            // and " 67′".
            row.time.text = if (status == null) {
                DateTimeFormatter.ofPattern("HH:mm", currentLocale())
                    .withZone(zone)
                    .format(Instant.ofEpochSecond(event.start))
            } else {
                val state = getString(
                    if (status.state == "finished") {
                        R.string.sports_finished
                    } else {
                        R.string.sports_live
                    }
                )
                val minute = status.minute?.let { " ${it}′" }.orEmpty()
                "${status.home} : ${status.away}\n$state$minute"
            }
            // Scores use smaller text and a wider cell (112 dp against 72 dp) to fit two lines.
            row.time.textSize = if (status == null) 18f else 14f
            row.time.setTextColor(
                if (status?.state == "live") Color.rgb(255, 112, 95) else accentColor
            )
            row.time.layoutParams = row.time.layoutParams.apply {
                width = dp(if (status == null) 72 else 112)
            }
            row.title.text = event.title
            // A blank competition falls back to the sport's label.
            row.competition.text = event.competition.ifBlank { sportLabel(event.sport) }
            row.broadcasters.text = event.broadcasters.joinToString("  •  ")
        }
        // Focus returns to the same row index, capped at the last row: row 5 focused with 3 new
        // rows gives row 2.
        if (focusedIndex >= 0) {
            rowViews.getOrNull(focusedIndex.coerceAtMost(rowViews.lastIndex))?.requestFocus()
        }
    }

    /**
     * detailEvent is set before the detail view opens, so renderEvents and automatic paging stop
     * at once; focusIndex remembers the row for closeDetails.
     */
    private fun openDetails(event: SportsEvent, index: Int) {
        detailEvent = event
        focusIndex = index
        // The detail view (header with back row, broadcaster list) replaces the rows
        OptionClickListener(this, event, index, 0).onClick(eventsContainer)
    }

    /**
     * Keys match those read in onCreate.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putBoolean("muted", muted)
        outState.putInt("page", pageIndex)
        outState.putString("sport", selectedSport)
        super.onSaveInstanceState(outState)
    }

    /**
     * The radio stops whenever the activity leaves the foreground, and the controller is told with
     * false.
     */
    override fun onPause() {
        releaseRadio()
        pairedPlayback.onActivityFinished(this, false)
        super.onPause()
    }

    /**
     * A return to the foreground starts a fresh retry count and restarts the radio unless the
     * controller reports stopped.
     */
    override fun onResume() {
        super.onResume()
        radioRetryCount = 0
        if (!pairedPlayback.stopped) {
            startRadio()
        }
    }

    /**
     * releaseRadio may run again after onPause; it clears radioPlayer first, so a second call
     * finds nothing to release.
     */
    override fun onStop() {
        releaseRadio()
        super.onStop()
    }

    /**
     * The picker is dismissed so it does not outlive the activity.
     */
    override fun onDestroy() {
        radioDialog?.dismiss()
        radioDialog = null
        releaseRadio()
        super.onDestroy()
    }

    /**
     * Handles up, down, page up and page down itself and passes every other key on. Only key-down
     * acts; auto-repeat is ignored unless the detail scroll has focus, so holding a key can scroll
     * details but not race through rows.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        val direction = when (event.keyCode) {
            KeyEvent.KEYCODE_PAGE_UP, KeyEvent.KEYCODE_DPAD_UP -> -1
            KeyEvent.KEYCODE_PAGE_DOWN, KeyEvent.KEYCODE_DPAD_DOWN -> 1
            else -> 0
        }
        if (direction == 0) {
            return super.dispatchKeyEvent(event)
        }
        if (event.action != KeyEvent.ACTION_DOWN) {
            return true
        }
        if (event.repeatCount != 0 && !(detailScroll?.hasFocus() ?: false)) {
            return true
        }
        val focusedChannel = channelButtons.any { it.second.hasFocus() }
        val focusedEvent = rowViews.indexOfFirst { it.hasFocus() }
        // Page keys always change the page, wherever focus is.
        if (event.keyCode == KeyEvent.KEYCODE_PAGE_UP || event.keyCode == KeyEvent.KEYCODE_PAGE_DOWN) {
            shiftPage(direction, true)
            return true
        }
        // Down from the strip goes to the detail back row, else the first row, else the next-page
        // button.
        if (focusedChannel && direction > 0) {
            (detailBack ?: rowViews.firstOrNull() ?: nextButton)?.requestFocus()
            return true
        }
        // From the detail back row, down enters the scroll area and up returns to the strip.
        if (detailEvent != null && detailBack?.hasFocus() == true) {
            if (direction > 0) {
                detailScroll?.requestFocus()
            } else {
                focusSelectedSport()
            }
            return true
        }
        // The detail text scrolls in 72 dp steps while it can; at its top up goes to the back row,
        // at its end down goes to the next-page button.
        if (detailEvent != null && detailScroll?.hasFocus() == true) {
            val scroll = detailScroll ?: return true
            if (scroll.canScrollVertically(direction)) {
                scroll.scrollBy(0, dp(72) * direction)
                return true
            }
            if (direction < 0) {
                detailBack?.requestFocus()
            } else {
                nextButton?.requestFocus()
            }
            return true
        }
        if (focusedEvent >= 0) {
            // Between rows focus moves by one; above the first row it goes to the strip, below the
            // last to the next-page button.
            rowViews.getOrNull(focusedEvent + direction)?.requestFocus() ?: if (direction < 0) {
                focusSelectedSport()
            } else {
                nextButton?.requestFocus()
            }
            return true
        }
        // Up from elsewhere, such as the bottom bar, goes to the detail scroll, else the last row,
        // else the strip.
        if (!focusedChannel && direction < 0) {
            (detailScroll ?: rowViews.lastOrNull())?.requestFocus() ?: focusSelectedSport()
            return true
        }
        // Down from the bottom bar changes the page; up on the strip is consumed and does nothing.
        if (!focusedChannel) {
            shiftPage(direction, true)
        }
        return true
    }

    /**
     * The icon is off when muted or unavailable; the description prefers unavailable, then unmute,
     * then mute. The radio button's text is refreshed only when volumeButton exists, and adds the
     * station name when one is chosen.
     */
    private fun updateRadioButtons() {
        volumeButton?.let { button ->
            button.setImageResource(
                if (muted || radioUnavailable) {
                    R.drawable.ic_sports_volume_off
                } else {
                    R.drawable.ic_sports_volume_on
                }
            )
            button.contentDescription = getString(
                when {
                    radioUnavailable -> R.string.sports_radio_unavailable
                    muted -> R.string.sports_unmute
                    else -> R.string.sports_mute
                }
            )
            TooltipCompat.setTooltipText(button, button.contentDescription)
            radioButton?.run {
                contentDescription = getString(R.string.sports_radio) + (radios.getOrNull(selectedRadio)?.name?.let { ": $it" } ?: "")
                TooltipCompat.setTooltipText(this, contentDescription)
            }
        }
    }

    /**
     * Applies a new filter by rebuilding; pageIndex is kept and clamped to the new page count.
     */
    private fun selectSport(value: String) {
        selectedSport = value
        rebuildPages()
    }

    /**
     * Marks the radio unavailable and, while resumed, schedules one retry; later failures call
     * this again, so attempts form a chain with growing delay.
     */
    private fun markRadioFailed() {
        radioUnavailable = true
        radioRetryJob?.cancel()
        radioRetryJob = null
        // No retry is scheduled outside RESUMED; onResume starts the radio again.
        if (!lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
            updateRadioButtons()
            return
        }
        radioRetryCount = (radioRetryCount + 1).coerceAtMost(6)
        // Exponential backoff, capped at 20 seconds
        val delayMs = (1_000L shl (radioRetryCount.coerceIn(1, 6) - 1)).coerceAtMost(20_000L)
        radioRetryJob = lifecycleScope.launch {
            delay(delayMs)
            radioRetryJob = null
            // The retry is dropped if the activity left RESUMED or the controller stopped while
            // waiting.
            if (!lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED) || pairedPlayback.stopped) {
                return@launch
            }
            // A player still holding its item is prepared again in place; otherwise startRadio
            // builds a new one.
            val player = radioPlayer
            val mediaItem = player?.currentMediaItem
            if (player != null && mediaItem != null) {
                try {
                    player.setMediaItem(mediaItem)
                    player.prepare()
                    player.play()
                } catch (error: Exception) {
                    markRadioFailed()
                }
            } else {
                startRadio()
            }
        }
        updateRadioButtons()
    }

    /**
     * Cancels any pending retry and clears radioPlayer before release, so callbacks from the old
     * player fail their identity check.
     */
    private fun releaseRadio() {
        radioRetryJob?.cancel()
        radioRetryJob = null
        val player = radioPlayer
        radioPlayer = null
        player?.release()
    }

    /**
     * Runs through the paired-playback controller with releaseRadio passed alongside; inside, any
     * old player is released, the chosen URL checked, and a new audio-only player started with
     * listeners that retry on failure.
     */
    private fun startRadio() {
        pairedPlayback.runOnActivity(this, ::releaseRadio) {
            releaseRadio()
            val url = radios.getOrNull(selectedRadio)?.url.orEmpty()
            // Only http and https URLs play; no chosen station gives an empty URL and marks the
            // radio unavailable.
            if (!url.startsWith("https://") && !url.startsWith("http://")) {
                radioUnavailable = true
                updateRadioButtons()
                return@runOnActivity
            }
            try {
                radioUnavailable = false
                val player = ExoPlayerFactory.createPlayer(this@SportsGuideActivity).also { radioPlayer = it }
                // Video tracks are turned off so only audio is decoded.
                player.trackSelectionParameters = player.trackSelectionParameters
                    .buildUpon()
                    .setTrackTypeDisabled(C.TRACK_TYPE_VIDEO, true)
                    .build()
                player.addListener(object : Player.Listener {
                    override fun onPlayerError(error: PlaybackException) {
                        // Callbacks from a player that was since released or replaced are ignored.
                        if (radioPlayer !== player) return
                        PlaybackErrorReporter.countEvent("sports_guide", "radio_error")
                        // Every error is counted; errors outside codes 2000 to 2999, other than
                        // behind-live-window and timeout, are also reported with their throwable.
                        if (
                            error.errorCode !in 2000..2999 &&
                            error.errorCode !=
                            PlaybackException.ERROR_CODE_BEHIND_LIVE_WINDOW &&
                            error.errorCode !=
                            PlaybackException.ERROR_CODE_TIMEOUT
                        ) {
                            PlaybackErrorReporter.reportThrowable("sports_guide", "radio_error", error)
                        }
                        markRadioFailed()
                    }

                    override fun onPlaybackStateChanged(playbackState: Int) {
                        if (radioPlayer !== player) return
                        if (playbackState == Player.STATE_ENDED) markRadioFailed()
                        // Reaching READY ends any pending retry and resets the backoff, so the
                        // next failure waits 1 s again.
                        if (playbackState == Player.STATE_READY) {
                            radioRetryJob?.cancel()
                            radioRetryJob = null
                            radioRetryCount = 0
                            radioUnavailable = false
                            updateRadioButtons()
                        }
                    }
                })
                player.volume = if (muted) 0f else 1f
                player.setMediaItem(MediaItem.fromUri(url))
                player.prepare()
                player.play()
            } catch (error: Exception) {
                // A failure during setup releases the half-built player before a retry is
                // scheduled.
                releaseRadio()
                markRadioFailed()
            }
            updateRadioButtons()
        }
    }

    private fun focusSelectedSport() {
        // Does nothing if no strip button has the current value.
        channelButtons.firstOrNull { it.first == selectedSport }?.second?.requestFocus()
    }

    /**
     * First locale of the current configuration, used for date formats and title-casing.
     */
    private fun currentLocale(): Locale = resources.configuration.locales[0]

    /**
     * White text without font padding, in sp size, bold when asked; every label in this screen is
     * made here.
     */
    fun createTextView(text: String, size: Float, bold: Boolean): TextView =
        TextView(this).apply {
            this.text = text
            textSize = size
            setTextColor(Color.WHITE)
            includeFontPadding = false
            if (bold) {
                setTypeface(typeface, Typeface.BOLD)
            }
        }

    /**
     * Converts dp to pixels and truncates: 48 dp at density 1.5 is 72 px, 10 dp at 1.33 is 13 px.
     */
    fun dp(value: Int): Int =
        (value * resources.displayMetrics.density).toInt()

    /**
     * Solid fill with a 10 dp corner radius, the shape of every button and row.
     */
    private fun roundedBackground(color: Int): GradientDrawable =
        GradientDrawable().apply {
            setColor(color)
            cornerRadius = dp(10).toFloat()
        }

    /**
     * Base colour of idle buttons and rows, darker blue in glossy mode.
     */
    private fun cardColor(): Int =
        if (AppHelper.isGlossyTvMode(this)) {
            Color.rgb(20, 28, 48)
        } else {
            Color.rgb(32, 34, 39)
        }

    /**
     * Focused rows get an accent-tinted fill with a 2 dp accent border; other rows show the plain
     * card colour.
     */
    fun rowBackground(): StateListDrawable =
        StateListDrawable().apply {
            addState(
                intArrayOf(android.R.attr.state_focused),
                roundedBackground(
                    ColorUtils.blend(
                        cardColor(),
                        accentColor,
                        if (AppHelper.isGlossyTvMode(this@SportsGuideActivity)) {
                            0.48f
                        } else {
                            0.38f
                        }
                    )
                ).also { it.setStroke(dp(2), accentColor) }
            )
            addState(intArrayOf(), roundedBackground(cardColor()))
        }

    /**
     * Matches case-insensitively with a few aliases such as "soccer" and "motor"; any other sport
     * gets the generic label.
     */
    fun sportLabel(sport: String): String =
        getString(
            when (sport.lowercase(Locale.ROOT)) {
                "football", "soccer" -> R.string.sports_football
                "basketball" -> R.string.sports_basketball
                "volleyball" -> R.string.sports_volleyball
                "tennis" -> R.string.sports_tennis
                "motorsport", "motor" -> R.string.sports_motorsport
                "boxing", "fighting" -> R.string.sports_boxing
                "programme", "program" -> R.string.sports_programme
                else -> R.string.sports_sport
            }
        )

    companion object {
        // Every value the sport strip offers; onCreate resets a saved or preferred filter that is
        // not in this set to "all".
        private val sportFilters = setOf(
            "all",
            "football",
            "basketball",
            "volleyball",
            "tennis",
            "motorsport",
            "boxing",
            "sport"
        )
    }
}
