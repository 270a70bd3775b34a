/*
 * Hides the messages view unless the content came from the dashboard or VOD mode is active. It
 * never makes the view visible again.
 */
package com.renmerix.mooda.tv.activities

import android.view.View

internal class MessagesVisibilityUpdater(private val activity: MainActivity, private val messagesView: View) : () -> Unit {

    override fun invoke() {
        if (!activity.contentOriginDashboard && !activity.vodModeActive) {
            messagesView.visibility = View.GONE
        }
    }
}
