package app.core

import android.content.SharedPreferences

/**
 * Playback profile of one live channel as the health watchdog (MainActivityTask) samples it: the
 * candidate under test, the one stored for the channel under [cacheKey] ("cp1_" + token, the
 * slot and flag packed as slot * 2 + flag), and the stability sampling of the candidate.
 */
class ChannelProfileState(@JvmField val prefs: SharedPreferences, @JvmField val channelToken: Long) {
    @JvmField val cacheKey: String? = "cp1_$channelToken"
    @JvmField val storedProfile: PlaybackProfile? =
        prefs.getInt(cacheKey, -1).takeIf { it >= 0 }?.let { PlaybackProfile(it / 2, it % 2 == 1) }
    @JvmField var profile: PlaybackProfile? = null
    @JvmField var pendingHandoff: Any? = null
    @JvmField var blocked = false
    @JvmField var suppressed = false
    @JvmField var persisted = false
    @JvmField var stabilityState = -1L
    @JvmField var lastSampleTime = -1L

    // The state belongs to the channel session with this token
    fun matchesChannel(token: Long): Boolean = token == channelToken
}

