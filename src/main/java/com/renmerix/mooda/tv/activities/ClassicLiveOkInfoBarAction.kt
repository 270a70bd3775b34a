/*
 * Hides the info bar first if it is visible, then always opens the channel list.
 */
package com.renmerix.mooda.tv.activities

internal class ClassicLiveOkInfoBarAction(
    private val activity: MainActivity
) : () -> Unit {

    override fun invoke() {
        val mainActivity = activity
        if (mainActivity.infoBarVisible) {
            mainActivity.hideInfoBar()
        }
        mainActivity.showChannelList()
    }
}
