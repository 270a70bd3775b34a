/*
 * Handles clicks on settings screen controls, where the integer action given at construction picks
 * the branch a click runs. Most branches open a single-choice or confirmation dialog whose
 * callback writes one value to SharedPreferences, flip a switch held by SettingsFragment, or call
 * a fragment method. The secure connection branch reads a per-device value from Firebase Realtime
 * Database and parses it into a BackupVpnProfile. It imports that profile on the IO dispatcher and
 * reports the outcome on the main thread. The update branch downloads and installs an APK in the
 * view lifecycle scope, guarded by the fragment's viewReady and pendingReload flags, and any
 * unmatched action closes the settings screen.
 */
package app.core

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.commit
import androidx.lifecycle.lifecycleScope
import com.google.firebase.database.FirebaseDatabase
import com.renmerix.mooda.tv.R
import com.renmerix.mooda.tv.activities.MainActivity
import com.renmerix.mooda.tv.utils.NativeUtils
import java.util.Locale
import kotlin.Result
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Reads the fragment's context at click time through requireContext(), which throws
 * IllegalStateException if the fragment is not attached at that moment.
 */
class SettingsClickListener(val fragment: SettingsFragment, val action: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when (action) {
            0 -> {
                // The clear-cache row always asks first; fragment.clearCache() runs only from the
                // Yes button, and No just closes the dialog.
                if (view.id == R.id.menuClearCache) {
                    val context = fragment.requireContext()
                    ThemedDialogBuilder(context).setTitle(fragment.getString(R.string.settings_clear_cache_confirm_title))
                        .setMessage(fragment.getString(R.string.settings_clear_cache_confirm_message))
                        .setPositiveButton(fragment.getString(R.string.yes)) { _, _ ->
                            fragment.clearCache()
                        }
                        .setNegativeButton(fragment.getString(R.string.no), null).show()
                } else if ((!fragment.isFirstRun || view.id == R.id.menuTheme || view.id == R.id.menuLanguage) && view is TextView) {
                    // During the first run only the theme and language rows can be selected; after
                    // it any TextView row can, and views that are not TextViews are ignored.
                    fragment.selectMenuItem(view)
                }
            }
            1 -> {
                // Labels come from bufferModeName for each mode in list order, so dialog position
                // which maps straight back to bufferModes[which].
                val modes = LoadControlFactory.bufferModes.map { LoadControlFactory.bufferModeName(it, fragment.requireContext()) }.toTypedArray()
                // With nothing stored the default 1 is looked up; a stored mode missing from
                // bufferModes gives indexOf -1, which coerceAtLeast(0) turns into the first entry.
                val current = LoadControlFactory.bufferModes.indexOf(fragment.requireContext().getSharedPreferences("MoodaBufferPrefs", android.content.Context.MODE_PRIVATE).getInt("buffer_mode", 1)).coerceAtLeast(0)
                ThemedDialogBuilder(fragment.requireContext()).setTitle(fragment.getString(R.string.buffer_selection_title))
                    .setSingleChoiceItems(modes, current) { dialog, which ->
                        val vals = LoadControlFactory.bufferModes.toTypedArray()
                        // Stores the mode value at the chosen position, not the position itself,
                        // using apply(), so memory is updated at once and the disk write happens
                        // in the background.
                        fragment.requireContext().getSharedPreferences("MoodaBufferPrefs", android.content.Context.MODE_PRIVATE).edit().putInt("buffer_mode", vals[which]).apply()
                        dialog.dismiss()
                    }.setNegativeButton(fragment.getString(R.string.cancel), null).show()
            }
            2 -> {
                // Each label is "Mod " followed by the mode value, so a mode 2 is shown as "Mod
                // 2".
                val modes = StreamHeaders.STREAM_MODES.map { "Mod $it" }.toTypedArray()
                // The current mode comes from StreamHeaders.getStreamMode; a value not in
                // STREAM_MODES leaves the first entry checked.
                val current = StreamHeaders.STREAM_MODES.indexOf(StreamHeaders.getStreamMode(fragment.requireContext())).coerceAtLeast(0)
                ThemedDialogBuilder(fragment.requireContext()).setTitle(fragment.getString(R.string.stream_mode_title))
                    .setSingleChoiceItems(modes, current) { dialog, which ->
                        val vals = StreamHeaders.STREAM_MODES.toTypedArray()
                        fragment.requireContext().getSharedPreferences("MoodaStreamPrefs", android.content.Context.MODE_PRIVATE).edit().putInt("stream_mode", vals[which] as Int).apply()
                        dialog.dismiss()
                    }.setNegativeButton(fragment.getString(R.string.cancel), null).show()
            }
            3 -> {
                // Cases 3 to 6 each toggle the matching switch on the fragment; the !! throws
                // NullPointerException if that switch field is null.
                val scp = fragment.switchChannelZapInverted!!
                scp.toggle()
            }
            4 -> {
                val scp = fragment.switchHideAllChannels!!
                scp.toggle()
            }
            5 -> {
                val scp = fragment.switchShowOnlyFavorites!!
                scp.toggle()
            }
            6 -> {
                val scp = fragment.switchTopLeftClock!!
                scp.toggle()
            }
            7 -> {
                // Connecting is chosen only when the level is LEVEL_AUTH_FAILED or
                // LEVEL_NOTCONNECTED; every other level is treated as on, and the click
                // disconnects and shows the off label.
                val currentLevel = ConnectionStateStore.level
                val shouldConnect = currentLevel == ConnectionLevel.LEVEL_AUTH_FAILED ||
                    currentLevel == ConnectionLevel.LEVEL_NOTCONNECTED
                if (!shouldConnect) {
                    AppUtils3.disconnectVpn(fragment.requireContext())
                    fragment.updateSecureConnectionState(fragment.getString(R.string.settings_state_off))
                } else {
                    // The loading label is shown before any lookup; the paths below replace it
                    // with the on or off label through onProfileFetched.
                    fragment.updateSecureConnectionState(fragment.getString(R.string.settings_secure_connection_loading))
                    val context = fragment.requireContext()
                    // Single sink for the fetch outcome. A failure sets the off label on the
                    // calling thread, while a parsed profile is imported on Dispatchers.IO and the
                    // result is handled back on Dispatchers.Main.
                    val onProfileFetched: (Result<BackupVpnProfile>) -> Unit = { result ->
                        result.fold(
                            onSuccess = { profile ->
                                fragment.lifecycleScope.launch(Dispatchers.IO) {
                                    // An exception thrown by the import counts as false, the same
                                    // as an import that returns false.
                                    val imported = runCatching {
                                        IkeV2BackupAppBooter.importFromProfile(context, profile)
                                    }.getOrDefault(false)
                                    withContext(Dispatchers.Main) {
                                        // Switching on needs both a successful import and an
                                        // existing WireGuard profile. WireGuard is then disabled,
                                        // renewal is scheduled and the connection is started with
                                        // the application context.
                                        if (imported && WireGuardBackupAppBooter.hasProfile(context)) {
                                            WireGuardBackupAppBooter.setEnabled(context, false)
                                            BackupVpnRenewalWorker.schedule(context.applicationContext)
                                            fragment.updateSecureConnectionState(fragment.getString(R.string.settings_state_on))
                                            AppUtils3.connectVpn(context.applicationContext)
                                        } else {
                                            fragment.updateSecureConnectionState(fragment.getString(R.string.settings_state_off))
                                        }
                                    }
                                }
                            },
                            onFailure = {
                                fragment.updateSecureConnectionState(fragment.getString(R.string.settings_state_off))
                            }
                        )
                    }
                    // The database URL comes from NativeUtils and is sanitized first; a null or
                    // empty result skips Firebase and reports a failure, so the label returns to
                    // off.
                    val sanitizedDatabaseUrl = InputSanitizer.sanitizeDatabaseUrl(NativeUtils.firebaseDbUrl)
                    if (sanitizedDatabaseUrl.isNullOrEmpty()) {
                        onProfileFetched(
                            Result.failure(IllegalStateException("Firebase configuration is unavailable"))
                        )
                    } else {
                        val identity = AppUtils2.buildDeviceIdentity(context.applicationContext)
                        // The device id is the sanitized mac12 field of the identity and forms the
                        // database path; an empty id reports a failure without touching the
                        // database.
                        val deviceId = InputSanitizer.sanitizeHexId(identity.mac12)
                        if (deviceId.isNullOrEmpty()) {
                            onProfileFetched(
                                Result.failure(IllegalStateException("Device identity is unavailable"))
                            )
                        } else {
                            val db = FirebaseDatabase.getInstance(sanitizedDatabaseUrl)
                            // One get() of the device's node. The value is read as a String, which
                            // may be null, and is passed as is to BackupVpnProfile.parse, whose
                            // Result goes straight to onProfileFetched.
                            db.getReference("devices/$deviceId/configBlob3")
                                .get()
                                .addOnSuccessListener { snap ->
                                    val tok = snap.getValue(String::class.java)
                                    onProfileFetched(BackupVpnProfile.parse(tok))
                                }
                                .addOnFailureListener { e ->
                                    onProfileFetched(Result.failure(e))
                                }
                        }
                    }
                }
            }
            8 -> fragment.showContentTypeDialog()
            9 -> {
                val dm = HiddenCategoryManager.getInstance(fragment.requireContext())
                // Removes the hidden-category lists for live TV, VOD and series in one edit.
                dm.prefs.edit()
                    .remove("hidden_live_tv_categories")
                    .remove("hidden_vod_categories")
                    .remove("hidden_series_categories").apply()
                // The count shown is read back from the manager after the removal, and then a
                // MainActivity, if present, refreshes in the background.
                val repo = HiddenCategoryManager.getInstance(fragment.requireContext())
                fragment.textHiddenCountTV!!.text =
                    (repo.liveTvSet.size + repo.vodSet.size + repo.seriesSet.size).toString()
                (fragment.activity as? MainActivity)?.refreshInBackground(true)
                Toast.makeText(
                    fragment.requireContext(),
                    fragment.getString(R.string.categories_reset_success),
                    Toast.LENGTH_SHORT
                ).show()
            }
            10 -> {
                val prefs = fragment.requireContext().getSharedPreferences("mooda_channel_profiles", 0)
                // Profiles are numbered 1 to 3, and a stored value outside that range is clamped:
                // 0 becomes 1 and 7 becomes 3.
                val activeProfile = prefs.getInt("active_profile", 1).coerceIn(1, 3)
                val profiles = (1..3).map { fragment.getString(R.string.settings_channel_profile_number, it) }.toTypedArray()
                ThemedDialogBuilder(fragment.requireContext()).setTitle(fragment.getString(R.string.settings_active_channel_profile))
                    .setSingleChoiceItems(profiles, (activeProfile - 1).coerceIn(0, profiles.lastIndex)) { dialog, which ->
                        val selected = which + 1
                        // Dialog positions are zero-based while profile numbers start at 1. With
                        // profile 2 active, item 1 is checked, and picking item 2 stores 3.
                        prefs.edit().putInt("active_profile", selected).apply()
                        dialog.dismiss()
                        // The activity is recreated right after saving, so its screens are built
                        // again under the new profile.
                        fragment.requireActivity().recreate()
                    }.setNegativeButton(fragment.getString(R.string.no), null).show()
            }
            11 -> {
                // Reads and clamps the active profile the same way as case 10, then passes it to
                // ResetProfileClickListener, which handles the OK button.
                val activeProfile = fragment.requireContext().getSharedPreferences("mooda_channel_profiles", 0).getInt("active_profile", 1).coerceIn(1, 3)
                ThemedDialogBuilder(fragment.requireContext()).setTitle(fragment.getString(R.string.settings_reset_channel_profile))
                    .setMessage(fragment.getString(R.string.settings_reset_channel_profile_confirm, activeProfile))
                    .setPositiveButton(android.R.string.ok, ResetProfileClickListener(fragment, activeProfile))
                    .setNegativeButton(fragment.getString(R.string.cancel), null).show()
            }
            12 -> {
                ThemedDialogBuilder(fragment.requireContext()).setTitle(fragment.getString(R.string.settings_reset_all_collections))
                    .setMessage(fragment.getString(R.string.settings_reset_all_collections_confirm))
                    .setPositiveButton(android.R.string.ok) { _, _ ->
                        // The preference sync resets them, here and on the server, on its own thread
                        // (ViewAction kind 6); a failure leaves the reset pending with a retry.
                        val context = fragment.requireContext().applicationContext
                        PreferenceSync.scheduler.execute(ViewAction(6, ValueFunction { done ->
                            Handler(Looper.getMainLooper()).post {
                                Toast.makeText(
                                    context,
                                    if (done == true) R.string.settings_reset_all_collections_done else R.string.settings_reset_all_collections_pending,
                                    Toast.LENGTH_SHORT
                                ).show()
                            }
                        }, context))
                    }
                    .setNegativeButton(fragment.getString(R.string.cancel), null).show()
            }
            13 -> fragment.showParentalPinDialog(false)
            14 -> fragment.showNewPinDialog("", false)
            // Cases 15 and 17 flip isChecked directly on their switches, and throw
            // NullPointerException if the field is null.
            15 -> fragment.switchForcedSubtitle!!.let { scp -> scp.isChecked = !scp.isChecked }
            16 -> {
                val langu = LanguageSettings.LANGUAGES
                val langNames = langu.keys.toMutableList()
                // The default entry is inserted at index 0, so each language from LANGUAGES sits
                // one position later than in its key list. For example, a second key is shown at
                // index 2.
                langNames.add(0, fragment.getString(R.string.default_language))
                val prefs = fragment.requireContext().getSharedPreferences("MoodaSubtitlePrefs", Context.MODE_PRIVATE)
                // "default" is stored both when nothing was chosen yet and when the first entry is
                // picked.
                val currentCode = prefs.getString("forced_subtitle_language", "default") ?: "default"
                var selectedIndex = 0
                if (currentCode != "default") {
                    // Finds the display name whose code matches the stored one; a code with no
                    // match keeps the first entry checked.
                    val selectedName = langu.entries.find { it.value == currentCode }?.key
                    if (selectedName != null) {
                        selectedIndex = langNames.indexOf(selectedName)
                    }
                }
                ThemedDialogBuilder(fragment.requireContext()).setTitle(fragment.getString(R.string.forced_subtitle_settings))
                    .setSingleChoiceItems(langNames.toTypedArray(), selectedIndex) { dialog, which ->
                        val chosenName = langNames[which]
                        // A name that is missing from the map also falls back to "default".
                        val newCode = if (which == 0) "default" else langu[chosenName] ?: "default"
                        prefs.edit().putString("forced_subtitle_language", newCode).apply()
                        dialog.dismiss()
                    }.setNegativeButton(fragment.getString(R.string.cancel), null).show()
            }
            17 -> fragment.switchSubtitleBackground!!.let { scp -> scp.isChecked = !scp.isChecked }
            18 -> {
                fragment.updateStatus!!.text = fragment.getString(R.string.update_status_downloading)
                fragment.updateProgress!!.visibility = View.VISIBLE
                // The update block runs only while neither viewReady nor pendingReload is set.
                // viewReady is set to true before the coroutine starts, so a second click during a
                // download skips the block. Every finished run clears viewReady; after a successful
                // run pendingReload stays true, so later clicks skip it as well.
                if (!fragment.viewReady && !fragment.pendingReload) {
                val updateUrl = AppConfig.updateUrl
                // If the fragment has no context, the click ends here before the guard flags are
                // touched.
                val context = fragment.context?.applicationContext ?: return
                val title = fragment.getString(R.string.update_request_title)
                val description = fragment.getString(R.string.update_request_description)
                fragment.updateStatus!!.text = fragment.getString(R.string.update_status_starting)
                fragment.updateProgress!!.visibility = View.VISIBLE
                fragment.updateProgress!!.isIndeterminate = false
                fragment.updateProgress!!.max = 100
                fragment.updateProgress!!.progress = 0
                fragment.btnCheckUpdate!!.isEnabled = false
                fragment.viewReady = true
                // Launched in the view lifecycle scope, so this coroutine is cancelled when the
                // fragment's view is destroyed.
                fragment.viewLifecycleOwner.lifecycleScope.launch {
                    withContext(Dispatchers.Main) {
                        fragment.updateStatus?.text = fragment.getString(R.string.update_status_downloading)
                        fragment.updateProgress?.visibility = View.VISIBLE
                        fragment.updateProgress?.isIndeterminate = false
                        fragment.updateProgress?.max = 100
                        fragment.updateProgress?.progress = 0
                        fragment.btnCheckUpdate?.isEnabled = false
                    }

                    // A true result selects the ready text, and any exception from the call counts
                    // as false.
                    val installApk = runCatching {
                        InstallerUtils.requestInstallWithProgress(
                            context = context,
                            apkUrl = updateUrl,
                            onProgress = { percent ->
                                fragment.viewLifecycleOwner.lifecycleScope.launch(
                                    kotlinx.coroutines.Dispatchers.Main
                                ) {
                                    fragment.updateProgress?.isIndeterminate = false
                                    fragment.updateProgress?.progress =
                                        percent.coerceIn(0, 100)
                                }
                            },
                        )
                    }.getOrDefault(false)

                    // The staged install is tried on Dispatchers.IO only when the first path gave
                    // false; otherwise installerLaunched stays false.
                    val installerLaunched = if (!installApk) {
                        withContext(Dispatchers.IO) {
                            runCatching {
                                UpdaterUtils.startStagedInstall(context, updateUrl)
                            }.getOrDefault(false)
                        }
                    } else {
                        false
                    }

                    val ready = installApk || installerLaunched
                    withContext(Dispatchers.Main) {
                        // The status is ready if the first path succeeded, installing if only the
                        // staged install did, and failed otherwise. For example, false then true
                        // gives installing, a full bar, a disabled button and pendingReload true.
                        fragment.updateStatus?.text = when {
                            installApk -> fragment.getString(R.string.update_status_ready)
                            installerLaunched -> fragment.getString(R.string.update_status_installing)
                            else -> fragment.getString(R.string.update_status_failed)
                        }
                        fragment.updateProgress?.isIndeterminate = false
                        fragment.updateProgress?.max = 100
                        fragment.updateProgress?.progress = if (ready) 100 else 0
                        fragment.btnCheckUpdate?.isEnabled = !ready
                        fragment.pendingReload = ready
                        if (ready) {
                            // The last-check time is recorded only when one of the two paths
                            // succeeded.
                            WorkPreferenceUtils.updateLastCheck(context)
                        }
                        fragment.viewReady = false
                    }
                }
                } // end !viewReady && !pendingReload
            }
            // Cases 19, 22 and 24 toggle their switches on the fragment, each throwing if the
            // switch field is null.
            19 -> fragment.switchCodecTunneling!!.let { scp -> scp.toggle() }
            20 -> {
                // There are ten fixed sigma values. Labels use two decimals in Locale.US, so 0.15
                // reads "0.15" whatever the device locale.
                val steps = floatArrayOf(0f, 0.15f, 0.25f, 0.35f, 0.5f, 0.75f, 1f, 1.25f, 1.5f, 2f)
                val labels = steps.map { String.format(Locale.US, "%.2f", it) }.toTypedArray()
                val vlcPrefs = fragment.requireContext().getSharedPreferences("mooda_settings", Context.MODE_PRIVATE)
                // The stored sigma defaults to 0.25 and is clamped to the range 0 to 2.
                val current = vlcPrefs.getFloat("vlc_sharpness_sigma", 0.25f).coerceIn(0f, 2f)
                // Matching uses a 0.001 tolerance. A stored 0.25 checks index 2, and a value
                // between steps, such as 0.3, matches none and checks index 0.
                val selected = steps.indexOfFirst { kotlin.math.abs(it - current) < 0.001f }.let { if (it < 0) 0 else it }
                ThemedDialogBuilder(fragment.requireContext()).setTitle(fragment.getString(R.string.settings_vlc_sharpness_title))
                    .setSingleChoiceItems(labels, selected) { dialog, which ->
                        vlcPrefs.edit().putFloat("vlc_sharpness_sigma", steps[which]).apply()
                        dialog.dismiss()
                    }.setNegativeButton(fragment.getString(R.string.no), null).show()
            }
            21 -> {
                val labels = arrayOf(
                    fragment.getString(R.string.settings_codec_exo_color_standard),
                    fragment.getString(R.string.settings_codec_exo_color_compatibility)
                )
                // Position 0 stores false and position 1 stores true, matching the standard and
                // compatibility labels; the checked item is derived from the stored flag the same
                // way.
                val values = booleanArrayOf(false, true)
                val prefs = fragment.requireContext().getSharedPreferences("mooda_settings", Context.MODE_PRIVATE)
                val current = if (prefs.getBoolean("exo_texture_view_enabled", false)) 1 else 0
                ThemedDialogBuilder(fragment.requireContext())
                    .setTitle(fragment.getString(R.string.settings_codec_exo_color_mode))
                    .setSingleChoiceItems(labels, current) { dialog, which ->
                        prefs.edit().putBoolean("exo_texture_view_enabled", values[which]).apply()
                        dialog.dismiss()
                    }
                    .setNegativeButton(fragment.getString(R.string.no), null)
                    .show()
            }
            22 -> fragment.switchCodecHdrSdr!!.let { scp -> scp.toggle() }
            23 -> fragment.onWizardBack()
            24 -> fragment.switchCodecFastSwitch!!.let { scp -> scp.toggle() }
            25 -> fragment.showRendererModeDialog()
            26 -> {
                val names = arrayOf(fragment.getString(R.string.player_internal), fragment.getString(R.string.player_vlc))
                val values = arrayOf("INTERNAL", "VLC")
                val prefs = fragment.requireContext().getSharedPreferences("mooda_settings", Context.MODE_PRIVATE)
                // A missing or unknown stored player maps to position 0, INTERNAL.
                val current = values.indexOf(prefs.getString("secondary_player", "INTERNAL") ?: "INTERNAL").coerceAtLeast(0)
                // The choice is stored and shown in the row's label (DialogClickHandler2 kind 6).
                ThemedDialogBuilder(fragment.requireContext()).setTitle(fragment.getString(R.string.settings_secondary_player_title))
                    .setSingleChoiceItems(names, current, DialogClickHandler2(6, values, fragment))
                    .setNegativeButton(fragment.getString(R.string.no), null)
                    .show()
            }
            27 -> {
                // Uses the same row rule as case 0, but an exception from selectMenuItem is caught
                // and logged through logInitFailure instead of propagating.
                if (!fragment.isFirstRun || view.id == R.id.menuTheme || view.id == R.id.menuLanguage) {
                    runCatching { (view as? TextView)?.let { fragment.selectMenuItem(it) } }
                        .onFailure { SettingsFragment.logInitFailure("fallbackSelectMenu", it) }
                }
            }
            else -> {
                // Any other action closes settings, and a pending language change takes priority.
                // A MainActivity restarts through restartForTheme, and any other activity is
                // recreated.
                val activity = fragment.activity as? MainActivity
                if (fragment.languageChangePending && activity != null) {
                    activity.restartForTheme()
                } else if (fragment.languageChangePending) {
                    fragment.requireActivity().recreate()
                } else if (activity != null) {
                    MainActivity.debugLog("[SETTINGS] Closing Settings from outside tap")
                    runCatching {
                        // The back-stack pop and the tag-based removal each run in their own
                        // runCatching, so a failure in one is logged under MoodaDebug and the
                        // other still runs.
                        if (activity.supportFragmentManager.backStackEntryCount > 0) {
                            activity.supportFragmentManager.popBackStack()
                        }
                    }.onFailure {
                        android.util.Log.e(
                            "MoodaDebug",
                            "[SETTINGS] Back stack pop failed: ${it.message}"
                        )
                    }

                    runCatching {
                        val settingsFragment = activity.supportFragmentManager
                            .findFragmentByTag("SettingsFragment")
                        settingsFragment?.let {
                            activity.supportFragmentManager.commit {
                                remove(it)
                            }
                        }
                    }.onFailure {
                        android.util.Log.e(
                            "MoodaDebug",
                            "[SETTINGS] Fragment remove failed: ${it.message}"
                        )
                    }

                    // After the removal, a DashboardFragment in the container with
                    // contentOriginDashboard set keeps the container visible and hides the
                    // controls. Otherwise the container is hidden, dashboardOpen is cleared and
                    // playback resumes.
                    val currentFrag = activity.supportFragmentManager
                        .findFragmentById(R.id.fragment_container)
                    val dashboardFragment = currentFrag as? DashboardFragment
                    if (activity.contentOriginDashboard && dashboardFragment != null) {
                        activity.findViewById<View>(R.id.fragment_container)
                            ?.visibility = View.VISIBLE
                        activity.hideControls()
                    } else {
                        activity.findViewById<View>(R.id.fragment_container)
                            ?.visibility = View.GONE
                        activity.dashboardOpen = false
                        // The container is hidden again in a task posted to the main looper, which
                        // runs after this click returns, just before the last channel resumes.
                        Handler(Looper.getMainLooper()).post {
                            val currentActivity = activity
                            currentActivity.findViewById<View>(R.id.fragment_container)
                                ?.visibility = View.GONE
                            currentActivity.resumeLastChannelPlayback()
                        }
                    }
                } else {
                    // Without a MainActivity and with no language change pending, closing is left
                    // to the activity's back-press dispatcher.
                    fragment.requireActivity().onBackPressedDispatcher.onBackPressed()
                }
            }
        }
    }
}
