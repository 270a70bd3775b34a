package app.core

// A playback profile of a live channel: its slot and flag, stored packed as slot * 2 + flag
data class PlaybackProfile(@JvmField val slot: Int, @JvmField val flagged: Boolean)
