/*
 * Brings a due channel reminder to the screen. It looks up the reminder's channel by stream id,
 * waiting while the lists load. It then reports the channel unavailable, hands it to the open
 * dashboard, or tunes live playback to it.
 */
package com.renmerix.mooda.tv.activities

import app.core.Channel2
import app.core.ChannelReminder
import com.renmerix.mooda.tv.R
import kotlinx.coroutines.delay

internal class DueChannelReminderJob(
    private val owner: MainActivity,
    private val reminderArg: ChannelReminder,
) {
    suspend fun run() {
        var found = findReminderChannel()
        var attempt = 0
        // The channel lists may still be loading; retry up to 20 times, 500 ms apart.
        while (found == null && attempt < 20) {
            delay(500L)
            found = findReminderChannel()
            attempt++
        }
        val ch = found
        if (ch == null) {
            owner.showToast(owner.getString(R.string.channel_reminder_channel_unavailable))
        } else if (owner.dashboardOpen) {
            owner.returnFromDashboard(ch)
        } else {
            if (owner.vodModeActive) owner.returnToLiveTv()
            val current = owner.currentChannel
            // Switches only if another stream is current or playback has stopped, so the channel
            // already playing is not restarted.
            if (current?.getStreamId() != ch.getStreamId() || !owner.isPlaybackActive()) {
                MainActivity.switchChannel(ch, owner)
            }
            if (owner.blurEnabled) owner.closeChannelBrowser()
        }
    }

    /**
     * In this order, channelList3 wins if a stream id appears in more than one list.
     */
    private fun findReminderChannel(): Channel2? =
        (owner.channelList3 + owner.channelList2 + owner.categoryChannels)
            .firstOrNull { it.getStreamId() == reminderArg.channelId }
}
