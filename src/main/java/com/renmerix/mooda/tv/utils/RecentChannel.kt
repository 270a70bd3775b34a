/*
 * Channel record whose lastWatched defaults to current epoch milliseconds when not supplied.
 */
package com.renmerix.mooda.tv.utils

import androidx.annotation.Keep

@Keep
data class RecentChannel(
    val streamId: Int,
    val name: String,
    val streamIcon: String?,
    val categoryId: String?,
    val channelPosition: Int,
    val lastWatched: Long = System.currentTimeMillis()
)
