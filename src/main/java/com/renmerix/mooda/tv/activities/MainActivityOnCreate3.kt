/*
 * Posts an urgent popup for each message request onto the UI thread.
 */
package com.renmerix.mooda.tv.activities

import app.core.MessageRequest

internal class MainActivityOnCreate3(
    private val activity: MainActivity
) : Function1<MessageRequest, Unit> {
    override fun invoke(request: MessageRequest) {
        activity.runOnUiThread(UrgentPopupRunnable(activity, request))
    }
}
