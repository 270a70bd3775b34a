/*
 * Dismisses the context menu dialog first, then opens the activity's subtitle selection.
 */
package com.renmerix.mooda.tv.activities

import android.app.Dialog

internal class ContextMenuSubtitle(
    private val dialog: Dialog,
    private val activity: MainActivity
) : Function0<Unit> {
    override fun invoke() {
        dialog.dismiss()
        activity.showSubtitleSelection()
    }
}
