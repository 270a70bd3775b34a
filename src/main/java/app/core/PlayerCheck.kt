package app.core

import org.videolan.libvlc.MediaPlayer

/**
 * A check posted shortly after a VLC player starts (for its generation): kind 0 fits the video to
 * the layout, kind 1 pushes the window size once the layout has one.
 */
class PlayerCheck(
    private val owner: VlcPlayer,
    private val player: MediaPlayer,
    private val kind: Int
) : () -> Unit {
    override fun invoke() {
        if (owner.mediaPlayer !== player) return
        if (kind == 0) owner.updateVideoLayout(player) else owner.updateWindowSize(player)
    }
}
