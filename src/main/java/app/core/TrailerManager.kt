package app.core

import android.os.Handler
import android.os.Looper
import androidx.media3.exoplayer.ExoPlayer

/**
 * The trailer player the film and series screens share: the one playing now, and the main-thread
 * handler its delayed steps and its release run on.
 */
object TrailerManager {
    @JvmField
    val handler = Handler(Looper.getMainLooper())

    @JvmField
    var player: ExoPlayer? = null

    /** The fragments' name for the same player. */
    @JvmStatic
    var current: ExoPlayer?
        get() = player
        set(value) { player = value }

    /** Drops every step still queued on the handler. */
    @JvmStatic
    fun cancelPending() {
        handler.removeCallbacksAndMessages(null)
    }

    /** Pauses the trailer (a list scroll); the screen may resume it. */
    @JvmStatic
    fun reset() {
        cancelPending()
        player?.pause()
    }

    /**
     * Stops the shared player: the reference is cleared first, so nothing picks up a player
     * being released, and the release runs on the handler.
     */
    @JvmStatic
    fun releasePlayer() {
        cancelPending()
        val released = player
        player = null
        handler.post { released?.release() }
    }

    /** Forgets the player; its owner releases it. */
    @JvmStatic
    fun clear() {
        cancelPending()
        player = null
    }
}
