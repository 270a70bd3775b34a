/*
 * Passes a chosen recent channel and the owning activity to MainActivity.selectChannel.
 */
package com.renmerix.mooda.tv.activities

import app.core.Channel2

internal class RecentChannelSelectHandler(private val activity: MainActivity) : (Channel2) -> Unit {
        override fun invoke(channel: Channel2) {
            MainActivity.selectChannel(channel, activity)
        }

}
