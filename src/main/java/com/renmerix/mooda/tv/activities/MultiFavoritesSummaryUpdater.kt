/*
 * Rewrites the multi-favorites dialog's summary text for the given selection count, and does
 * nothing while the dialog has no summary view.
 */
package com.renmerix.mooda.tv.activities

import app.core.MultiFavoritesDialog
import com.renmerix.mooda.tv.R

internal class MultiFavoritesSummaryUpdater(private val dialogState: MultiFavoritesDialog) : (Int) -> Unit {

    override fun invoke(selectionCount: Int) {
        dialogState.summaryView?.let { summaryView ->
            val context = dialogState.context
            // A positive count always wins over remove mode; a zero or negative count falls
            // through to the remove or add prompt.
            summaryView.text = when {
                selectionCount > 0 -> context.getString(R.string.selected_count, selectionCount)
                dialogState.removeMode -> context.getString(R.string.remove_favorites)
                else -> context.getString(R.string.select_channels_to_add_favorites)
            }
        }
    }
}
