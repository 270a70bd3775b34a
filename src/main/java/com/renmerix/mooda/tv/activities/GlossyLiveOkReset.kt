/*
 * Hides the info bar if it is showing, then always opens the channel list.
 */
package com.renmerix.mooda.tv.activities

internal class GlossyLiveOkReset(private val activity: MainActivity) : () -> Unit {
    override fun invoke() {
        if (activity.infoBarVisible) {
            activity.hideInfoBar()
        }
        activity.showChannelList()
    }
}
