package app.core

import org.videolan.libvlc.MediaPlayer

/**
 * The VLC player whose events count: each set bumps the generation, so events of a player set
 * before (or after a clear) are told apart.
 */
class MediaPlayerHolder {
    @Volatile var player: MediaPlayer? = null
    @Volatile var generation = 0L

    fun set(player: MediaPlayer?) {
        this.player = player
        generation++
    }
}
