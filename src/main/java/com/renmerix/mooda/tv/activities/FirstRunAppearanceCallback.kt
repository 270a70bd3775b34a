/*
 * Handles the first-run appearance choice. It saves the chosen theme mode, marks both preference
 * flags as done, opens the settings fragment with true, and 150 ms later posts
 * MainActivityTask2(25, activity) on the main thread.
 */
package com.renmerix.mooda.tv.activities

import android.os.Handler
import android.os.Looper
import app.core.AppHelper
import app.core.MainActivityTask2
import app.core.ThemeMode

internal class FirstRunAppearanceCallback(private val activity: MainActivity) : (ThemeMode) -> Unit {

    override fun invoke(mode: ThemeMode) {
        AppHelper.saveAppearance(activity, mode)
        activity.prefs.edit()
            .putBoolean("pref_first_run_appearance_completed", true)
            .putBoolean("classic_upgrade_choice_shown_3175", true)
            .apply()
        activity.showSettingsFragment(true)
        Handler(Looper.getMainLooper()).postDelayed(MainActivityTask2(25, activity), 150)
    }
}
