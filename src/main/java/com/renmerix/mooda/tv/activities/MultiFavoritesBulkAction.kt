package com.renmerix.mooda.tv.activities

import android.app.Dialog
import app.core.ChannelGuideAdapter
import com.renmerix.mooda.tv.R

/**
 * Adds the checked channels to, or removes them from, the favorites and
 * closes the dialog; with nothing checked it only shows a hint.
 */
internal class MultiFavoritesBulkAction(
    private val adapter: ChannelGuideAdapter,
    private val activity: MainActivity,
    private val removing: Boolean,
    private val dialog: Dialog
) : Function0<Unit> {
    override fun invoke() {
        // The checked ids are copied into a new list before the favorites change.
        val ids = adapter.checkedIds.toList()
        // With nothing checked the dialog stays open, so the user can still pick channels after
        // the hint.
        if (ids.isEmpty()) {
            val msg = if (removing) activity.getString(R.string.remove_favorites) else activity.getString(R.string.select_channels_to_add_favorites)
            activity.showToast(msg)
        } else {
            if (removing) { activity.removeChannelsFromFavoritesBulk(ids) }
            else { activity.addChannelsToFavorites(ids) }
            dialog.dismiss()
        }
    }
}
