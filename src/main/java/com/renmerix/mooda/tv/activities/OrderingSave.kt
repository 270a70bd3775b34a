package com.renmerix.mooda.tv.activities

import app.core.CommonUtils

import android.app.Dialog
import android.widget.Toast
import app.core.Category
import app.core.MediaStateManager
import app.core.ChannelGuideAdapter
import com.renmerix.mooda.tv.R

/**
 * Saves the channel order edited in the ordering dialog. It compares the adapter's current order
 * with the activity's category items. Only when they differ does it persist the stream ids through
 * the activity's MediaStateManager, creating and caching one if needed, and push the new list back
 * to the activity. The dialog is always closed and the saved toast is always shown.
 */
internal class OrderingSave(
    private val model: ChannelGuideAdapter,
    private val activity: MainActivity,
    private val group: Category,
    private val dialog: Dialog
) : Function0<Unit> {
    override fun invoke() {
        val snapshot = model.channels.toList()
        val newOrderIds = snapshot.map { it.getStreamId() }
        val oldOrderIds = activity.categoryItems.map { it.getStreamId() }
        // Comparing ordered stream-id lists skips storage and the list refresh when nothing moved;
        // the same ids in a new order count as a change.
        if (newOrderIds != oldOrderIds) {
            MainActivity.debugLog("[SORT] Saving order for ${group.id}: ${newOrderIds.size} channels")
            (activity.categoryRefreshTask ?: MediaStateManager(activity as android.content.Context, 7).also { activity.categoryRefreshTask = it }).saveChannelOrder(group.id, newOrderIds)
            // Refreshes the activity with the snapshot, so categoryItems matches the saved order
            // on the next save.
            activity.updateChannelList(group, snapshot, null)
        }
        // Runs whether or not anything was saved, and the log line below is written in both cases.
        dialog.dismiss()
        Toast.makeText(activity, activity.getString(R.string.order_saved), Toast.LENGTH_SHORT).show()
        CommonUtils.logError("[SORT] Channel order saved successfully for ", group.name, "MainActivity")
    }
}
