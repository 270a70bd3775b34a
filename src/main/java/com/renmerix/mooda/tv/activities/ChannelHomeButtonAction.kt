/*
 * Hides the recent-channels view, then shows the dashboard only when the activity reports glossy
 * TV mode.
 */
package com.renmerix.mooda.tv.activities

import app.core.AppHelper

internal class ChannelHomeButtonAction(
    private val activity: MainActivity
) : () -> Unit {

    override fun invoke() {
        val mainActivity = activity
        mainActivity.hideRecentChannels()
        if (AppHelper.isGlossyTvMode(mainActivity) && AppHelper.isGlossyTvMode(mainActivity)) {
            mainActivity.showDashboard()
        }
    }
}
