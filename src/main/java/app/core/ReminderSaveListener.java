/*
 * Saves a channel reminder when the dialog's button is clicked. The reminder is stored as JSON in
 * the channel_reminders SharedPreferences under "reminder_" plus its id, then scheduled through
 * ChannelReminderReceiver. After that the dialog is dismissed and a toast confirms the save. On
 * API 33 and later, notification permission is requested if it is not yet granted.
 */
package app.core;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;

import com.renmerix.mooda.tv.R;
import com.renmerix.mooda.tv.activities.MainActivity;
import com.renmerix.mooda.tv.utils.ChannelReminderReceiver;

import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

public final class ReminderSaveListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;
    public final ChannelReminder channel;
    public final Dialog dialog;
    public final String reminderTitle;
    public final Channel2 account;

    public ReminderSaveListener(MainActivity activity, ChannelReminder channel, Dialog dialog, String reminderTitle, Channel2 account) {
        this.activity = activity;
        this.channel = channel;
        this.dialog = dialog;
        this.reminderTitle = reminderTitle;
        this.account = account;
    }

    @Override
    public final void onClick(DialogInterface _dialog, int _which) {
        try {
            AtomicInteger instanceCounter = MainActivity.instanceCounter;
            // Five fields are stored. The key is built from the reminder id, so saving the same
            // reminder again overwrites its earlier entry.
            JSONObject put = new JSONObject().put("channelId", channel.channelId).put("channelName", channel.channelName).put("programTitle", channel.programTitle).put("startTimeMs", channel.startTimeMs).put("accountKey", channel.accountKey);
            // apply() writes to disk asynchronously, so the scheduling below does not wait for the
            // write.
            activity.getSharedPreferences("channel_reminders", 0).edit().putString(StringUtils.concat("reminder_", channel.getId()), put.toString()).apply();
            ChannelReminderReceiver.scheduleReminder(activity, channel);
            Dialog dialog = this.dialog;
            if (dialog != null) {
                dialog.dismiss();
            }
            String reminderTitle = this.reminderTitle;
            // A blank title selects the manual-reminder message, which names the account instead
            // of the program.
            String string = StringUtils3.isBlank(reminderTitle) ? activity.getString(R.string.channel_reminder_manual_saved, account.getName()) : activity.getString(R.string.channel_reminder_saved, reminderTitle);
            AppUtils3.checkNotNull(string);
            activity.showToast(string);
            // 0 is PackageManager.PERMISSION_GRANTED. The request comes after saving and
            // scheduling, so the reminder is kept even if permission is refused. The result
            // reports request code 2107.
            if (Build.VERSION.SDK_INT >= 33 && activity.checkSelfPermission("android.permission.POST_NOTIFICATIONS") != 0) {
                activity.requestPermissions(new String[]{"android.permission.POST_NOTIFICATIONS"}, 2107);
            }
        } catch (Throwable th) {
            // Any failure, including the checked JSONException from JSONObject.put, is rethrown as
            // is without wrapping.
            throw rethrowUnchecked(th);
        }
    }

    // Throws a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // The unchecked cast lets a checked Throwable pass as T; the method never returns, so the
        // caller's throw only satisfies the compiler.
        throw (T) thrown;
    }
}
