package com.renmerix.mooda.tv.utils

import android.content.Context
import app.core.Channel2
import com.google.gson.Gson

/**
 * The recently watched live channels, newest first, kept as JSON in the "recent_channels"
 * preferences (the store the dashboard's recent-channels shelf and the preference sync read).
 */
class RecentChannelsManager(context: Context) {
    private val prefs = context.getSharedPreferences("recent_channels", Context.MODE_PRIVATE)
    private val gson = Gson()

    fun getRecentChannels(): List<RecentChannel> {
        val json = prefs.getString(KEY, null) ?: return emptyList()
        return try {
            gson.fromJson<List<RecentChannel>>(json, RecentChannelListType().type) ?: emptyList()
        } catch (e: Exception) {
            emptyList()
        }
    }

    // Puts the channel first; an older entry of the same stream is dropped
    fun addRecentChannel(channel: Channel2, position: Int) {
        val matcher = RecentChannelMatcher(channel)
        val entry = RecentChannel(channel.streamId, channel.name, channel.streamIcon, channel.categoryId, position)
        save((listOf(entry) + getRecentChannels().filterNot { matcher(it) }).take(MAX_CHANNELS))
    }

    fun removeRecentChannel(streamId: Int) {
        val matcher = RecentChannelIdMatcher(streamId)
        save(getRecentChannels().filterNot { matcher(it) })
    }

    private fun save(channels: List<RecentChannel>) {
        prefs.edit().putString(KEY, gson.toJson(channels)).apply()
    }

    companion object {
        private const val KEY = "recent_channels_list"
        private const val MAX_CHANNELS = 10
    }
}
