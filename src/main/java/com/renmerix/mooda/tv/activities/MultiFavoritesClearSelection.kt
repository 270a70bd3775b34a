package com.renmerix.mooda.tv.activities

import app.core.ChannelGuideAdapter
import app.core.MultiFavoritesDialog
import com.renmerix.mooda.tv.R

/**
 * Clears the checked rows and restores the multi-favorites dialog title.
 *
 * The title view may be null, in which case only the selection is cleared.
 */
internal class MultiFavoritesClearSelection(
    private val adapter: ChannelGuideAdapter,
    private val dialog: MultiFavoritesDialog
) : Function0<Unit> {
    override fun invoke() {
        adapter.clearSelection()
        // The title follows the dialog mode, remove text or add prompt; a null title view is
        // skipped and only the selection clears.
        dialog.titleText?.text = if (dialog.isFavoriteMode) dialog.context.getString(R.string.remove_favorites) else dialog.context.getString(R.string.select_channels_to_add_favorites)
    }
}
