/*
 * Builds the settings screen: a column of menu entries on one side, each of which shows exactly
 * one panel in the content area. Those panels hold themes, languages, subtitles, updates,
 * buffering, codec and player options, live TV, channel profiles, secure connection and parental
 * control. onCreateView applies the saved theme before inflating. onViewCreated then runs a fixed
 * chain of steps, each wrapped in runCatching so that one failure is logged and the rest still
 * run: bindViews, setupAdapters, applyPhoneSettingsLayoutTuning, setupListeners, setupKeyHandling,
 * and finally the initial menu selection. All of these share the nullable view fields that
 * bindViews fills, and several shared-preferences files that the listeners write and the label
 * updaters read back. In first-run wizard mode only the theme and language entries are used. On
 * TV, rootView and pendingFocus hand the initial focus to a pre-draw listener that
 * onViewStateRestored attaches.
 */
package app.core

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.text.method.SingleLineTransformationMethod
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.ScrollView
import android.widget.Switch
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.core.widget.TextViewCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.renmerix.mooda.tv.R
import com.renmerix.mooda.tv.activities.MainActivity
import com.renmerix.mooda.tv.ui.SettingsThemeGridLayoutManager
import com.renmerix.mooda.tv.utils.LiveTvSettingsManager
import com.renmerix.mooda.tv.utils.NativeUtils
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Every view field below starts as null and is filled by bindViews; most methods dereference them
 * with !!, so they may only run after bindViews has completed without throwing.
 */
class SettingsFragment : Fragment() {
    /**
     * Read from the "is_first_run" argument in onViewCreated; while true, selectMenuItem accepts
     * only the theme and language entries, and theme choices are not saved.
     */
    @JvmField
    var isFirstRun = false
    /**
     * Wizard step marker: true while the theme step is current. onWizardBack also writes it into
     * the arguments, and onViewCreated reads it from there, so a recreated fragment reopens on the
     * same step.
     */
    var firstRunOnTheme = false
    var themeAdapter: TeamLogoAdapter? = null
    var languageAdapter: LanguageAdapter? = null
    /**
     * rootView and pendingFocus are set only outside first run, in onViewCreated, and are consumed
     * by onViewStateRestored to build the focus pre-draw listener; unbindPreDraw clears all four
     * of these fields.
     */
    var rootView: View? = null
    var pendingFocus: TextView? = null
    /**
     * The observer the listener was added to is kept separately, because a view can hand out a
     * different ViewTreeObserver once it is attached, and removal has to reach the instance that
     * actually holds the listener.
     */
    var preDrawObserver: ViewTreeObserver? = null
    var preDrawListener: FocusOnPreDrawListener? = null

    /**
     * Once the root view leaves the window, the pre-draw listener and every reference it holds are
     * dropped, so a focus request can never run against a detached view.
     */
    val attachListener = object : View.OnAttachStateChangeListener {
        override fun onViewAttachedToWindow(v: View) {}

        override fun onViewDetachedFromWindow(v: View) {
            unbindPreDraw()
        }
    }

    /**
     * Dismissed and cleared in onDestroyView, so a dialog stored here does not outlive the
     * fragment's view.
     */
    @JvmField
    var dialog: AlertDialog? = null

    /**
     * The theme is set on the context before inflation so the inflated views resolve their
     * attributes from it; a theme name missing from ThemeManager.styles falls back to the orange
     * style.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val context = requireContext()
        val prefs = context.getSharedPreferences("MoodaThemePrefs", Context.MODE_PRIVATE)
        val themeName = ThemeManager.resolveTheme(context, prefs)
        val styleResId = ThemeManager.styles[themeName] ?: R.style.Theme_MoodaTv_Orange
        context.setTheme(styleResId)
        return inflater.inflate(R.layout.fragment_settings, container, false)
    }

    /**
     * Turns an error into display text through ErrorTextFilter, giving it the localized "unknown"
     * string as the fallback; when the fragment is not attached the fallback is "?" instead.
     */
    fun describeError(error: Throwable): String {
        val unknown = context?.getString(R.string.common_unknown_value) ?: "?"
        return ErrorTextFilter.getSafeMessage(error.message, unknown)
    }

    /**
     * Looks up every view and loads the initial switch states from preferences. The views are
     * typed nullable, but the switch list further down uses !!, so a layout that lacks one of
     * those switches makes this throw, and onViewCreated then abandons the rest of initialization.
     */
    fun bindViews(view: View) {
        menuTheme = view.findViewById<TextView>(R.id.menuTheme)
        menuLanguage = view.findViewById<TextView>(R.id.menuLanguage)
        menuSubtitle = view.findViewById<TextView>(R.id.menuSubtitle)
        menuUpdate = view.findViewById<TextView>(R.id.menuUpdate)
        menuSecureConnection = view.findViewById<TextView>(R.id.menuSecureConnection)
        menuBuffer = view.findViewById<TextView>(R.id.menuBuffer)
        menuClearCache = view.findViewById<TextView>(R.id.menuClearCache)
        recyclerTheme = view.findViewById<RecyclerView>(R.id.recyclerTheme)
        layoutThemePanel = view.findViewById<LinearLayout>(R.id.layoutThemePanel)
        recyclerLanguage = view.findViewById<RecyclerView>(R.id.recyclerLanguage)
        layoutSubtitle = view.findViewById<LinearLayout>(R.id.layoutSubtitle)
        layoutUpdate = view.findViewById<LinearLayout>(R.id.layoutUpdate)
        layoutBuffer = view.findViewById<LinearLayout>(R.id.layoutBuffer)
        layoutCodec = view.findViewById<LinearLayout>(R.id.layoutCodec)
        layoutCodecScroll = view.findViewById(R.id.layoutCodecScroll)
        menuCodec = view.findViewById<TextView>(R.id.menuCodec)

        btnCodecTunneling = view.findViewById<LinearLayout?>(R.id.btnCodecTunneling)
        switchCodecTunneling = view.findViewById<Switch?>(R.id.switchCodecTunneling)
        btnCodecHdrSdr = view.findViewById<LinearLayout?>(R.id.btnCodecHdrSdr)
        switchCodecHdrSdr = view.findViewById<Switch?>(R.id.switchCodecHdrSdr)
        btnCodecRendererMode = view.findViewById<LinearLayout?>(R.id.btnCodecRendererMode)
        textCodecRendererMode = view.findViewById<TextView?>(R.id.textCodecRendererMode)
        btnLiveAudioSync = view.findViewById<LinearLayout?>(R.id.btnLiveAudioSync)
        textLiveAudioSync = view.findViewById<TextView?>(R.id.textLiveAudioSync)

        btnCodecPlayerType = view.findViewById<LinearLayout?>(R.id.btnCodecPlayerType)
        textCodecPlayerType = view.findViewById<TextView?>(R.id.textCodecPlayerType)

        btnCodecVlcSharpness = view.findViewById<LinearLayout?>(R.id.btnCodecVlcSharpness)
        textCodecVlcSharpness = view.findViewById<TextView?>(R.id.textCodecVlcSharpness)

        btnCodecVlcColor = view.findViewById<LinearLayout?>(R.id.btnCodecVlcColor)
        textCodecVlcColor = view.findViewById<TextView?>(R.id.textCodecVlcColor)

        btnCodecFastSwitch = view.findViewById<LinearLayout?>(R.id.btnCodecFastSwitch)
        switchCodecFastSwitch = view.findViewById<Switch?>(R.id.switchCodecFastSwitch)
        // Buffer + Stream mod buton/etiket bağlama
        btnBufferMode = view.findViewById<LinearLayout?>(R.id.btnBufferMode)
        textBufferMode = view.findViewById<TextView?>(R.id.textBufferMode)
        btnStreamMode = view.findViewById<LinearLayout?>(R.id.btnStreamMode)
        textStreamMode = view.findViewById<TextView?>(R.id.textStreamMode)
        menuLiveTV = view.findViewById<TextView?>(R.id.menuLiveTV)
        menuChannelProfiles = view.findViewById<TextView?>(R.id.menuChannelProfiles)
        layoutLiveTV = view.findViewById<View?>(R.id.layoutLiveTV)
        layoutChannelProfiles = view.findViewById<ScrollView?>(R.id.layoutChannelProfiles)
        btnChannelZapDirection = view.findViewById<LinearLayout?>(R.id.btnChannelZapDirection)
        switchChannelZapInverted = view.findViewById<Switch?>(R.id.switchChannelZapInverted)
        menuParentalControl = view.findViewById<TextView?>(R.id.menuParentalControl)

        layoutParentalControl = view.findViewById<LinearLayout?>(R.id.layoutParentalControl)

        layoutSecureConnection = view.findViewById<LinearLayout?>(R.id.layoutSecureConnection)
        btnSecureConnectionToggle = view.findViewById<LinearLayout?>(R.id.btnSecureConnectionToggle)
        textSecureConnectionAction = view.findViewById<TextView?>(R.id.textSecureConnectionAction)
        textSecureConnectionStatus = view.findViewById<TextView?>(R.id.textSecureConnectionStatus)

        btnManageHiddenCategories =
            view.findViewById<LinearLayout?>(R.id.btnManageHiddenCategories)
        btnChangePin = view.findViewById<LinearLayout?>(R.id.btnChangePin)
        textHiddenCount = view.findViewById<TextView?>(R.id.textHiddenCount)

        // TV layout - Live TV ayrıntıları
        btnHideAllChannels = view.findViewById<LinearLayout?>(R.id.btnHideAllChannels)
        switchHideAllChannels = view.findViewById<Switch?>(R.id.switchHideAllChannels)
        btnShowOnlyFavorites = view.findViewById<LinearLayout?>(R.id.btnShowOnlyFavorites)
        switchShowOnlyFavorites = view.findViewById<Switch?>(R.id.switchShowOnlyFavorites)

        btnTopLeftClock = view.findViewById<LinearLayout?>(R.id.btnTopLeftClock)
        switchTopLeftClock = view.findViewById<Switch?>(R.id.switchTopLeftClock)

        // Category filtreleme butons and reset
        btnManageHiddenCategoriesTV = view.findViewById<LinearLayout?>(R.id.btnManageHiddenCategoriesTV)
        textHiddenCountTV = view.findViewById<TextView?>(R.id.textHiddenCountTV)
        btnResetCategoryFilter = view.findViewById<LinearLayout?>(R.id.btnResetCategoryFilter)
        btnChannelProfile = view.findViewById<LinearLayout?>(R.id.btnChannelProfile)
        textChannelProfile = view.findViewById<TextView?>(R.id.textChannelProfile)
        btnResetChannelProfile = view.findViewById<LinearLayout?>(R.id.btnResetChannelProfile)
        btnResetAllCollections = view.findViewById<LinearLayout?>(R.id.btnResetAllCollections)
        // Runs before the EPG views are bound; it only needs textChannelProfile and returns early
        // when that view is missing.
        this.updateChannelProfileLabel()
        btnEpgOffset = view.findViewById<LinearLayout?>(R.id.btnEpgOffset)
        textEpgOffset = view.findViewById<TextView?>(R.id.textEpgOffset)

        // ayarlar yükleme switch state
        val sharedPreferences = requireContext().getSharedPreferences("mooda_settings", Context.MODE_PRIVATE)
        switchChannelZapInverted!!.isChecked = sharedPreferences.getBoolean("channel_zap_inverted", true)
        switchTopLeftClock!!.isChecked = sharedPreferences.getBoolean("show_top_left_clock", false)
        // These two flags come from the LiveTvSettingsManager map rather than from preferences; a
        // missing key shows as unchecked.
        val liveTvSettings = LiveTvSettingsManager.getInstance(requireContext())
        switchHideAllChannels!!.isChecked = (liveTvSettings.flags["hide_all_channels"] as Boolean?) ?: false
        switchShowOnlyFavorites!!.isChecked = (liveTvSettings.flags["show_only_favorites"] as Boolean?) ?: false

        // Forced subtitle UI binding
        btnForcedSubtitleToggle = view.findViewById<LinearLayout?>(R.id.btnForcedSubtitleToggle)
        switchForcedSubtitle = view.findViewById<Switch?>(R.id.switchForcedSubtitle)
        btnForcedSubtitleLanguage = view.findViewById<LinearLayout?>(R.id.btnForcedSubtitleLanguage)
        textForcedSubtitleLanguage = view.findViewById<TextView?>(R.id.textForcedSubtitleLanguage)

        // Subtitle font size & background UI binding
        btnSubtitleFontSize = view.findViewById<LinearLayout?>(R.id.btnSubtitleFontSize)
        textSubtitleFontSize = view.findViewById<TextView?>(R.id.textSubtitleFontSize)
        btnSubtitleBackgroundToggle = view.findViewById<LinearLayout?>(R.id.btnSubtitleBackgroundToggle)
        switchSubtitleBackground = view.findViewById<Switch?>(R.id.switchSubtitleBackground)

        // Make switches non-interactive
        val switchesToDisable: List<Switch?> = listOf(
            switchCodecTunneling!!,
            switchCodecHdrSdr!!,
            switchCodecFastSwitch!!,
            switchChannelZapInverted!!,
            switchHideAllChannels!!,
            switchShowOnlyFavorites!!,
            switchTopLeftClock!!,
            switchForcedSubtitle!!,
            switchSubtitleBackground
        )

        // The list is typed as nullable because the last entry is added without !!, so the
        // dereference happens here inside the loop.
        for (switch in switchesToDisable) {
            switch!!.setClickable(false)
            switch.setFocusable(false)
            switch.isFocusableInTouchMode = false
            switch.isLongClickable = false
        }

        btnCheckUpdate = view.findViewById<Button>(R.id.btnCheckUpdate)
        updateProgress = view.findViewById<ProgressBar>(R.id.updateProgress)
        updateStatus = view.findViewById<TextView>(R.id.updateStatus)
        versionText = view.findViewById<TextView>(R.id.versionText)
        wizardGuideText = view.findViewById<TextView>(R.id.wizardGuideText)

        // Each of these four menu entries is hidden when the native feature check returns false
        // for the id passed to it.
        if (!NativeUtils.isUiFeatureEnabledNative(201)) {
            menuTheme!!.setVisibility(View.GONE)
        }

        if (!NativeUtils.isUiFeatureEnabledNative(202)) {
            menuLanguage!!.setVisibility(View.GONE)
        }

        if (!NativeUtils.isUiFeatureEnabledNative(203)) {
            menuSubtitle!!.setVisibility(View.GONE)
        }

        if (!NativeUtils.isUiFeatureEnabledNative(204)) {
            menuUpdate!!.setVisibility(View.GONE)
        }

        // Update check menüsünü sadece ilk run olmayan durumlarda göster
        if (!isFirstRun) {
            // Outside the wizard, the update entry is made visible again even when the feature
            // check above hid it.
            menuUpdate!!.setVisibility(View.VISIBLE)
        }

        // Tunneling stays off unless the user has explicitly overridden it. With no override, a
        // missing key or a stored true is rewritten to false. For example, no key at all means
        // false is written; true with no override becomes false; true with the override flag set
        // is kept as it is.
        val settings = requireContext().getSharedPreferences("mooda_settings", Context.MODE_PRIVATE)
        if (settings.getBoolean("tunneling_user_override", false)) {
            settings.getBoolean("tunneling_enabled", false)
        } else if (!settings.contains("tunneling_enabled") ||
            settings.getBoolean("tunneling_enabled", false)
        ) {
            settings.edit().putBoolean("tunneling_enabled", false).apply()
        }

        // Nokia 8000 koruması
        val manufacturer = Build.MANUFACTURER.lowercase(Locale.ROOT)
        val model = Build.MODEL.lowercase(Locale.ROOT)
        val isNokia8000 = model.contains("8000") && (manufacturer.contains("nokia") || model.contains("nokia"))

        // renderer_mode is written when it is missing: PREFER on the matched device, ON elsewhere.
        // On the matched device it is also reset to PREFER on every bind unless
        // renderer_mode_user_override is true.
        if (!settings.contains("renderer_mode") || (isNokia8000 && !settings.getBoolean("renderer_mode_user_override", false))) {
            settings.edit().putString("renderer_mode", if (isNokia8000) "PREFER" else "ON").apply()
        }
        // The secondary player defaults to INTERNAL the first time only; an existing value is
        // never overwritten here.
        if (!settings.contains("secondary_player")) {
            settings.edit()
                .putString("secondary_player", "INTERNAL")
                .apply()
        }
    }

