package app.core

/**
 * Applies the picked hour and minute to the base calendar and passes the time to MainActivity.
 */
class TimePickClickListener(
    private val calendar: java.util.Calendar,
    private val activity: com.renmerix.mooda.tv.activities.MainActivity,
    private val item: Channel2,
    private val hour: Int,
    private val minutes: kotlin.collections.List<Int>,
) : android.content.DialogInterface.OnClickListener {
    override fun onClick(dialog: android.content.DialogInterface?, which: Int) {
        // The clone leaves the shared base calendar unchanged across clicks. Seconds and
        // milliseconds carry over from it.
        val cal = calendar.clone() as java.util.Calendar
        cal.set(java.util.Calendar.HOUR_OF_DAY, hour)
        // which is the index of the clicked item in minutes.
        cal.set(java.util.Calendar.MINUTE, minutes[which])
        activity.scheduleChannelReminder(item, "", cal.timeInMillis, null)
    }
}
