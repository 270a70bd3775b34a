/*
 * Handles two broadcasts. After boot it reschedules the stored reminders that are still ahead.
 * When a reminder is due, it loads the reminder by id from the channel_reminders preferences and
 * either hands it to the in-app hook or posts a notification that opens MainActivity. It then
 * deletes the stored entry. The companion's scheduleReminder sets an alarm that later delivers
 * ACTION_REMINDER_DUE back to this receiver.
 */
package com.renmerix.mooda.tv.utils

import androidx.core.content.ContextCompat

import android.Manifest
import android.app.Notification
import android.app.AlarmManager
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import app.core.ChannelReminder
import app.core.NotificationBuilder
import app.core.PlatformCompat
import app.core.StringUtils3
import app.core.UiUtils2
import com.renmerix.mooda.tv.R
import com.renmerix.mooda.tv.activities.MainActivity

/**
 * Shows the notification of a due channel reminder and restores reminders after boot.
 */
class ChannelReminderReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action == Intent.ACTION_BOOT_COMPLETED) {
            restoreAfterBoot(context)
            return
        }
        // Any other action is ignored.
        if (intent.action != ACTION_REMINDER_DUE) return

        val reminderId = intent.getStringExtra(EXTRA_REMINDER_ID) ?: return
        val store = context.getSharedPreferences("channel_reminders", Context.MODE_PRIVATE)
        val key = "reminder_" + reminderId
        // A missing or unparsable entry returns early and leaves the key in place.
        // restoreAfterBoot removes it later.
        val reminder = store.getString(key, null)
            ?.let(UiUtils2::parseLiveProgram)
            ?: return

        // When the hook is set (the live screen shows, MainActivity.onStart), its popup takes the
        // place of the notification, and the permission check is skipped.
        val notifier = reminderNotifierForTests
        if (notifier != null) {
            notifier(reminder)
        } else {
            // On Android 13 and later, without the notification permission, this returns before
            // the removal at the end, so the entry stays stored.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
                ContextCompat.checkSelfPermission(
                    context,
                    Manifest.permission.POST_NOTIFICATIONS,
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                return
            }

            // Without a NotificationManager, the reminder also stays stored.
            val manager = context.getSystemService(NotificationManager::class.java) ?: return
            // Channels exist only from Android 8. Creating one again with the same id does not
            // duplicate it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                PlatformCompat.ensureLoaded()
                manager.createNotificationChannel(
                    PlatformCompat.createNotificationChannel(
                        NotificationManager.IMPORTANCE_HIGH,
                        "channel_reminders",
                        context.getString(R.string.channel_reminder_notification_channel),
                    )
                )
            }

            val contentIntent = Intent(context, MainActivity::class.java).apply {
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                // The data URI carries the reminder id, so intents for different reminders stay
                // distinct even if their hash codes collide. Extras alone would not make them
                // distinct.
                data = Uri.Builder()
                    .scheme("mooda-reminder")
                    .authority("open")
                    .appendPath(reminder.id)
                    .build()
                putExtra("channel_reminder_channel_id", reminder.channelId)
                putExtra("channel_reminder_channel_name", reminder.channelName)
                putExtra("channel_reminder_program_title", reminder.programTitle)
                putExtra("channel_reminder_account", reminder.accountKey)
            }

            // FLAG_UPDATE_CURRENT makes a reused PendingIntent carry these latest extras.
            val contentPendingIntent = PendingIntent.getActivity(
                context,
                reminder.id.hashCode(),
                contentIntent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
            )

            // A blank program title selects the manual reminder texts.
            val title = if (StringUtils3.isBlank(reminder.programTitle)) {
                context.getString(R.string.channel_reminder_manual_due_title)
            } else {
                context.getString(R.string.channel_reminder_due_title)
            }
            // The manual message takes only the channel name. The program message takes the title
            // first and then the channel name.
            val message = if (StringUtils3.isBlank(reminder.programTitle)) {
                context.getString(R.string.channel_reminder_manual_due_message, reminder.channelName)
            } else {
                context.getString(
                    R.string.channel_reminder_due_message,
                    reminder.programTitle,
                    reminder.channelName,
                )
            }

            // The channel id matches the channel created above.
            val builder = NotificationBuilder(context, "channel_reminders")
            builder.notification.icon = R.drawable.ic_tv_guide
            builder.contentTitle = NotificationBuilder.limitCharSequence(title)
            builder.contentText = NotificationBuilder.limitCharSequence(message)
            builder.contentIntent = contentPendingIntent
            // Tapping the notification dismisses it.
            builder.setFlag(Notification.FLAG_AUTO_CANCEL, true)
            builder.priority = Notification.PRIORITY_HIGH
            val notification = builder.build()

            // The id is the same as the PendingIntent's request code, so a second notification for
            // the same reminder replaces the first.
            manager.notify(reminder.id.hashCode(), notification)
        }

        // This runs on both the hook path and the notification path, so each due reminder fires
        // once and is then forgotten.
        context.getSharedPreferences("channel_reminders", Context.MODE_PRIVATE)
            .edit()
            .remove(key)
            .apply()
    }

    companion object {
        /**
         * scheduleReminder sets this action and onReceive checks it.
         */
        const val ACTION_REMINDER_DUE = "com.renmerix.mooda.tv.CHANNEL_REMINDER_DUE"
        const val EXTRA_REMINDER_ID = "channel_reminder_id"

        // Set while the live screen shows (MainActivityOnStart1, its showChannelReminder): takes
        // the place of the notification of a due reminder
        @JvmField
        var reminderNotifierForTests: ((ChannelReminder) -> Any?)? = null

        // The alarm of a reminder: this receiver at its start time; the same request code,
        // action and data as the cancel in DialogClickHandler2 (kind 2)
        @JvmStatic
        fun scheduleReminder(context: Context, reminder: ChannelReminder) {
            // Without an AlarmManager, the reminder is silently left unscheduled.
            val alarms = context.getSystemService(AlarmManager::class.java) ?: return
            // The authority here differs from the notification's content intent, which keeps the
            // alarm intent separate from it. Scheduling the same id again matches the same
            // PendingIntent, so the new alarm replaces the old one.
            val intent = Intent(context, ChannelReminderReceiver::class.java)
                .setAction(ACTION_REMINDER_DUE)
                .setData(Uri.Builder().scheme("mooda-reminder").authority("channel").appendPath(reminder.id).build())
                .putExtra(EXTRA_REMINDER_ID, reminder.id)
            val pending = PendingIntent.getBroadcast(
                context,
                reminder.id.hashCode(),
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
            )
            // RTC_WAKEUP uses wall-clock milliseconds and wakes the device. set lets the system
            // defer delivery somewhat.
            alarms.set(AlarmManager.RTC_WAKEUP, reminder.startTimeMs, pending)
        }

        // After a reboot the alarms are gone: every stored reminder still ahead is scheduled
        // again, the ones already past are dropped
        @JvmStatic
        fun restoreAfterBoot(context: Context) {
            val store = context.getSharedPreferences("channel_reminders", Context.MODE_PRIVATE)
            val now = System.currentTimeMillis()
            val editor = store.edit()
            // The loop reads a snapshot from store.all. All removals go through one editor and are
            // applied once after the loop.
            for ((key, value) in store.all) {
                // Keys without the prefix are left untouched.
                if (!key.startsWith("reminder_")) continue
                val reminder = (value as? String)?.let(UiUtils2::parseLiveProgram)
                // For example, with now at 2000, an entry starting at 1000 is removed and one
                // starting at 3000 is scheduled again. Non-string or unparsable entries are also
                // removed.
                if (reminder == null || reminder.startTimeMs <= now) editor.remove(key) else scheduleReminder(context, reminder)
            }
            editor.apply()
        }
    }
}
