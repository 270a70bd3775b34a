/*
 * Runs the channels through the activity's filterChannelsForParentalControl and hands that result
 * straight to the callback.
 */
package com.renmerix.mooda.tv.activities

import app.core.Channel2

internal fun deliverFilteredChannels(
    activity: MainActivity,
    channels: List<Channel2>,
    callback: (List<Channel2>) -> Unit
) {
    val filteredChannels = activity.filterChannelsForParentalControl(channels)
    callback(filteredChannels)
}