    /**
     * Configure the PIN dialog window to dim the background
     */
    fun configurePinDialogWindow(dialog: Dialog) {
        // Stretches the PIN dialog window to fill the screen and centers it. It clears
        // FLAG_NOT_FOCUSABLE so the keypad can take D-pad focus, and dims everything behind the
        // window to 70%.
        val window = dialog.window
        window?.setLayout(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.MATCH_PARENT
        )
        window?.setGravity(Gravity.CENTER)
        window?.attributes = window?.attributes?.apply {
            flags = flags and WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE.inv()
            dimAmount = 0.7f
            flags = flags or WindowManager.LayoutParams.FLAG_DIM_BEHIND
        }
    }

    /**
     * Removes the pre-draw listener from the observer it was added to, if that observer is still
     * alive. It also removes it from the view's current observer when that is a different, live
     * instance. Then it detaches attachListener and nulls all four fields. A second call finds
     * nulls and does nothing beyond clearing them.
     */
    fun unbindPreDraw() {
        val view = rootView
        val viewTreeObserver = preDrawObserver
        val listener = preDrawListener

        if (listener != null) {
            if (viewTreeObserver?.isAlive == true) {
                viewTreeObserver.removeOnPreDrawListener(listener)
            }

            view?.let { v ->
                val currentObserver = v.viewTreeObserver
                if (currentObserver != null && currentObserver.isAlive && currentObserver !== viewTreeObserver) {
                    currentObserver.removeOnPreDrawListener(listener)
                }
            }
        }

        view?.removeOnAttachStateChangeListener(attachListener)
        preDrawListener = null
        preDrawObserver = null
        rootView = null
        pendingFocus = null
    }

    /**
     * These eleven menu entries appear in the same order in selectMenuItem, menuEntries,
     * applyPhoneSettingsLayoutTuning and the fallback in onViewCreated; D-pad up and down move
     * through that order.
     */
    var menuTheme: TextView? = null
    var menuLanguage: TextView? = null
    var menuSubtitle: TextView? = null
    var menuUpdate: TextView? = null
    var menuSecureConnection: TextView? = null
    var menuCodec: TextView? = null
    var btnCodecTunneling: LinearLayout? = null
    var switchCodecTunneling: Switch? = null
    var btnCodecHdrSdr: LinearLayout? = null
    var switchCodecHdrSdr: Switch? = null
    var btnCodecRendererMode: LinearLayout? = null
    var textCodecRendererMode: TextView? = null
    var btnLiveAudioSync: LinearLayout? = null
    var textLiveAudioSync: TextView? = null

    var btnCodecPlayerType: LinearLayout? = null
    var textCodecPlayerType: TextView? = null
    var btnCodecVlcSharpness: LinearLayout? = null
    var textCodecVlcSharpness: TextView? = null
    var btnCodecVlcColor: LinearLayout? = null
    var textCodecVlcColor: TextView? = null
    var btnCodecFastSwitch: LinearLayout? = null
    var switchCodecFastSwitch: Switch? = null
    var menuBuffer: TextView? = null
    var menuClearCache: TextView? = null

    var recyclerTheme: RecyclerView? = null
    var layoutThemePanel: LinearLayout? = null
    var recyclerLanguage: RecyclerView? = null
    var layoutSubtitle: LinearLayout? = null
    var layoutUpdate: LinearLayout? = null
    var layoutBuffer: LinearLayout? = null
    var layoutCodec: LinearLayout? = null
    var layoutCodecScroll: ScrollView? = null

    var menuLiveTV: TextView? = null
    var menuChannelProfiles: TextView? = null
    var layoutLiveTV: View? = null
    var layoutChannelProfiles: ScrollView? = null
    var btnChannelZapDirection: LinearLayout? = null
    var switchChannelZapInverted: Switch? = null
    var layoutParentalControl: LinearLayout? = null
    var layoutSecureConnection: LinearLayout? = null
    var btnSecureConnectionToggle: LinearLayout? = null
    var textSecureConnectionAction: TextView? = null
    var textSecureConnectionStatus: TextView? = null
    /**
     * Holds the arguments of a connection attempt while the system permission screen is open;
     * resultLauncher takes them and clears this field when the result arrives.
     */
    var pendingSecureConnection: PendingSecureConnection? = null
    var menuParentalControl: TextView? = null
    var btnManageHiddenCategories: LinearLayout? = null
    var btnChangePin: LinearLayout? = null
    var textHiddenCount: TextView? = null

    // TV layout - Live TV öğeleri
    var btnHideAllChannels: LinearLayout? = null
    var switchHideAllChannels: Switch? = null
    var btnShowOnlyFavorites: LinearLayout? = null
    var switchShowOnlyFavorites: Switch? = null

    var btnTopLeftClock: LinearLayout? = null
    var switchTopLeftClock: Switch? = null

    var btnManageHiddenCategoriesTV: LinearLayout? = null
    var textHiddenCountTV: TextView? = null
    var btnResetCategoryFilter: LinearLayout? = null
    var btnChannelProfile: LinearLayout? = null
    var textChannelProfile: TextView? = null
    var btnResetChannelProfile: LinearLayout? = null
    @JvmField var btnResetAllCollections: LinearLayout? = null
    var btnEpgOffset: LinearLayout? = null
    var textEpgOffset: TextView? = null

    // Forced subtitle controls
    var btnForcedSubtitleToggle: LinearLayout? = null
    var switchForcedSubtitle: Switch? = null
    var btnForcedSubtitleLanguage: LinearLayout? = null
    var textForcedSubtitleLanguage: TextView? = null

    // Subtitle font size and background controls
    var btnSubtitleFontSize: LinearLayout? = null
    @JvmField
    var textSubtitleFontSize: TextView? = null
    var btnSubtitleBackgroundToggle: LinearLayout? = null
    var switchSubtitleBackground: Switch? = null

    @JvmField
    var btnCheckUpdate: Button? = null
    var updateProgress: ProgressBar? = null
    var updateStatus: TextView? = null
    var versionText: TextView? = null
    var wizardGuideText: TextView? = null

