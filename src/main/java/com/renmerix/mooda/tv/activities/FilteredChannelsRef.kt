/*
 * Builds a lambda that reads activity.filteredChannels afresh on every call.
 */
package com.renmerix.mooda.tv.activities

import app.core.Channel2

internal fun filteredChannelsRef(activity: MainActivity): () -> List<Channel2> = {
    activity.filteredChannels
}
