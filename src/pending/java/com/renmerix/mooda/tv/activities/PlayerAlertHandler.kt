/*
 * Posts a BanNotifier built from the message, with 2 as its third argument, to the activity's UI
 * thread.
 */
package com.renmerix.mooda.tv.activities

import app.core.BanNotifier

internal class PlayerAlertHandler(
    private val activity: MainActivity
) : (String) -> Unit {
    override fun invoke(message: String) {
        activity.runOnUiThread(BanNotifier(activity, message, 2))
    }
}
