package app.core

/**
 * A reminder for a programme of a live channel, saved as JSON under "reminder_<id>" in the
 * "channel_reminders" preferences and raised by an alarm at startTimeMs.
 */
data class ChannelReminder(
    @JvmField val channelName: String,
    @JvmField val programTitle: String,
    @JvmField val accountKey: String,
    @JvmField val channelId: Int,
    @JvmField val startTimeMs: Long
) {
    // One reminder per channel and start time
    val id: String
        get() = "${channelId}_$startTimeMs"
}
