/*
 * Reacts to a Boolean network callback for the current channel, acting only when that channel is
 * playable and the activity is visible. A false argument retunes the live channel at once. A true
 * argument consumes the pending channelTimestamp and channelGroupId pair, then reloads channels if
 * playback has already resumed or restarts the channel if it has not. When the channel cannot be
 * played or the activity is hidden, the pending pair is cleared instead.
 */
package com.renmerix.mooda.tv.activities

import androidx.media3.common.Player

internal class LiveNetworkMonitor(
    private val receiver: MainActivity
) : (Boolean) -> Unit {
    override fun invoke(p1: Boolean) {
        receiver.apply {
            val channel = currentChannel
            if (channel != null) {
                if (canPlayChannel(channel) && isActivityVisible) {
                    if (!p1) {
                        tuneLiveChannel(channel, tuneRequestStartMs)
                    } else {
                        val requestTime = channelTimestamp
                        if (requestTime != null) {
                            val requestStartMs = requestTime
                            val sourceChannelId = channelGroupId
                            // The pair is cleared before the checks below, so a pending request is
                            // handled at most once even when it is rejected.
                            channelTimestamp = null
                            channelGroupId = null
                            // Ignore stale requests or ones that belong to another channel
                            if (requestStartMs != tuneRequestStartMs || sourceChannelId == null || sourceChannelId != channel.streamId) {
                                return@apply
                            }
                            // Only a false reading retunes here; any other result goes on to the
                            // playback check.
                            if (readLiveNetwork() == false) {
                                tuneLiveChannel(channel, requestStartMs)
                                return@apply
                            }
                            val playbackRecovered =
                                if (usesVlcSecondaryPlayer()) {
                                    // runCatching turns any exception thrown while querying the
                                    // secondary player into false.
                                    runCatching { playbackController?.mediaPlayer?.isPlaying == true }.getOrDefault(false)
                                } else {
                                    // The Media3 player counts as recovered only while it is
                                    // playing in STATE_READY; a null player counts as not
                                    // recovered.
                                    player?.let { player ->
                                        player.isPlaying && player.playbackState == Player.STATE_READY
                                    } ?: false
                                }
                            if (playbackRecovered) {
                                reloadChannels("network returned during playback")
                                if (epgText != null && channelNameText != null) {
                                    hideChannelPreview()
                                }
                            } else {
                                // Playback has not come back on its own, so the channel is started
                                // again.
                                playChannel(channel)
                            }
                        }
                    }
                } else {
                    channelTimestamp = null
                    channelGroupId = null
                }
            }
        }
    }
}
