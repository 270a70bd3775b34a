package app.core

/**
 * Fallback state of one content playback: the source it belongs to (epoch), the bind generation
 * (0 when empty), whether VLC was tried (active) and is in use (fallback), and the last progress.
 */
data class PlaybackSession(
    val epoch: String,
    val generation: Long,
    val active: Boolean,
    val fallback: Boolean,
    val lastProgress: Long
)
