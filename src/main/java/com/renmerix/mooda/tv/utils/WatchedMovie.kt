/*
 * Stores a film's playback position and length, and derives a clamped progress fraction and a
 * minimum-watch check.
 */
package com.renmerix.mooda.tv.utils

import androidx.annotation.Keep
import app.core.IndexMath
import app.core.Film
import com.google.gson.annotations.SerializedName

@Keep
data class WatchedMovie(
    @SerializedName(alternate = ["aa"], value = "movie") val movie: Film,
    @SerializedName(alternate = ["ab"], value = "watchedTime") val watchedTime: Long,
    @SerializedName(alternate = ["ac"], value = "lastWatchedAt") val lastWatchedAt: Long,
    @SerializedName(alternate = ["ad"], value = "duration") val duration: Long
) {
    fun getWatchProgress(): Float {
        // The ratio is clamped to 0..1, so 30000 of 120000 gives 0.25; a zero or negative duration
        // returns 0 instead of dividing.
        return if (this.duration > 0) IndexMath.coerceInFloat(this.watchedTime.toFloat() / this.duration.toFloat(), 0.0f, 1.0f) else 0.0f
    }

    fun isSignificantlyWatched(): Boolean {
        return this.watchedTime >= 1000
    }
}
