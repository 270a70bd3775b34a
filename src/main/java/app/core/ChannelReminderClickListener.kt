/*
 * Drives a two-step reminder picker for a channel as a dialog click listener. In mode 0, item 0
 * opens the EPG dialog and any other item opens a today/tomorrow dialog whose listener is a new
 * instance in mode 1. In mode 1, the clicked index becomes a day offset, the hours still open that
 * day are listed, and the picked hour goes to ClickHandler2 with that day's midnight calendar and
 * the hour list.
 */
package app.core

import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import com.renmerix.mooda.tv.R
import com.renmerix.mooda.tv.activities.MainActivity
import java.util.Arrays
import java.util.Calendar
import java.util.Locale

class ChannelReminderClickListener(
    private val activity: MainActivity,
    private val channel: Channel2,
    private val mode: Int
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, i: Int) {
        when (mode) {
            0 -> {
                if (i == 0) {
                    activity.showEpgDialog(channel, true)
                } else {
                    val dayOptions = arrayOf<CharSequence>(activity.getString(R.string.channel_reminder_today), activity.getString(R.string.channel_reminder_tomorrow))
                    val builder2 = AlertDialog.Builder(activity)
                    builder2.setTitle(R.string.channel_reminder_choose_day)
                    // Mode 1 sends the next click to the else branch below, where the clicked row
                    // index serves as the day offset.
                    builder2.setItems(dayOptions, ChannelReminderClickListener(activity, channel, 1))
                    builder2.setNegativeButton(android.R.string.cancel, null as DialogInterface.OnClickListener?)
                    activity.styleAndShowDialog(builder2.create())
                }
            }

            else -> {
                val calendar = Calendar.getInstance()
                // i is the clicked day row, so 0 stays on today and 1 moves to tomorrow; the next
                // four calls clear the time to that day's midnight.
                calendar.add(Calendar.DAY_OF_YEAR, i)
                calendar.set(Calendar.HOUR_OF_DAY, 0)
                calendar.set(Calendar.MINUTE, 0)
                calendar.set(Calendar.SECOND, 0)
                calendar.set(Calendar.MILLISECOND, 0)
                val currentTimeMillis = System.currentTimeMillis()
                val hours = IntRange(0, 23)
                val list = ArrayList<Any?>()
                val hourIterator = hours.iterator()
                // Keep only hours whose HH:55 reminder lies in the future and within the next 48 hours
                while (hourIterator.hasNext()) {
                    val hour: Any = Integer.valueOf(hourIterator.nextInt())
                    val intValue = (hour as Number).toInt()
                    val calendar2 = calendar.clone() as Calendar
                    calendar2.set(Calendar.HOUR_OF_DAY, intValue)
                    calendar2.set(Calendar.MINUTE, 55)
                    val timeInMillis = calendar2.timeInMillis
                    // 86400000 * 2 is 48 hours in milliseconds. Example at 14:58 today: hour 14
                    // gives 14:55, which is already past, so it is skipped; hour 15 gives 15:55
                    // and is kept.
                    if (timeInMillis > currentTimeMillis && timeInMillis <= currentTimeMillis + 86400000 * 2) {
                        list.add(hour)
                    }
                }
                // The list is empty only when no HH:55 of the chosen day is still ahead, such as
                // choosing today after 23:55.
                if (list.isEmpty()) {
                    activity.showToast(activity.getString(R.string.channel_reminder_too_late))
                } else {
                    val hourLabels = ArrayList<String?>(list.size)
                    val iterator = list.iterator()
                    while (iterator.hasNext()) {
                        val formatArgs = arrayOfNulls<Any>(1)
                        val number = iterator.next() as Number
                        val hourValue = number.toInt()
                        val locale = Locale.getDefault()
                        formatArgs[0] = hourValue
                        // Labels show the whole hour, so hour 9 reads "09:00" even though the
                        // filter tested 09:55.
                        hourLabels.add(String.format(locale, "%02d:00", *Arrays.copyOf(formatArgs, 1)))

                    }
                    val hourOptions = hourLabels.toTypedArray()
                    val builder2 = AlertDialog.Builder(activity)
                    builder2.setTitle(R.string.channel_reminder_choose_hour)
                    // The clicked position lines up with list because the labels were built in the
                    // same order; calendar is still at the chosen day's midnight.
                    builder2.setItems(hourOptions, ClickHandler2(activity, channel, calendar, list, 0))
                    builder2.setNegativeButton(android.R.string.cancel, null as DialogInterface.OnClickListener?)
                    activity.styleAndShowDialog(builder2.create())
                }
            }

        }
    }
}
