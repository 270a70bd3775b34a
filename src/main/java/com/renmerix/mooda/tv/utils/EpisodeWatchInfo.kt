package com.renmerix.mooda.tv.utils

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

// Data class for episode watch information
@Keep
data class EpisodeWatchInfo(
    @SerializedName("watchedTime") val watchedTime: Long,
    @SerializedName("duration") val duration: Long,
    @SerializedName("lastWatchedAt") val lastWatchedAt: Long = System.currentTimeMillis()
)
