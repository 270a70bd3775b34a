package app.core

/**
 * A deferred layout step of the VLC player: kind 2 retries the window size once the layout has
 * been measured, any other kind fits the video again.
 */
class PlayerCallback(private val owner: VlcPlayer, private val kind: Int) : () -> Unit {
    override fun invoke() {
        owner.layoutPending = false
        if (kind == 2) owner.updateWindowSize(owner.mediaPlayer) else owner.updateVideoLayout(owner.mediaPlayer)
    }
}
