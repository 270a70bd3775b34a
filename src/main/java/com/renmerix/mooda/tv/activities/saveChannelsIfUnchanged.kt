/*
 * Saves a category's channel list to DataCacheManager only if the stored cache timestamp still
 * matches the one captured when this object was built.
 */
package com.renmerix.mooda.tv.activities

import app.core.Channel2
import app.core.DataCacheManager

internal class saveChannelsIfUnchanged(
    private val activity: MainActivity,
    private val cacheTimestamp: Long,
    private val cacheKey: String,
    private val categoryId: String,
    private val channels: List<Channel2>
) {

    /**
     * A missing key reads as 0L, so a captured timestamp of 0 also matches.
     */
    fun run() {
        // Skip saving when the cache timestamp changed in the meantime
        if (activity.prefs.getLong("cache_timestamp", 0L) == cacheTimestamp) {
            DataCacheManager.INSTANCE.saveChannels(activity.applicationContext, cacheKey, categoryId, channels)
        }
    }
}
