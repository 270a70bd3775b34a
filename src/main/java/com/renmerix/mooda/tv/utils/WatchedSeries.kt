/*
 * Tracks a series with per-episode watch info keyed by string id, plus the last watched episode id
 * and its timestamp.
 */
package com.renmerix.mooda.tv.utils

import androidx.annotation.Keep
import app.core.Series
import com.google.gson.annotations.SerializedName

@Keep
data class WatchedSeries(
    @SerializedName("series") val series: Series, 
    @SerializedName("watchedEpisodes") val watchedEpisodes: MutableMap<String, EpisodeWatchInfo>? = LinkedHashMap(), 
    @SerializedName("lastWatchedEpisodeId") val lastWatchedEpisodeId: String? = null, 
    @SerializedName("lastWatchedAt") val lastWatchedAt: Long = System.currentTimeMillis()
) {
    fun isSignificantlyWatched(): Boolean {
        // A null map counts as not watched, the same as an empty one.
        return this.watchedEpisodes?.isNotEmpty() ?: false
    }
}