    /**
     * loadJob is replaced each time a content type is chosen in showContentTypeDialog; both jobs
     * are cancelled in onDestroyView.
     */
    var loadJob: Job? = null
    var saveJob: Job? = null

    // Panel id -> the scroll container that wraps it
    val layoutContainers = LinkedHashMap<Int, View>()

    /**
     * This local isFirstRun reads the argument directly rather than the field. With first run
     * true, currentTheme is null, so no theme is highlighted and picks are ignored. In glossy TV
     * mode the highlighted entry is the accent name instead of the saved theme.
     */
    fun setupAdapters() {
        val isFirstRun = arguments?.getBoolean("is_first_run", false) == true
        ThemeManager.sortThemeNames()
        val currentTheme =
            if (isFirstRun) null
            else if (AppHelper.isGlossyTvMode(requireContext())) AppHelper.getAccentName(requireContext())
            else ThemeManager.getSavedTheme(requireContext())

        themeAdapter = TeamLogoAdapter(
            ThemeManager.themeNames,
            currentTheme,
            object : ThemeChangeListener {
                // In glossy TV mode a pick changes only the accent, and no recreate happens.
                // Otherwise the theme is saved and the activity recreated, so onCreateView applies
                // the new style on the next inflation.
                override fun onThemeChanged(themeName: String) {
                    if (isFirstRun) {
                        // İlk çalıştırma modunda kayıt yapılmaz
                        return
                    }
                    if (AppHelper.isGlossyTvMode(requireContext())) {
                        AppHelper.setAccent(requireContext(), themeName)
                        return
                    }
                    ThemeManager.saveTheme(requireContext(), themeName)
                    activity?.recreate()
                }
            })
        recyclerTheme!!.apply {
            // Five columns, with prefetch, the item animator and fixed sizing all turned off, and
            // twelve views cached. On phones applyPhoneSettingsLayoutTuning later swaps in a
            // three- or four-column manager.
            val themeLayoutManager = SettingsThemeGridLayoutManager(requireContext(), 5)
            themeLayoutManager.isItemPrefetchEnabled = false
            layoutManager = themeLayoutManager
        }
        recyclerTheme!!.setHasFixedSize(false)
        recyclerTheme!!.setItemViewCacheSize(12)
        recyclerTheme!!.setItemAnimator(null)
        recyclerTheme!!.adapter = themeAdapter!!

        val languages = LanguageSettings.LANGUAGES.keys.toList()
        val currentLanguage = LanguageSettings.getCurrentLanguageName(requireContext())
        // The language is saved even in first run. Only outside first run is the screen refreshed,
        // so the wizard keeps its current state until it moves on.
        languageAdapter = LanguageAdapter(languages, currentLanguage, object : LanguageChangeListener {
            override fun onLanguageChanged(language: String) {
                LanguageSettings.setCurrentLanguageName(language, requireContext())
                if (isFirstRun) {
                    return
                }
                refreshAfterLanguageChange()
            }
        })

        // Three columns here; on phones the tuning step reduces this to two when the screen is
        // narrow.
        recyclerLanguage!!.layoutManager = GridLayoutManager(context, 3)
        recyclerLanguage!!.adapter = languageAdapter!!
    }

    // The settings' clear-cache item: image caches (memory now, disk off the main thread) and the
    // downloaded update files
    fun clearCache() {
        // The application context is passed on because the disk cleanup runs on an executor and
        // can outlive this fragment.
        val context = requireContext().applicationContext
        MemoryCleaner.cleanMemory(true, true)
        MemoryCleaner.executor.execute(BackgroundCleanupTask(context, 9))
        clearDownloadedFiles(context)
        android.widget.Toast.makeText(context, R.string.cache_cleared, android.widget.Toast.LENGTH_SHORT).show()
    }

    // Back while focus is inside a panel first returns to the panel's menu entry (CallbackTask2
    // kind 6); back on the menu leaves the settings
    val isSubPageOpen: Boolean
        get() {
            // False when there is no view or nothing has focus. True when focus sits on anything
            // other than a menu entry, which means it is inside a panel.
            val focused = view?.findFocus() ?: return false
            return menuEntries().none { it === focused }
        }

    /**
     * Moves focus back to the selected menu entry; nothing happens when no entry is selected.
     */
    fun closeSubPage() {
        menuEntries().firstOrNull { it.isSelected }?.requestFocus()
    }

    private fun menuEntries(): List<TextView> = listOfNotNull(
        menuTheme, menuLanguage, menuSubtitle, menuUpdate, menuBuffer, menuLiveTV,
        menuChannelProfiles, menuSecureConnection, menuParentalControl, menuClearCache, menuCodec
    )

    /**
     * Wizard back. From the theme step it returns to the language step and scrolls to the current
     * language. From the language step it clears the stored "appearance completed" flag, removes
     * this fragment by its tag and reopens the first-run appearance screen. Outside MainActivity
     * nothing happens.
     */
    fun onWizardBack() {
        if (menuTheme!!.isSelected) {
            firstRunOnTheme = false
            arguments?.putBoolean("first_run_on_theme", false)
            selectMenuItem(menuLanguage!!)
            scrollToSelected(
                recyclerLanguage!!,
                LanguageSettings.LANGUAGES.keys.toList().indexOf(LanguageSettings.getCurrentLanguageName(requireContext()))
            )
        } else {
            val mainActivity = activity as? MainActivity
            if (mainActivity != null) {
                mainActivity.mainPrefs.edit().putBoolean("pref_first_run_appearance_completed", false).apply()
                val fragment = mainActivity.supportFragmentManager.findFragmentByTag("SettingsFragment")
                if (fragment != null) {
                    val transaction = mainActivity.supportFragmentManager.beginTransaction()
                    transaction.remove(fragment)
                    transaction.commit()
                }
                mainActivity.showFirstRunAppearance()
            }
        }
    }

    /**
     * Clears the pending flag and lets the activity refresh its language state. The adapter
     * refresh and reselection are posted, so they run after that refresh; the posted block rebinds
     * both grids so their labels use the new language, then reselects the language entry and
     * scrolls to the current language.
     */
    fun refreshAfterLanguageChange() {
        languageChangePending = false

        val activity = activity as? MainActivity ?: return
        activity.refreshLanguageState()

        view?.post {
            // The post can run after the fragment has been removed; touching views or
            // requireContext then would fail, so the block stops.
            if (!isAdded || isDetached) return@post
            themeAdapter?.notifyDataSetChanged()
            languageAdapter?.notifyDataSetChanged()

            selectMenuItem(menuLanguage!!)

            recyclerLanguage?.let { recycler ->
                val languages = LanguageSettings.LANGUAGES.keys.toList()
                val currentLanguage = LanguageSettings.getCurrentLanguageName(requireContext())
                val index = languages.indexOf(currentLanguage)
                if (index >= 0) {
                    scrollToSelected(recycler, index)
                }
            }
        }
    }

    /**
     * Central panel switch. It un-highlights every menu entry, highlights the chosen one, hides
     * all ten panels, shows the chosen panel, resets its scroll and installs the D-pad listener on
     * the chosen entry. In first run any entry other than theme or language is ignored, and the
     * theme/language choice updates firstRunOnTheme.
     */
    fun selectMenuItem(view: TextView) {
        if (isFirstRun && view.id != R.id.menuTheme && view.id != R.id.menuLanguage) return

        if (isFirstRun) {
            firstRunOnTheme = (view.id == R.id.menuTheme)
        }

        val menus = listOf(
            menuTheme,
            menuLanguage,
            menuSubtitle,
            menuUpdate,
            menuBuffer,
            menuLiveTV,
            menuChannelProfiles,
            menuSecureConnection,
            menuParentalControl,
            menuClearCache,
            menuCodec
        )

        // Each getter throws when its field is null, so the method needs every panel to be bound,
        // including panels for menus that are hidden.
        val getLayoutTheme = { layoutThemePanel!! }
        val getRecyclerTheme = { recyclerTheme!! }
        val getLayoutLanguage = { recyclerLanguage!! }
        val getLayoutSubtitle = { layoutSubtitle!! }
        val getLayoutUpdate = { layoutUpdate!! }
        val getLayoutBuffer = { layoutBuffer!! }
        val getLayoutCodec = { layoutCodecScroll!! }
        val getLayoutLiveTV = { layoutLiveTV!! }
        val getLayoutChannelProfiles = { layoutChannelProfiles!! }
        val getLayoutSecureConnection = { layoutSecureConnection!! }
        val getLayoutParentalControl = { layoutParentalControl!! }
        // Visibility is applied to the panel's scroll wrapper when one exists, because
        // wrapPhoneSettingsPanelForScroll moves visibility from the panel onto its wrapper and
        // leaves the panel itself visible.
        val setLayoutVisible = { layout: View, visible: Boolean ->
            resolveScrollContainer(layout).visibility = if (visible) View.VISIBLE else View.GONE
        }
        val getContainer = { layout: View -> resolveScrollContainer(layout) }
        val onThemeShown = { themeAdapter?.notifyDataSetChanged() }
        val onSecureConnectionShown = { updateSecureConnectionState(null) }
        // The parental panel shows the total count of hidden categories across live TV, VOD and
        // series.
        val onParentalControlShown = {
            val store = HiddenCategoryManager.getInstance(requireContext())
            textHiddenCount?.text = (store.liveTvSet.size + store.vodSet.size + store.seriesSet.size).toString()
        }
        val resetLayoutScroll = { layout: View? -> (layout as? ScrollView)?.scrollTo(0, 0) }

        for (menu in menus) {
            menu!!.isSelected = false
            // In glossy TV mode unselected entries use a fixed light grey instead of the selector
            // color resource; the selected entry is then set to white.
            val defaultColor = if (AppHelper.isGlossyTvMode(requireContext())) {
                0xFFD2D5DF.toInt()
            } else {
                resources.getColor(R.color.selector_menu_text, null)
            }
            menu.setTextColor(defaultColor)
        }

        view.isSelected = true
        view.setTextColor(resources.getColor(android.R.color.white, null))

        setLayoutVisible(getLayoutTheme(), false)
        setLayoutVisible(getLayoutLanguage(), false)
        setLayoutVisible(getLayoutSubtitle(), false)
        setLayoutVisible(getLayoutUpdate(), false)
        setLayoutVisible(getLayoutBuffer(), false)
        setLayoutVisible(getLayoutCodec(), false)
        setLayoutVisible(getLayoutLiveTV(), false)
        setLayoutVisible(getLayoutChannelProfiles(), false)
        setLayoutVisible(getLayoutSecureConnection(), false)
        setLayoutVisible(getLayoutParentalControl(), false)

        val layoutToShow: View?

        when (view.id) {
            R.id.menuTheme -> {
                setLayoutVisible(getLayoutTheme(), true)
                // For the theme entry the focus target is the recycler inside the panel, while
                // most other entries use the panel's scroll container; for codec it is
                // layoutCodecScroll itself.
                layoutToShow = getRecyclerTheme()
                onThemeShown()
            }
            R.id.menuLanguage -> {
                setLayoutVisible(getLayoutLanguage(), true)
                layoutToShow = getContainer(getLayoutLanguage())
            }
            R.id.menuSubtitle -> {
                setLayoutVisible(getLayoutSubtitle(), true)
                layoutToShow = getContainer(getLayoutSubtitle())
            }
            R.id.menuUpdate -> {
                setLayoutVisible(getLayoutUpdate(), true)
                layoutToShow = getContainer(getLayoutUpdate())
            }
            R.id.menuBuffer -> {
                setLayoutVisible(getLayoutBuffer(), true)
                layoutToShow = getContainer(getLayoutBuffer())
            }
            R.id.menuLiveTV -> {
                setLayoutVisible(getLayoutLiveTV(), true)
                layoutToShow = getContainer(getLayoutLiveTV())
            }
            R.id.menuChannelProfiles -> {
                setLayoutVisible(getLayoutChannelProfiles(), true)
                layoutToShow = getContainer(getLayoutChannelProfiles())
            }
            R.id.menuSecureConnection -> {
                setLayoutVisible(getLayoutSecureConnection(), true)
                layoutToShow = getContainer(getLayoutSecureConnection())
                onSecureConnectionShown()
            }
            R.id.menuParentalControl -> {
                setLayoutVisible(getLayoutParentalControl(), true)
                layoutToShow = getContainer(getLayoutParentalControl())
                onParentalControlShown()
            }
            R.id.menuCodec -> {
                setLayoutVisible(getLayoutCodec(), true)
                layoutToShow = getLayoutCodec()
            }
            else -> {
                layoutToShow = null
            }
        }

        // Only a ScrollView is scrolled back to the top; the theme recycler is not a ScrollView,
        // so its position is left as it was.
        resetLayoutScroll(layoutToShow)

        // Inline layout navigation (keep in same panel)
        view.setOnKeyListener { _, keyCode, event ->
            if (event.action != KeyEvent.ACTION_DOWN) return@setOnKeyListener false

            // Right moves focus into the panel that was shown. Down and up step through the menus
            // list by index and return false past either end, letting normal focus search take
            // over. For example, on menuCodec (index 10) down computes 11, which is not below 11,
            // so the listener returns false.
            val currentIndex = menus.indexOf(view)
            when (keyCode) {
                KeyEvent.KEYCODE_DPAD_RIGHT -> {
                    layoutToShow?.requestFocus()
                    true
                }

                KeyEvent.KEYCODE_DPAD_DOWN -> {
                    val nextIndex = (currentIndex + 1).takeIf { it < menus.size } ?: return@setOnKeyListener false
                    menus[nextIndex]?.requestFocus()
                    true
                }

                KeyEvent.KEYCODE_DPAD_UP -> {
                    val prevIndex = (currentIndex - 1).takeIf { it >= 0 } ?: return@setOnKeyListener false
                    menus[prevIndex]?.requestFocus()
                    true
                }

                else -> false
            }
        }
    }

