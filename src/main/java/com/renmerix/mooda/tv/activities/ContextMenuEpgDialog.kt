/*
 * Dismisses the context menu, then opens the EPG dialog for the channel this menu was built for,
 * always passing false as the second argument.
 */
package com.renmerix.mooda.tv.activities

import android.app.Dialog
import app.core.Channel2

internal class ContextMenuEpgDialog(
    private val dialog: Dialog,
    private val activity: MainActivity,
    private val channel: Channel2
) : Function0<Unit> {
    override fun invoke() {
        dialog.dismiss()
        activity.showEpgDialog(channel, false)
    }
}
