/*
 * Acts as one no-argument callback for the settings screen, with the behaviour chosen by the fixed
 * switchCase index. Most indices return something from the fragment: its context, resources, a
 * layout or list view, the view, the first-run flag or a localized string. The other indices act
 * on the fragment and return Unit. These are starting a save, resetting the secure-connection
 * state, refreshing the hidden-category count and showing the parental PIN dialog.
 */
package app.core

import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.renmerix.mooda.tv.R
import com.renmerix.mooda.tv.activities.MainActivity
import kotlinx.coroutines.launch

class SettingsViewProvider(
    private val fragment: SettingsFragment,
    private val switchCase: Int
) : Function0<Any?> {
    /**
     * Returning cases exit from inside the when; every action case falls through to the Unit
     * return at the end.
     */
    override fun invoke(): Any? {
        when (switchCase) {
            0 -> return fragment.requireContext()
            1 -> return fragment.layoutSecureConnection
            2 -> return fragment.layoutParentalControl
            3 -> return fragment.requireContext()
            4 -> return fragment.resources
            5 -> {
                // A new save starts only when no job exists or the previous one is no longer
                // active, so repeated invocations never run two saves at once.
                if (fragment.saveJob == null || !fragment.saveJob!!.isActive) {
                    // The job runs in the view lifecycle scope, so it is cancelled when the
                    // fragment's view is destroyed.
                    fragment.saveJob = fragment.viewLifecycleOwner.lifecycleScope.launch { fragment.saveSettings() }
                }
            }
            6 -> { fragment.updateSecureConnectionState(null) }
            7 -> {
                val db = HiddenCategoryManager.getInstance(fragment.requireContext())
                // The count shown is the hidden live TV, film and series categories together.
                val hiddenCount = db.liveTvSet
                    .size +
                        db.vodSet
                            .size +
                        db.seriesSet
                            .size
                // Requires textHiddenCount to be set; for example, 2 live, 3 film and 0 series
                // categories show "5".
                fragment.textHiddenCount!!.text = hiddenCount.toString()
            }
            8 -> return fragment.layoutThemePanel
            9 -> return fragment.recyclerTheme
            10 -> return fragment.recyclerLanguage
            11 -> return fragment.layoutSubtitle
            12 -> return fragment.layoutUpdate
            13 -> return fragment.layoutBuffer
            14 -> return fragment.layoutCodecScroll
            15 -> return fragment.layoutLiveTV
            16 -> return fragment.layoutChannelProfiles
            17 -> { fragment.showParentalPinDialog(true) }
            18 -> return fragment.recyclerTheme
            19 -> return fragment.recyclerLanguage
            20 -> return fragment.isFirstRun
            21 -> return fragment.view
            22 -> return fragment.getString(R.string.settings_vod_buffer_header)
            23 -> return fragment.getString(R.string.back)
            24 -> return fragment.getString(R.string.btn_ok)
            25 -> return fragment.getString(R.string.cancel)
            // Refreshes the count as case 7 does, then shows a toast and notifies the activity.
            26 -> {
                val db = HiddenCategoryManager.getInstance(fragment.requireContext())
                val hiddenCount = db.liveTvSet
                    .size +
                        db.vodSet
                            .size +
                        db.seriesSet
                            .size
                fragment.textHiddenCount!!.text = hiddenCount.toString()
                Toast.makeText(
                    fragment.requireContext(),
                    fragment.getString(R.string.category_hidden),
                    Toast.LENGTH_SHORT
                ).show()
                // If the host activity is not MainActivity or is null, the notification is
                // skipped.
                val mainActivity = fragment.activity as? MainActivity
                mainActivity?.favoritePublication()
            }
            27 -> return fragment.getString(R.string.select_categories_to_hide)
            28 -> return fragment.getString(R.string.cancel)
            else -> return fragment.getString(R.string.settings_channel_profiles_title)
        }
        // Action cases, and any that do not return earlier, produce Unit.
        return Unit
    }
}
