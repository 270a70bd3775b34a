package app.core

import android.app.Activity
import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import androidx.media3.ui.TrackSelectionDialogBuilder
import androidx.media3.ui.TrackSelectionView
import com.google.firebase.database.DataSnapshot
import com.renmerix.mooda.tv.R
import com.renmerix.mooda.tv.activities.LoginActivity
import com.renmerix.mooda.tv.activities.MainActivity
import com.renmerix.mooda.tv.utils.ChannelReminderReceiver
import kotlinx.coroutines.launch
import org.json.JSONObject

/** Dialog click listener that dispatches on [kind]. */
class DialogClickHandler2(private val kind: Int, private val first: Any?, private val second: Any?) : DialogInterface.OnClickListener {
    /**
     * which is the clicked item index, used by kind 6 and by the track selection branch.
     */
    override fun onClick(dialog: DialogInterface, which: Int) {
        when (kind) {
            // Removes the paired device entry the pairing dialog lists (the remove button's action).
            0 -> ViewTask(0, first, second).invoke()

            1 -> (first as LoginActivity).executeSplitAwareFullReset(second as DeviceIds)

            2 -> {
                val ctx = first as MainActivity
                val reminder = second as ChannelReminder
                // Cancelling only matches an alarm whose request code, action, data and component
                // are the same as when it was scheduled; extras are not compared.
                ctx.getSystemService(AlarmManager::class.java)?.cancel(
                    PendingIntent.getBroadcast(
                        ctx,
                        reminder.id.hashCode(),
                        Intent(ctx, ChannelReminderReceiver::class.java)
                            .setAction("com.renmerix.mooda.tv.CHANNEL_REMINDER_DUE")
                            .setData(
                                Uri.Builder()
                                    .scheme("mooda-reminder")
                                    .authority("channel")
                                    .appendPath(reminder.id)
                                    .build()
                            )
                            .putExtra("channel_reminder_id", reminder.id),
                        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
                    )
                )
                ctx.getSharedPreferences(
                    "channel_reminders",
                    Context.MODE_PRIVATE
                ).edit().remove("reminder_${reminder.id}").apply()
                ctx.showToast(ctx.getString(R.string.channel_reminder_removed))
            }

            3 -> {
                val fragment = first as MessagesFragment
                val vm = fragment.viewModel!!
                // An id that fails the pattern becomes empty, which skips all deletion, but the
                // dialog still dismisses, refreshes and shows the toast.
                var cleanMessageId = InputSanitizer.truncateAndStrip(96, (second as MessageRequest).id)
                if (!InputSanitizer.keyPattern.matches(cleanMessageId)) cleanMessageId = ""
                if (cleanMessageId.isNotEmpty()) {
                    // The set returned by getStringSet must not be modified, so a copy is edited
                    // and written back.
                    val hiddenIds = vm.prefs.getStringSet(
                        "deleted_message_ids",
                        emptySet()
                    )?.toMutableSet()
                        ?: mutableSetOf()
                    hiddenIds.add(cleanMessageId)
                    vm.prefs.edit().putStringSet("deleted_message_ids", hiddenIds).apply()
                    // A remote delete is tried only under a non-empty filterKey and for ids
                    // present in readStatusMap; the id is hidden locally either way.
                    if (vm.filterKey.isNotEmpty() && vm.readById.containsKey(cleanMessageId)) {
                        // A failure thrown here is logged, and local removal continues.
                        try {
                            vm.database?.getReference("messages/${vm.filterKey}/$cleanMessageId")
                                ?.removeValue()
                        } catch (e: Exception) {
                            CommonUtils.logError(
                                "Failed to delete from Firebase: ",
                                e.message,
                                "MessagesManager"
                            )
                        }
                    }
                    // Pending writes, read status and list entries are all dropped before
                    // listeners receive the updated list.
                    vm.pendingById.remove(cleanMessageId)
                    vm.readById.remove(cleanMessageId)
                    vm.messages.removeAll { (it as MessageRequest).id == cleanMessageId }
                    vm.onMessagesChanged?.invoke(vm.messages, vm.unreadCount)
                }
                dialog.dismiss()
                fragment.refreshState()
                Toast.makeText(
                    fragment.context,
                    R.string.messages_deleted,
                    Toast.LENGTH_SHORT
                ).show()
            }

            4 -> {
                // The proposal must carry otherUid; otherwise getString throws JSONException.
                val proposal = second as JSONObject
                (first as PairedPlaybackController).launchDropCheck(
                    proposal,
                    proposal.getString("otherUid")
                )
            }

            // Cancels the job pending for that activity; does nothing if there is none.
            5 -> (first as PairedPlaybackController).pendingJobs[second as Activity]?.cancel()
            6 -> {
                val fragment = second as SettingsFragment
                val selected = first as Array<String>
                val current = fragment.requireContext().getSharedPreferences(
                    "mooda_settings",
                    Context.MODE_PRIVATE
                )
                    .getString("secondary_player", "INTERNAL")
                // Prefs and player state change only when the choice differs from the stored one;
                // a missing value counts as INTERNAL.
                if (selected[which] != (current ?: "INTERNAL")) {
                    fragment.requireContext().getSharedPreferences(
                        "mooda_settings",
                        Context.MODE_PRIVATE
                    )
                        .edit()
                        .putString(
                            "secondary_player",
                            if (selected[which] == "VLC") "VLC" else "INTERNAL"
                        )
                        .apply()
                    (fragment.activity as? MainActivity)?.let { activity ->
                        activity.externalPlayerDisabled = false
                        activity.forceInternalPlayer = false
                        activity.channelIndex = 0
                        // activeSlot falls back to -1 when there is no current channel.
                        activity.activeSlot = activity.currentChannel?.streamId ?: -1
                        activity.onCodecSettingsChanged()
                    }
                }
                // The label, toast and dismiss run even when the choice is unchanged.
                fragment.updateSecondaryPlayerLabel()
                Toast.makeText(
                    fragment.requireContext(),
                    if (selected[which] == "VLC") fragment.getString(R.string.player_selected_vlc) else fragment.getString(
                        R.string.player_selected_internal
                    ),
                    Toast.LENGTH_SHORT
                ).show()
                dialog.dismiss()
            }

            // The builder's own OK step: its (private) callback gets the view's selection
            else -> {
                val callback = LibraryFields.get(first as TrackSelectionDialogBuilder, "callback")
                    as TrackSelectionDialogBuilder.DialogCallback
                val view = second as TrackSelectionView
                callback.onTracksSelected(view.getIsDisabled(), view.getOverrides())
            }
        }
    }
}
