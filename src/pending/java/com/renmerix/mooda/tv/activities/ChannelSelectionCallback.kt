package com.renmerix.mooda.tv.activities

import core.Channel

/**
 * Channel-list adapter callback that forwards the channel.
 */
internal class ChannelSelectionCallback(
    private val callback: (Channel) -> Unit
) : (Channel) -> Unit {
    /**
     * Every channel is passed straight through, with no filtering.
     */
    override fun invoke(channel: Channel) {
        callback(channel)
    }
}
