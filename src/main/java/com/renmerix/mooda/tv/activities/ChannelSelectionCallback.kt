package com.renmerix.mooda.tv.activities

import app.core.Channel2

/**
 * Channel-list adapter callback that forwards the channel.
 */
internal class ChannelSelectionCallback(
    private val callback: (Channel2) -> Unit
) : (Channel2) -> Unit {
    /**
     * Every channel is passed straight through, with no filtering.
     */
    override fun invoke(channel: Channel2) {
        callback(channel)
    }
}