    /**
     * Lookup order: first the container recorded in layoutContainers for this id, then a direct
     * ScrollView parent, else the view itself. An unwrapped panel inside a plain LinearLayout
     * therefore resolves to itself.
     */
    fun resolveScrollContainer(view: View): View {
        var container: View? = layoutContainers[view.id]
        if (container == null) {
            container = view.parent as? ScrollView
            if (container == null) {
                return view
            }
        }
        return container
    }

    /**
     * Retunes the layout for phones and tablets only. TV detection is cached in
     * AppHelper.cachedIsTelevision, which onViewStateRestored also reads and fills. Margins,
     * padding, text sizes and grid columns are scaled from the view's size through DimensionRange.
     */
    fun applyPhoneSettingsLayoutTuning(view: View) {
        val context = requireContext()
        val cachedIsTelevision = AppHelper.cachedIsTelevision
        val isTV: Boolean
        // The TV result is cached in AppHelper.cachedIsTelevision. The first call decides from the
        // television UI mode or any of the television or leanback system features.
        if (cachedIsTelevision != null) {
            isTV = cachedIsTelevision
        } else {
            val packageManager = context.packageManager
            isTV = (context.resources.configuration.uiMode and Configuration.UI_MODE_TYPE_MASK) ==
                Configuration.UI_MODE_TYPE_TELEVISION ||
                packageManager.hasSystemFeature("android.hardware.type.television") ||
                packageManager.hasSystemFeature("android.software.leanback") ||
                packageManager.hasSystemFeature("android.software.leanback_only")
            AppHelper.cachedIsTelevision = isTV
        }
        // Yalnızca telefon/tablet düzeni ayarlanır
        if (isTV) {
            return
        }

        val context1 = requireContext()
        val menus = listOf(
            menuTheme,
            menuLanguage,
            menuSubtitle,
            menuUpdate,
            menuBuffer,
            menuLiveTV,
            menuChannelProfiles,
            menuSecureConnection,
            menuParentalControl,
            menuClearCache,
            menuCodec
        )
        val themeRecycler = recyclerTheme
        val languageRecycler = recyclerLanguage
        val panels = listOf(
            layoutSubtitle,
            layoutUpdate,
            layoutBuffer,
            layoutCodec,
            layoutSecureConnection,
            layoutParentalControl
        )
        val liveTvLayout = layoutLiveTV
        val wrapPanel: (View) -> Unit = ::wrapPhoneSettingsPanelForScroll
        val scaler = DimensionRange(11, context1, view)
        val outerMargin = scaler.width(0.0125f, 2f)
        val contentPadding = scaler.width(0.022f, 6f)

        // Expects the root's first child to be the settings panel, with the menu ScrollView as its
        // first child and contentContainer inside it. Every cast here uses as?, so a differently
        // shaped layout skips that step instead of throwing. The weights split the width 32 to 68
        // between menu and content.
        val settingsPanel = (view as? ViewGroup)?.getChildAt(0) as? LinearLayout
        if (settingsPanel != null) {
            (settingsPanel.layoutParams as? FrameLayout.LayoutParams)?.let { params ->
                params.setMargins(outerMargin, outerMargin, outerMargin, outerMargin)
                settingsPanel.layoutParams = params
            }
            val menuScroll = settingsPanel.getChildAt(0) as? ScrollView
            if (menuScroll != null) {
                (menuScroll.layoutParams as? LinearLayout.LayoutParams)?.let { params ->
                    params.weight = 32f
                    menuScroll.layoutParams = params
                }
                (menuScroll.getChildAt(0) as? LinearLayout)?.setPadding(
                    scaler.width(0.016f, 4f),
                    scaler.height(0.039f, 4f),
                    scaler.width(0.009f, 3f),
                    scaler.height(0.028f, 3f)
                )
            }
            val contentContainer = settingsPanel.findViewById<FrameLayout?>(R.id.contentContainer)
            if (contentContainer != null) {
                (contentContainer.layoutParams as? LinearLayout.LayoutParams)?.let { params ->
                    params.weight = 68f
                    contentContainer.layoutParams = params
                }
                contentContainer.setPadding(contentPadding, contentPadding, contentPadding, contentPadding)
            }
        }

        // Menu entries get scaled padding and a minimum height, and shrink their text uniformly
        // between 8 and 13 sp in 1 sp steps.
        for (menu in menus) {
            menu!!.setPadding(
                scaler.width(0.013f, 4f),
                scaler.height(0.019f, 3f),
                scaler.width(0.013f, 4f),
                scaler.height(0.019f, 3f)
            )
            menu.minHeight = scaler.height(0.1f, 28f)
            menu.includeFontPadding = false
            TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(menu, 8, 13, 1, TypedValue.COMPLEX_UNIT_SP)
        }

        val textViews = ArrayList<View>()
        AppUtils.collectTextViews(view, textViews)
        for (textView in textViews.filterIsInstance<TextView>()) {
            textView.includeFontPadding = false
            // textSize is in pixels, so dividing by scaledDensity gives sp; for example 48 px at
            // scaledDensity 3 is 16 sp, which lands in the 14 to 18 bucket and is rescaled with
            // the 10.5 to 16 range.
            val sizeSp = textView.textSize / context1.resources.displayMetrics.scaledDensity
            val scaledSize = if (sizeSp >= 18f) {
                scaler.textSize(0.05f, 13f, 20f)
            } else if (sizeSp >= 14f) {
                scaler.textSize(0.039f, 10.5f, 16f)
            } else if (sizeSp >= 11f) {
                scaler.textSize(0.031f, 9f, 13f)
            } else {
                scaler.textSize(0.025f, 8f, 11f)
            }
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, scaledSize)
            val isSingleLine = if (Build.VERSION.SDK_INT >= 29) {
                textView.isSingleLine
            } else {
                textView.transformationMethod is SingleLineTransformationMethod
            }
            // Only single-line text gets autosizing, because multi-line text can wrap instead. The
            // upper bound is the truncated scaled size, raised to at least 9: a scaled size of
            // 12.7 gives 12, and 8.4 gives 8, which becomes 9.
            if (textView.maxLines != 1 && !isSingleLine) {
                continue
            }
            var maxSize = scaledSize.toInt()
            if (maxSize < 9) {
                maxSize = 9
            }
            if (maxSize < 8) {
                maxSize = 8
            }
            TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(textView, 8, maxSize, 1, TypedValue.COMPLEX_UNIT_SP)
        }

