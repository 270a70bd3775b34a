/*
 * Allows the logo overlay only when no dashboard, VOD mode, channel lock or busy view model
 * applies, the activity is visible and alive, and a player view is shown (0 is View.VISIBLE).
 */
package com.renmerix.mooda.tv.activities

internal class LogoOverlayVisibilityChecker(private val activity: MainActivity) : () -> Boolean {
    override fun invoke(): Boolean {
        val act = activity
        return !act.dashboardOpen && !act.vodModeActive && !act.isChannelLocked && act.isActivityVisible && !act.viewModel.busy && !act.isFinishing && !act.isDestroyed &&
                (act.playerView.visibility == 0 || act.vlcLayout.visibility == 0)
    }
}