        // The available width in dp chooses the grid columns. For example 1080 px at density 2.625
        // is about 411 dp, below 560, so the theme grid gets 3 columns and the language grid 2; at
        // 560 dp or more they get 4 and 3.
        val widthDp = AppHelper.getAvailableWidth(context1, view) / context1.resources.displayMetrics.density
        val themeLayoutManager = SettingsThemeGridLayoutManager(context1, if (widthDp < 560f) 3 else 4)
        themeLayoutManager.isItemPrefetchEnabled = false
        themeRecycler!!.layoutManager = themeLayoutManager
        languageRecycler!!.layoutManager = GridLayoutManager(context1, if (widthDp < 560f) 2 else 3)
        for (recycler in listOf(themeRecycler, languageRecycler)) {
            recycler.setPadding(
                scaler.width(0.008f, 2f),
                scaler.height(0.014f, 2f),
                scaler.width(0.008f, 2f),
                scaler.height(0.014f, 2f)
            )
            recycler.clipToPadding = false
        }
        // Each listed panel gets its own ScrollView. From then on selectMenuItem shows and hides
        // the wrapper instead of the panel.
        for (panel in panels) {
            wrapPanel(panel!!)
        }
        // The live TV layout is already a ScrollView, so it is only loosened so its content keeps
        // its natural height and can scroll under the padding.
        val liveTvScroll = liveTvLayout as? ScrollView
        if (liveTvScroll != null) {
            liveTvScroll.isFillViewport = false
            liveTvScroll.clipToPadding = false
        }
    }

    /**
     * Wraps a settings panel in its own ScrollView on phones and remembers the container.
     */
    fun wrapPhoneSettingsPanelForScroll(panel: View) {
        // Does nothing when the panel has no parent or already sits in a ScrollView, so a second
        // call cannot wrap it twice. The wrapper takes the panel's index and original layout
        // params, so the parent's layout is unchanged.
        val parent = panel.parent as? ViewGroup ?: return
        if (parent is ScrollView) return
        val index = parent.indexOfChild(panel)
        val params = panel.layoutParams
        val scrollView = ScrollView(panel.context)
        scrollView.isFillViewport = false
        scrollView.clipToPadding = false
        // The wrapper takes over the panel's current visibility while the panel is forced visible
        // inside it; otherwise a panel that started GONE would stay invisible after its wrapper is
        // shown.
        scrollView.visibility = panel.visibility
        parent.removeViewAt(index)
        panel.visibility = View.VISIBLE
        scrollView.addView(
            panel,
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        )
        parent.addView(scrollView, index, params)
        // Recorded by panel id so resolveScrollContainer finds the wrapper.
        layoutContainers[panel.id] = scrollView
    }

    /**
     * Sets up the appearance block at the top and then every menu entry and settings row. Rows
     * share the listener classes, and the number passed with `this` picks the handler inside each
     * class. Each row's label is first filled from its stored value.
     */
    fun setupListeners() {
        if (isFirstRun) {
            // In first run the appearance block is removed; outside it, the block is shown only
            // when the host is MainActivity.
            val startPlayerButton = requireView().findViewById<View?>(R.id.tv_appearance_settings)
            startPlayerButton?.visibility = View.GONE
        } else {
            val view = requireView()
            val mainActivity = activity as? MainActivity
            val startPlayerButton = view.findViewById<View?>(R.id.tv_appearance_settings)
            if (startPlayerButton != null) {
                val context = view.context
                if (mainActivity == null) {
                    startPlayerButton.visibility = View.GONE
                } else {
                    startPlayerButton.visibility = View.VISIBLE

                    val isTV = AppHelper.isTelevision(context)

                    // Metinleri cihaz türüne göre güncelle
                    val title = view.findViewById<TextView?>(R.id.tv_appearance_heading)
                    title?.setText(if (isTV) R.string.tv_appearance_title else R.string.phone_appearance_title)
                    val description = view.findViewById<TextView?>(R.id.tv_appearance_description)
                    description?.setText(if (isTV) R.string.tv_appearance_description else R.string.phone_appearance_description)

                    val modeLabel = view.findViewById<TextView>(R.id.tv_appearance_value)!!
                    // The mode label reads modern for glossy TV mode and classic otherwise; the
                    // dialog callback below recomputes it after saving.
                    modeLabel.setText(if (AppHelper.isGlossyTvMode(context)) R.string.phone_appearance_modern else R.string.first_run_classic)
                    view.findViewById<View>(R.id.tv_appearance_mode)!!
                        .setOnClickListener {
                            // The chosen appearance is kept and the main screen rebuilt in it.
                            AppHelper.showAppearanceDialog(mainActivity, ValueFunction { mode ->
                                AppHelper.saveAppearance(context, mode as ThemeMode)
                                modeLabel.setText(if (AppHelper.isGlossyTvMode(context)) R.string.phone_appearance_modern else R.string.first_run_classic)
                                mainActivity.restartMain()
                            })
                        }

                    val accentRow = view.findViewById<View>(R.id.tv_appearance_color)!!
                    // The accent row is hidden here, though its value label and click handler are
                    // still prepared below.
                    accentRow.visibility = View.GONE

                    val remoteGuide = view.findViewById<View?>(R.id.tv_remote_guide)
                    if (remoteGuide != null) {
                        remoteGuide.visibility = if (AppHelper.isTelevision(context)) View.VISIBLE else View.GONE
                        remoteGuide.background = AppHelper.createButtonSelector(context)
                        // The guides to replay, one chosen from a list, without touching their stored state.
                        remoteGuide.setOnClickListener { mainActivity.showTutorialGuideList() }
                    }

                    // Accent labels follow ThemeManager.themeNames order, so a dialog index maps
                    // straight back to its key; a key without a label resource is shown as the key
                    // itself.
                    val accentKeys = ThemeManager.themeNames.toList()
                    val accentLabels = accentKeys.map { key ->
                        ThemeManager.labels[key]?.let { context.getString(it) } ?: key
                    }
                    val accentValue = view.findViewById<TextView>(R.id.tv_appearance_color_value)!!
                    val labels = ThemeManager.labels
                    // With no stored accent the key "Purple" is used; when that key has no label
                    // resource, the stored string, or "Purple", is shown as it is.
                    val currentAccent = context.getSharedPreferences("tv_appearance", Context.MODE_PRIVATE)
                        .getString("accent", "Purple")
                    val currentAccentLabel = labels[currentAccent ?: "Purple"]
                    accentValue.text = currentAccentLabel?.let { context.getString(it) }
                        ?: (context.getSharedPreferences("tv_appearance", Context.MODE_PRIVATE).getString("accent", "Purple") ?: "Purple")

                    accentRow.setOnClickListener {
                        AlertDialog.Builder(context)
                            .setItems(accentLabels.toTypedArray()) { _, which ->
                                AppHelper.setAccent(context, accentKeys[which])
                                accentValue.text = accentLabels[which]
                                mainActivity.restartMain()
                            }
                            .show()
                    }
                }
            }
        }

        // One shared click listener and one shared focus listener serve all menu entries;
        // menuCodec gets both at the end, after the others.
        val clickListener = SettingsClickListener(this, 0)

        menuTheme!!.setOnClickListener(clickListener)
        menuLanguage!!.setOnClickListener(clickListener)
        menuSubtitle!!.setOnClickListener(clickListener)
        menuUpdate!!.setOnClickListener(clickListener)
        menuBuffer!!.setOnClickListener(clickListener)
        menuLiveTV!!.setOnClickListener(clickListener)
        menuChannelProfiles!!.setOnClickListener(clickListener)
        menuSecureConnection!!.setOnClickListener(clickListener)
        menuParentalControl!!.setOnClickListener(clickListener)
        menuParentalControl!!.setOnTouchListener(TouchListener(null, 4))
        menuClearCache!!.setOnClickListener(clickListener)
        btnSecureConnectionToggle!!.setOnClickListener(SettingsClickListener(this, 7))

        val menuFocusListener = MenuFocusListener(this, 0)

        menuTheme!!.setOnFocusChangeListener(menuFocusListener)
        menuLanguage!!.setOnFocusChangeListener(menuFocusListener)
        menuSubtitle!!.setOnFocusChangeListener(menuFocusListener)
        menuUpdate!!.setOnFocusChangeListener(menuFocusListener)
        menuBuffer!!.setOnFocusChangeListener(menuFocusListener)
        menuLiveTV!!.setOnFocusChangeListener(menuFocusListener)
        menuChannelProfiles!!.setOnFocusChangeListener(menuFocusListener)
        menuSecureConnection!!.setOnFocusChangeListener(menuFocusListener)
        menuParentalControl!!.setOnFocusChangeListener(menuFocusListener)
        menuClearCache!!.setOnFocusChangeListener(menuFocusListener)
        menuCodec!!.setOnFocusChangeListener(menuFocusListener)
        menuCodec!!.setOnClickListener(clickListener)

        // Codec ayarları (preferences: mooda_settings)
        if (switchCodecTunneling != null) {
            val prefs = requireContext().getSharedPreferences("mooda_settings", Context.MODE_PRIVATE)
            val sw = switchCodecTunneling!!
            val isTunneled =
                if (prefs.getBoolean("tunneling_user_override", false)) prefs.getBoolean("tunneling_enabled", false)
                else {
                    if (!prefs.contains("tunneling_enabled") ||
                        prefs.getBoolean("tunneling_enabled", false)
                    ) {
                        prefs.edit().putBoolean("tunneling_enabled", false).apply()
                    }
                    false
                }
            sw.isChecked = isTunneled

            btnCodecTunneling!!.setOnClickListener(SettingsClickListener(this, 19))
            // The switch's checked-change listener persists the new value into the same
            // preferences; the row click is handled separately under its own code.
            switchCodecTunneling!!.setOnCheckedChangeListener(SettingToggleListener(prefs, this, 1))

            // HDR to SDR tone mapping toggle
            switchCodecHdrSdr!!.isChecked = prefs.getBoolean("live_hdr_to_sdr_enabled", false)
            switchCodecHdrSdr!!.isEnabled = true
            btnCodecHdrSdr!!.isEnabled = true
            btnCodecHdrSdr!!.alpha = 1f
            btnCodecHdrSdr!!.setOnClickListener(SettingsClickListener(this, 22))
            switchCodecHdrSdr!!.setOnCheckedChangeListener(SettingToggleListener(prefs, this, 2))

            // Fast channel switch (params_fast_switch)
            switchCodecFastSwitch!!.isChecked = prefs.getBoolean("params_fast_switch", false)
            btnCodecFastSwitch!!.setOnClickListener(SettingsClickListener(this, 24))
            switchCodecFastSwitch!!.setOnCheckedChangeListener(SettingToggleListener(prefs, this, 3))

            // Renderer mode row
            updateRendererModeLabel()
            btnCodecRendererMode!!.setOnClickListener(SettingsClickListener(this, 25))
            btnCodecRendererMode!!.setOnKeyListener(KeyHandler2(this, 4))

            // Live audio sync: 250 ms adımlarla, -2000..2000 ms aralığında
            val syncLabel = textLiveAudioSync!!
            val ctx = requireContext()
            var delayMs = 0
            try {
                // Clamps to -2000..2000 and snaps to a 250 ms step by integer division, which
                // truncates toward zero. For example 1130 becomes 1000, -600 becomes -500 and 5000
                // becomes 2000. A value stored under another type throws ClassCastException and
                // leaves 0.
                delayMs = prefs.getInt("live_audio_delay_ms", 0).coerceIn(-2000, 2000) / 250 * 250
            } catch (_: ClassCastException) {
            }
            // The value is shown in seconds with two decimals, formatted for the first configured
            // locale, so the decimal separator follows that locale. For example 0 shows 0.00, 1000
            // shows +1.00 and -500 shows -0.50; only zero drops the sign.
            val locale = ctx.resources.configuration.locales.get(0)
            val snappedMs = delayMs.coerceIn(-2000, 2000) / 250 * 250
            syncLabel.text = ctx.getString(
                R.string.live_audio_sync_value,
                String.format(locale, if (snappedMs == 0) "%.2f" else "%+.2f", snappedMs / 1000.0)
            )
            btnLiveAudioSync!!.setOnClickListener(ClickHandler(20, this, prefs))

            // Current Player type row (EXO vs VLC)
            updateSecondaryPlayerLabel()
            btnCodecPlayerType!!.setOnClickListener(SettingsClickListener(this, 26))

            updateSharpnessLabel()
            btnCodecVlcSharpness!!.setOnClickListener(SettingsClickListener(this, 20))

            updateColorCompatLabel()
            btnCodecVlcColor!!.setOnClickListener(SettingsClickListener(this, 21))
        }

        // Subtitle settings (preferences: MoodaSubtitlePrefs)
        run {
            // Forced subtitles default to on, and the language row is shown only while they are
            // on.
            val prefs = requireContext().getSharedPreferences("MoodaSubtitlePrefs", Context.MODE_PRIVATE)
            val enabled = prefs.getBoolean("forced_subtitle_enabled", true)
            switchForcedSubtitle!!.isChecked = enabled
            setForcedLanguageVisible(enabled)

            btnForcedSubtitleToggle!!.setOnClickListener(SettingsClickListener(this, 15))
            switchForcedSubtitle!!.setOnCheckedChangeListener(SettingToggleListener(prefs, this, 0))

            updateForcedSubtitleLabel()
            btnForcedSubtitleLanguage!!.setOnClickListener(SettingsClickListener(this, 16))

            // Subtitle font size
            val size = prefs.getInt("subtitle_font_size", 18)
            textSubtitleFontSize!!.text = "${size}sp"
            btnSubtitleFontSize!!.setOnKeyListener(PlaybackKeyListener(prefs, this, 1))

            // Subtitle background
            switchSubtitleBackground!!.isChecked = prefs.getBoolean("subtitle_background_enabled", false)
            btnSubtitleBackgroundToggle!!.setOnClickListener(SettingsClickListener(this, 17))
            // The background switch stores its value through PrefCheckedListener rather than
            // through the fragment.
            switchSubtitleBackground!!.setOnCheckedChangeListener(PrefCheckedListener(prefs, 1))
        }

        btnCheckUpdate!!.setOnClickListener(SettingsClickListener(this, 18))

        // Tampon mod
        run {
            // The buffer mode id defaults to 1, and its display name comes from
            // LoadControlFactory.
            val savedId = requireContext()
                .getSharedPreferences("MoodaBufferPrefs", Context.MODE_PRIVATE)
                .getInt("buffer_mode", 1)
            textBufferMode!!.text = LoadControlFactory.bufferModeName(savedId, requireContext())
            btnBufferMode!!.setOnClickListener(SettingsClickListener(this, 1))
        }

        // Stream mod
        run {
            val saved = StreamHeaders.getStreamMode(requireContext())
            // The stream mode label is the literal "Mod" followed by the stored mode number.
            textStreamMode!!.text = "Mod $saved"
            btnStreamMode!!.setOnClickListener(SettingsClickListener(this, 2))
        }

        btnChannelZapDirection!!.setOnClickListener(SettingsClickListener(this, 3))
        // The switches' change listeners take the fragment and a code, unlike the codec ones,
        // which are also given a preferences file.
        switchChannelZapInverted!!.setOnCheckedChangeListener(SettingsToggleListener(this, 0))

        btnHideAllChannels!!.setOnClickListener(SettingsClickListener(this, 4))
        switchHideAllChannels!!.setOnCheckedChangeListener(SettingsToggleListener(this, 1))
        btnShowOnlyFavorites!!.setOnClickListener(SettingsClickListener(this, 5))
        switchShowOnlyFavorites!!.setOnCheckedChangeListener(SettingsToggleListener(this, 2))

        btnTopLeftClock!!.setOnClickListener(SettingsClickListener(this, 6))
        switchTopLeftClock!!.setOnCheckedChangeListener(SettingsToggleListener(this, 3))

        btnManageHiddenCategoriesTV!!.setOnClickListener(SettingsClickListener(this, 8))

        // Hidden collections counter
        val hiddenCollections = HiddenCategoryManager.getInstance(requireContext())
        val liveTvCount = hiddenCollections.liveTvSet.size
        val vodCount = hiddenCollections.vodSet.size + liveTvCount
        val totalHidden = hiddenCollections.seriesSet.size + vodCount
        textHiddenCountTV!!.text = totalHidden.toString()

        btnResetCategoryFilter!!.setOnClickListener(SettingsClickListener(this, 9))
        btnChannelProfile!!.setOnClickListener(SettingsClickListener(this, 10))
        btnResetChannelProfile!!.setOnClickListener(SettingsClickListener(this, 11))
        btnResetAllCollections!!.setOnClickListener(SettingsClickListener(this, 12))

        val settingsPrefs = requireContext().getSharedPreferences("mooda_settings", Context.MODE_PRIVATE)
        // The EPG offset is stored in whole hours, defaults to 0, and is adjusted through the
        // row's key listener.
        updateEpgOffsetLabel(settingsPrefs.getInt("epg_offset_hours", 0))
        btnEpgOffset!!.setOnKeyListener(PlaybackKeyListener(settingsPrefs, this, 0))

        btnManageHiddenCategories!!.setOnClickListener(SettingsClickListener(this, 13))

        // Touching the manage row opens the PIN check directly, with setup mode off.
        val onManageHiddenTouch = { showParentalPinDialog(false) }
        btnManageHiddenCategories!!.setOnTouchListener(TouchListener(onManageHiddenTouch, 4))

        btnChangePin!!.setOnClickListener(SettingsClickListener(this, 14))
        btnChangePin!!.setOnTouchListener(TouchListener(null, 4))
    }

    var btnBufferMode: LinearLayout? = null
    var textBufferMode: TextView? = null

    var btnStreamMode: LinearLayout? = null
    var textStreamMode: TextView? = null

    /**
     * Inside the panels, right from the theme grid jumps to the language grid, left from the
     * language grid jumps back, and left from the theme grid reselects and focuses the theme
     * entry. The back callback is tied to viewLifecycleOwner, so it is removed together with the
     * view.
     */
    fun setupKeyHandling() {
        recyclerTheme!!.setOnKeyListener { _, keyCode, event ->
            if (event.action != KeyEvent.ACTION_DOWN) return@setOnKeyListener false
            when (keyCode) {
                KeyEvent.KEYCODE_DPAD_RIGHT -> {
                    recyclerLanguage?.requestFocus()
                    true
                }

                KeyEvent.KEYCODE_DPAD_LEFT -> {
                    selectMenuItem(menuTheme!!)
                    menuTheme?.requestFocus()
                    true
                }

                else -> false
            }
        }

        recyclerLanguage!!.setOnKeyListener { _, keyCode, event ->
            if (event.action != KeyEvent.ACTION_DOWN) return@setOnKeyListener false
            when (keyCode) {
                KeyEvent.KEYCODE_DPAD_LEFT -> {
                    recyclerTheme?.requestFocus()
                    true
                }

                else -> false
            }
        }
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            CallbackTask2(this, 6)
        )
    }

    /**
     * Used only by the wizard: everything except the theme and language entries is hidden.
     */
    fun hideUnsupportedMenus() {
        menuSubtitle!!.setVisibility(View.GONE)
        menuUpdate!!.setVisibility(View.GONE)
        menuBuffer!!.setVisibility(View.GONE)
        menuLiveTV!!.setVisibility(View.GONE)
        menuChannelProfiles!!.setVisibility(View.GONE)
        menuSecureConnection!!.setVisibility(View.GONE)
        menuParentalControl!!.setVisibility(View.GONE)
        menuClearCache!!.setVisibility(View.GONE)
        menuCodec!!.setVisibility(View.GONE)
    }

    /**
     * Bind failure returns at once, because every later step needs the bound fields. After that
     * each step is isolated, so for example a failure in the adapters does not stop the listeners
     * from being set.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val newIsFirstRun = arguments?.getBoolean("is_first_run", false) == true
        isFirstRun = newIsFirstRun
        if (newIsFirstRun) {
            // The step is restored from the arguments, using the current field value when the key
            // is absent.
            firstRunOnTheme = arguments?.getBoolean("first_run_on_theme", firstRunOnTheme) == true
        }

        val bindResult = runCatching { bindViews(view) }
        bindResult.onFailure { logInitFailure("initViews", it) }
        if (bindResult.isFailure) {
            return
        }
        // Outside first run, a tap outside the panel goes to the overlay's close action. The empty
        // listener makes the panel clickable, so taps inside it are consumed and never reach the
        // overlay.
        runCatching {
            if (!isFirstRun) {
                val rootOverlay = view.findViewById<View?>(R.id.settingsRootOverlay) ?: view
                val settingsPanel = view.findViewById<View?>(R.id.settingsPanel)
                if (settingsPanel != null) {
                    settingsPanel.setOnClickListener {
                        // Panel içine tıklamada kapanma
                    }
                    rootOverlay.setOnClickListener(SettingsClickListener(this, 28))
                }
            }
        }.onFailure { logInitFailure("setupOutsideDismiss", it) }
        runCatching { setupAdapters() }.onFailure { logInitFailure("setupAdapters", it) }
        runCatching { applyPhoneSettingsLayoutTuning(view) }.onFailure { logInitFailure("applyPhoneSettingsLayoutTuning", it) }
        val listenersResult = runCatching { setupListeners() }
        listenersResult.onFailure {
            logInitFailure("setupListeners", it)
        }
        // When setupListeners throws partway, every menu entry is given fallback click and focus
        // listeners, so the menu still responds.
        if (listenersResult.isFailure) {
            val safeMenus = listOf(
                menuTheme, menuLanguage, menuSubtitle, menuUpdate, menuBuffer, menuLiveTV,
                menuChannelProfiles, menuSecureConnection, menuParentalControl, menuClearCache, menuCodec
            )
            val fallbackClickListener = SettingsClickListener(this, 27)
            val fallbackFocusListener = MenuFocusListener(this, 1)
            for (menu in safeMenus) {
                menu!!.setOnClickListener(fallbackClickListener)
                menu.setOnFocusChangeListener(fallbackFocusListener)
            }
        }

        // Glossy TV styling: a translucent black scrim behind the panel, a frosted card with 20 dp
        // corners, fixed dp margins and padding, and a 29 to 71 menu/content split. These casts
        // are not optional and this block is outside runCatching, so it needs exactly the expected
        // layout structure.
        if (AppHelper.isGlossyTvMode(view.context)) {
            val context = view.context

            // Phone settings panel styling
            val settingsPanel = view.findViewById<LinearLayout>(R.id.settingsPanel)
            if (settingsPanel != null) {
                view.setBackgroundColor(android.graphics.Color.argb(56, 0, 0, 0))
                settingsPanel.background = AppHelper.modernFrostedCardBackground(context, cornerRadiusDp = 20f)
                settingsPanel.elevation = 0f
                (settingsPanel.layoutParams as? ViewGroup.MarginLayoutParams)?.let {
                    it.setMargins(AppHelper.dpToPx(32, context), AppHelper.dpToPx(24, context), AppHelper.dpToPx(32, context), AppHelper.dpToPx(24, context))
                    it.marginStart = AppHelper.dpToPx(32, context)
                    it.marginEnd = AppHelper.dpToPx(32, context)
                    settingsPanel.layoutParams = it
                }
                val menuScroll = settingsPanel.getChildAt(0) as ScrollView
                (menuScroll.layoutParams as LinearLayout.LayoutParams).apply {
                    weight = 29f
                    marginEnd = AppHelper.dpToPx(12, context)
                    menuScroll.layoutParams = this
                }
                val menuList = menuScroll.getChildAt(0) as ViewGroup
                menuList.setPadding(AppHelper.dpToPx(16, context), AppHelper.dpToPx(24, context), AppHelper.dpToPx(12, context), AppHelper.dpToPx(16, context))
                settingsPanel.getChildAt(1).setBackgroundColor(0x12FFFFFF)
                val contentContainer = view.findViewById<FrameLayout>(R.id.contentContainer)!!
                (contentContainer.layoutParams as LinearLayout.LayoutParams).apply {
                    weight = 71f
                    contentContainer.layoutParams = this
                }
                contentContainer.setPadding(AppHelper.dpToPx(24, context), AppHelper.dpToPx(24, context), AppHelper.dpToPx(20, context), AppHelper.dpToPx(20, context))

                UiStyle.stylePanel(settingsPanel)
                UiStyle.stylePanelEdges(settingsPanel)

                // Each ScrollView in the content area, wrappers included, gets extra end padding,
                // and its first child gets end and bottom padding.
                for (i in 0 until contentContainer.childCount) {
                    val child = contentContainer.getChildAt(i)
                    if (child is ScrollView) {
                        child.setPadding(0, 0, AppHelper.dpToPx(8, context), 0)
                        val stack = child.getChildAt(0)
                        stack?.setPadding(0, 0, AppHelper.dpToPx(12, context), AppHelper.dpToPx(16, context))
                    }
                }
            }
        }
        ThemeHelper.applyTvStyleIfEnabled(view)

        runCatching { setupKeyHandling() }.onFailure { logInitFailure("setupKeyHandling", it) }

        // In first run the wizard guide and back button are shown and the stored step opens; a
        // language missing from the list gives index -1, which scrollToSelected ignores. Otherwise
        // the theme entry is selected, or live TV when the theme entry is hidden, and the root and
        // that entry are kept for onViewStateRestored.
        runCatching {
            if (isFirstRun) {
                hideUnsupportedMenus()
                wizardGuideText!!.visibility = View.VISIBLE
                wizardGuideText!!.text = getString(R.string.wizard_select_language_and_theme)
                val wizardBackButton = view.findViewById<TextView>(R.id.wizardBackButton)!!
                wizardBackButton.visibility = View.VISIBLE
                wizardBackButton.setOnClickListener(SettingsClickListener(this, 23))
                if (firstRunOnTheme) {
                    selectMenuItem(menuTheme!!)
                    scrollToSelected(recyclerTheme!!, 0)
                } else {
                    selectMenuItem(menuLanguage!!)
                    scrollToSelected(
                        recyclerLanguage!!,
                        LanguageSettings.LANGUAGES.keys.toList().indexOf(LanguageSettings.getCurrentLanguageName(requireContext()))
                    )
                }
            } else {
                wizardGuideText!!.visibility = View.GONE
                val initialMenu = if (menuTheme!!.visibility == View.GONE) menuLiveTV!! else menuTheme!!
                selectMenuItem(initialMenu)
                rootView = view
                pendingFocus = initialMenu
                initialMenu.requestFocus()
            }
        }.onFailure { logInitFailure("initialSelection", it) }

        // The version is read from the package info; on failure the fixed text is shown instead.
        try {
            val packageInfo = requireContext().packageManager.getPackageInfo(requireContext().packageName, 0)
            versionText!!.text = getString(R.string.current_version) + ": " + packageInfo.versionName
        } catch (e: Exception) {
            logInitFailure("versionText", e)
            versionText!!.text = getString(R.string.current_version) + ": 3.1.2.6"
        }
    }

    /**
     * Runs after onViewCreated, so rootView and pendingFocus are already set. On TV a pre-draw
     * listener is attached for that focus, and the attach listener removes it again when the root
     * leaves the window. On phones any leftover listener state is cleared. Nothing is attached
     * when either field is null, which is always the case in first run.
     */
    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        val context = requireContext()
        val cachedIsTelevision = AppHelper.cachedIsTelevision
        val isTV: Boolean
        if (cachedIsTelevision != null) {
            isTV = cachedIsTelevision
        } else {
            val packageManager = context.packageManager
            isTV = (context.resources.configuration.uiMode and Configuration.UI_MODE_TYPE_MASK) ==
                Configuration.UI_MODE_TYPE_TELEVISION ||
                packageManager.hasSystemFeature("android.hardware.type.television") ||
                packageManager.hasSystemFeature("android.software.leanback") ||
                packageManager.hasSystemFeature("android.software.leanback_only")
            AppHelper.cachedIsTelevision = isTV
        }
        if (!isTV) {
            unbindPreDraw()
            return
        }
        val currentRoot = rootView ?: return
        val currentFocus = pendingFocus ?: return
        val personalizedListener = FocusOnPreDrawListener(this, currentRoot, currentFocus)
        preDrawListener = personalizedListener

        // The observer is kept so that unbindPreDraw removes the listener from this same instance.
        preDrawObserver = currentRoot.getViewTreeObserver()
        currentRoot.getViewTreeObserver().addOnPreDrawListener(personalizedListener)
        currentRoot.addOnAttachStateChangeListener(attachListener)
    }

    /**
     * Cleanup runs before super, while the view still exists: the pre-draw hookup, any open dialog
     * and both coroutines are released.
     */
    override fun onDestroyView() {
        unbindPreDraw()
        dialog?.dismiss()
        dialog = null

        loadJob?.cancel()
        loadJob = null
        saveJob?.cancel()
        saveJob = null
        viewReady = false

        super.onDestroyView()
    }

    var viewReady = false
    // Set while a started update download or install is pending, so another click does not start one.
    var pendingReload = false
    var pendingLanguageChange = false
    var languageChangePending = false

    companion object {
        @JvmStatic
        fun scrollToSelected(recyclerView: RecyclerView, position: Int) {
            if (position == -1) return

            recyclerView.scrollToPosition(position)
            recyclerView.post {
                val lm = recyclerView.layoutManager
                val vh = recyclerView.findViewHolderForAdapterPosition(position)

                if (lm is GridLayoutManager) {
                    val first = lm.findFirstVisibleItemPosition()
                    val last = lm.findLastVisibleItemPosition()
                    if (position < first || position > last) {
                        recyclerView.smoothScrollToPosition(position)
                    }
                } else if (vh != null) {
                    val holderRect = android.graphics.Rect()
                    val recyclerRect = android.graphics.Rect()
                    vh.itemView.getGlobalVisibleRect(holderRect)
                    recyclerView.getGlobalVisibleRect(recyclerRect)

                    if (holderRect.top < recyclerRect.top) {
                        recyclerView.smoothScrollBy(0, holderRect.top - recyclerRect.top)
                    } else if (holderRect.bottom > recyclerRect.bottom) {
                        recyclerView.smoothScrollBy(0, holderRect.bottom - recyclerRect.bottom)
                    }
                } else {
                    recyclerView.smoothScrollToPosition(position)
                }
            }
        }

        /**
         * Deletes the files accepted by UpdateApkFilter from the app's downloads folder.
         */
        @JvmStatic
        fun clearDownloadedFiles(context: Context) {
            try {
                val outputDir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)
                if (outputDir != null && outputDir.exists() && outputDir.isDirectory()) {
                    val files = outputDir.listFiles(UpdateApkFilter())
                    if (files != null) {
                        for (file in files) {
                            file.delete()
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        @JvmStatic
        fun logInitFailure(task: String, error: Throwable) {
            Log.e("SettingsFragment", "Settings initialization failed at $task", error)
        }

        /**
         * Kategori gizleme için çoklu seçim diyaloğu
         */
        @JvmStatic
        fun showCategoryDialog(
            fragment: SettingsFragment,
            title: String,
            categories: ArrayList<SelectedItem<String, String>>,
            type: String
        ) {
            val store = HiddenCategoryManager.getInstance(fragment.requireContext())

            val defaultHidden: Set<String> = when (type) {
                "live_tv" -> store.liveTvSet
                "vod" -> store.vodSet
                "series" -> store.seriesSet
                else -> emptySet()
            }
            val names = categories.map { it.second }.toTypedArray()
            val checked = categories.map { defaultHidden.contains(it.first) }.toBooleanArray()
            val titleText = { title }
            val applyLabel = { fragment.getString(R.string.settings_category_hide_apply) }
            val cancelLabel = { fragment.getString(R.string.settings_category_hide_cancel) }
            val onToggle = { which: Int, isChecked: Boolean ->
                val categoryId = categories[which].first
                if (isChecked) store.hide(categoryId, type) else store.show(categoryId, type)
            }
            val onApply = {
                val hiddenCount = store.liveTvSet.size + store.vodSet.size + store.seriesSet.size
                fragment.textHiddenCountTV?.text = hiddenCount.toString()
            }
            val builder = ThemedDialogBuilder(fragment.requireContext()).setTitle(titleText())
            // The cast holds at runtime because a String array is a CharSequence array on the JVM.
            @Suppress("UNCHECKED_CAST")
            val items = names as Array<CharSequence>
            builder.setMultiChoiceItems(items, checked) { _, which, isChecked -> onToggle(which, isChecked) }
            builder.setPositiveButton(applyLabel()) { _, _ -> onApply() }
            builder.setNegativeButton(cancelLabel(), null)
            builder.show()
        }

        @JvmStatic
        fun handlePinInput(state: ValueHolder, fragment: SettingsFragment, dialog: Dialog,
                           pinView: TextView, errorView: TextView, correctPin: String) {
            pinView.text = "•".repeat((state.value as String).length)
            errorView.visibility = View.INVISIBLE
            errorView.text = ""

            if ((state.value as String).length == 4) {
                if (state.value == correctPin) {
                    dialog.dismiss()
                    fragment.showContentTypeDialog()
                } else {
                    errorView.text = fragment.getString(R.string.wrong_password)
                    errorView.visibility = View.VISIBLE
                    state.value = ""
                    pinView.text = ""
                }
            }
        }
    }

    /**
     * PIN doğrulama diyaloğu; doğru PIN ile içerik türü seçimine geçilir.
     */
    fun showParentalPinDialog(isSetupMode: Boolean) {
        val pinDialog = ThemeHelper.createPinDialog(
            layoutInflater,
            { requireContext() },
            { requireActivity() },
            isSetupMode,
            ::configurePinDialogWindow
        )
        @Suppress("UNCHECKED_CAST")
        val keypad = pinDialog.extra as Lazy<PinState>
        val keypadViews = keypad.value
        // The holder keeps the entered digits as a String.
        val enteredPin = ValueHolder().apply { value = "" }
        // The stored PIN comes from the main preferences, with a built-in default used when none
        // has been saved.
        val savedPin = requireContext().getSharedPreferences("MoodaMainPrefs", Context.MODE_PRIVATE)
            .getString("parental_control_pin", "0852") ?: ""
        val pinView = pinDialog.items as TextView
        val errorView = pinDialog.store as TextView
        val dialog = pinDialog.source as Dialog
        // The back key closes the dialog and the backspace key drops the last digit.
        ThemeHelper.bindKeypadListeners(
            keypadViews,
            { digit: Int ->
                val current = enteredPin.value as String
                if (current.length < 4) {
                    enteredPin.value = current + digit
                    handlePinInput(enteredPin, this, dialog, pinView, errorView, savedPin)
                }
            },
            { dialog.dismiss() },
            {
                val current = enteredPin.value as String
                if (current.isNotEmpty()) {
                    enteredPin.value = current.dropLast(1)
                    handlePinInput(enteredPin, this, dialog, pinView, errorView, savedPin)
                }
            }
        )
        dialog.show()
        (keypadViews.digitKeys[1] as TextView).requestFocus()
    }

    /**
     * Dual-entry new PIN diyalogu.
     */
    fun showNewPinDialog(firstPin: String?, isConfirmStep: Boolean) {
        val pinDialog = ThemeHelper.createPinDialog(
            layoutInflater,
            { requireContext() },
            { requireActivity() },
            false,
            ::configurePinDialogWindow
        )
        val messageView = pinDialog.store as TextView
        if (!isConfirmStep) {
            messageView.text = getString(R.string.enter_new_pin)
            messageView.setTextColor(resources.getColor(android.R.color.white, null))
            messageView.visibility = View.VISIBLE
        } else {
            messageView.text = getString(R.string.confirm_new_pin)
            messageView.setTextColor(resources.getColor(android.R.color.white, null))
            messageView.visibility = View.VISIBLE
        }
        @Suppress("UNCHECKED_CAST")
        val keypad = pinDialog.extra as Lazy<PinState>
        val keypadViews = keypad.value
        val enteredPin = ValueHolder4().apply { value = "" }
        val pinView = pinDialog.items as TextView
        val dialog = pinDialog.source as Dialog
        // The first four digits open the confirm step; there a match is saved, else typed again
        val addDigit = PinDigitHandler(enteredPin, pinView, isConfirmStep, dialog, this, firstPin, messageView)
        ThemeHelper.bindKeypadListeners(
            keypadViews,
            { digit: Int -> addDigit.invoke(digit.toString()) },
            { dialog.dismiss() },
            {
                val current = enteredPin.value as String
                if (current.isNotEmpty()) {
                    val next = current.dropLast(1)
                    enteredPin.value = next
                    pinView.text = "•".repeat(next.length)
                }
            }
        )
        dialog.show()
        (keypadViews.digitKeys[1] as TextView).requestFocus()
    }

    /**
     * İçerik türü seçim diyaloğu.
     */
    fun showContentTypeDialog() {
        val contentTypeLabels: Array<CharSequence> = arrayOf(
            getString(R.string.settings_category_type_live_tv),
            getString(R.string.settings_category_type_movies),
            getString(R.string.settings_category_type_series)
        )
        val title = { getString(R.string.settings_category_select_type) }
        val cancelLabel = { getString(R.string.settings_category_hide_cancel) }
        val onSelect = { selectedIndex: Int ->
            val type = arrayOf("live_tv", "vod", "series")[selectedIndex]
            val categoryTitle = contentTypeLabels[selectedIndex].toString()
            val context = requireContext()
            loadJob = viewLifecycleOwner.lifecycleScope.launch {
                val categories = withContext(Dispatchers.IO) {
                    when (type) {
                        "live_tv" -> LiveTvCategoryRepository.getInstance().getVisibleCategories(context, false)
                        "vod" -> VodCategoryRepository.getVisibleCategories(context)
                        else -> SeriesCategoryRepository.getVisibleCategories(context)
                    }
                }
                @Suppress("UNCHECKED_CAST")
                showCategoryDialog(this@SettingsFragment, categoryTitle, categories as ArrayList<SelectedItem<String, String>>, type)
            }
        }
        val builder = ThemedDialogBuilder(requireContext()).setTitle(title())
        builder.setItems(contentTypeLabels) { _, which -> onSelect(which) }
        builder.setNegativeButton(cancelLabel(), null)
        builder.show()
    }

    /**
     * Only positive values get an explicit plus; negatives carry their own minus through the
     * number, and zero has no sign. For example 2 passes "+" and 2, -3 passes "" and -3.
     */
    fun updateEpgOffsetLabel(hours: Int) {
        textEpgOffset?.let { tv ->
            val sign = if (hours > 0) "+" else ""
            tv.text = getString(R.string.settings_epg_offset_value_format, sign, hours)
        }
    }

    /**
     * The active profile is clamped to 1..3 and defaults to 1; a stored 7 shows as 3, and 0 shows
     * as 1.
     */
    fun updateChannelProfileLabel() {
        if (textChannelProfile == null) return
        val sp = requireContext().getSharedPreferences("mooda_channel_profiles", Context.MODE_PRIVATE)
        val activeId = sp.getInt("active_profile", 1).coerceIn(1, 3)
        textChannelProfile!!.text = getString(R.string.settings_channel_profile_number, activeId)
    }

    /**
     * Hiding also disables the row so it cannot act while gone; showing restores full opacity and
     * enables it.
     */
    fun setForcedLanguageVisible(visible: Boolean) {
        if (visible) {
            btnForcedSubtitleLanguage!!.visibility = View.VISIBLE
            btnForcedSubtitleLanguage!!.alpha = 1f
            btnForcedSubtitleLanguage!!.isEnabled = true
        } else {
            btnForcedSubtitleLanguage!!.visibility = View.GONE
            btnForcedSubtitleLanguage!!.isEnabled = false
        }
    }

    /**
     * Registered while the fragment is being constructed, as the result API requires before the
     * fragment reaches the started state. The pending request is cleared first, so a second result
     * finds nothing. With permission granted, the connection is started again from the saved
     * arguments; any other outcome shows the failure text.
     */
    val resultLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        val pending = pendingSecureConnection
        pendingSecureConnection = null
        val msg = if (result.resultCode == Activity.RESULT_OK && pending != null) {
            val connected = app.core.startVpnProfile(
                requireContext(),
                pending.config,
                pending.endpoint,
                pending.serverId,
                pending.label
            )
            if (connected is SecureConnectionConnected) {
                getString(R.string.settings_state_on)
            } else {
                getString(R.string.settings_secure_connection_failed)
            }
        } else {
            getString(R.string.settings_secure_connection_failed)
        }
        updateSecureConnectionState(msg)
    }

    /**
     * A direct connection or a failure updates the status at once. When permission is required,
     * the arguments are kept and the system intent launched, and resultLauncher finishes the
     * attempt. Any other result leaves the screen unchanged.
     */
    fun connectSecureConnection(config: VpnConfiguration, endpoint: Endpoint, selected: SelectedItem<String, String>) {
        val serverId = selected.first
        val label = selected.second
        val pending = PendingSecureConnection(config, endpoint, serverId, label)
        when (val init = app.core.startVpnProfile(requireContext(), config, endpoint, serverId, label)) {
            is SecureConnectionConnected -> {
                pendingSecureConnection = null
                updateSecureConnectionState(getString(R.string.settings_state_on))
            }
            is PermissionRequired -> {
                pendingSecureConnection = pending
                resultLauncher.launch(init.intent)
            }
            is SecureConnectionFailed -> {
                pendingSecureConnection = null
                updateSecureConnectionState(getString(R.string.settings_secure_connection_failed))
            }
            else -> {}
        }
    }

    /**
     * Connected means the last level is anything other than auth-failed or not-connected, so
     * intermediate levels also show the disconnect action. A non-null stateText overrides the
     * computed on/off status.
     */
    fun updateSecureConnectionState(stateText: String?) {
        if (textSecureConnectionAction == null) return
        val level = ConnectionStateStore.lastLevel
        val connected = level != ConnectionLevel.LEVEL_AUTH_FAILED &&
            level != ConnectionLevel.LEVEL_NOTCONNECTED
        textSecureConnectionAction!!.setText(
            if (connected) R.string.settings_secure_connection_disconnect
            else R.string.settings_secure_connection_connect
        )
        textSecureConnectionStatus!!.text = stateText ?: if (connected) {
            getString(R.string.settings_state_on)
        } else {
            getString(R.string.settings_state_off)
        }
    }

    /**
     * Defaults to 0.25 and is clamped to 0..2; the US locale keeps a dot as decimal separator, so
     * for example a stored 3.7 shows as 2.00.
     */
    fun updateSharpnessLabel() {
        if (textCodecVlcSharpness == null) return
        val prefs = requireContext().getSharedPreferences("mooda_settings", Context.MODE_PRIVATE)
        val value = prefs.getFloat("vlc_sharpness_sigma", 0.25f).coerceIn(0f, 2f)
        textCodecVlcSharpness!!.text = String.format(Locale.US, "%.2f", value)
    }

    /**
     * The stored value is preselected, and an unknown or missing value preselects the first entry,
     * PREFER. A pick is saved, the label refreshed and the dialog closed; titles and values share
     * their index order.
     */
    fun showRendererModeDialog() {
        val titles: Array<CharSequence> = arrayOf(
            getString(R.string.settings_renderer_mode_prefer),
            getString(R.string.settings_renderer_mode_on),
            getString(R.string.settings_renderer_mode_off)
        )
        val values = arrayOf("PREFER", "ON", "OFF")

        val ctx = requireContext()
        val prefs = ctx.getSharedPreferences("mooda_settings", Context.MODE_PRIVATE)
        val current = prefs.getString("renderer_mode", "PREFER")

        val index = values.indexOf(current).takeIf { it >= 0 } ?: 0
        val title = { getString(R.string.settings_renderer_mode) }
        val cancelLabel = { getString(R.string.settings_category_hide_cancel) }
        val builder = ThemedDialogBuilder(requireContext()).setTitle(title())
        builder.setSingleChoiceItems(titles, index) { dialog, which ->
            if (which in values.indices) {
                prefs.edit().putString("renderer_mode", values[which]).apply()
                updateRendererModeLabel()
            }
            dialog.dismiss()
        }
        builder.setNegativeButton(cancelLabel(), null)
        builder.show()
    }

    /**
     * Only the exact stored string "VLC" shows the alternative label; any other value, or none,
     * shows the internal player.
     */
    fun updateSecondaryPlayerLabel() {
        if (textCodecPlayerType == null) return
        val prefs = requireContext().getSharedPreferences("mooda_settings", Context.MODE_PRIVATE)
        val current = prefs.getString("secondary_player", "INTERNAL") ?: "INTERNAL"
        textCodecPlayerType!!.text = if (current == "VLC") {
            getString(R.string.player_vlc)
        } else {
            getString(R.string.player_internal)
        }
    }

    /**
     * The label follows exo_texture_view_enabled: compatibility when it is true, standard when it
     * is false or missing.
     */
    fun updateColorCompatLabel() {
        if (textCodecVlcColor == null) return
        val prefs = requireContext().getSharedPreferences("mooda_settings", Context.MODE_PRIVATE)
        val enabled = prefs.getBoolean("exo_texture_view_enabled", false)
        textCodecVlcColor!!.text = getString(
            if (enabled) R.string.settings_codec_exo_color_compatibility
            else R.string.settings_codec_exo_color_standard
        )
    }

    /**
     * "default" shows the localized default label. Any other code is looked up by value in
     * LanguageSettings.LANGUAGES, and the matching key is shown; a code with no match is shown as
     * stored.
     */
    fun updateForcedSubtitleLabel() {
        val prefs = requireContext().getSharedPreferences("MoodaSubtitlePrefs", Context.MODE_PRIVATE)
        val lang = prefs.getString("forced_subtitle_language", "default") ?: "default"

        val displayName = when (lang) {
            "default" -> getString(R.string.default_language)
            else -> (LanguageSettings.LANGUAGES as Map<*, *>).entries.firstOrNull { it.value == lang }?.key as String? ?: lang
        }
        textForcedSubtitleLanguage!!.text = displayName
    }

    /**
     * Shows the raw stored value, defaulting to PREFER, not the localized titles used in
     * showRendererModeDialog.
     */
    fun updateRendererModeLabel() {
        if (textCodecRendererMode == null) return
        val prefs = requireContext().getSharedPreferences("mooda_settings", Context.MODE_PRIVATE)
        textCodecRendererMode!!.text = prefs.getString("renderer_mode", "PREFER")
    }
}
