package app.core

import android.view.View
import android.widget.FrameLayout
import androidx.media3.common.Player
import androidx.media3.common.VideoSize
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView

/**
 * Ties the trailer player to the panel's player view and keeps the left gradient on the left edge
 * of the picture: the frame is fitted to the container's end, so the gradient follows the video's
 * width as the video size or the container's layout changes.
 */
class PlayerBridge(val container: FrameLayout, val playerView: PlayerView, val gradient: View?) {
    private var boundPlayer: ExoPlayer? = null
    var listener: Player.Listener? = object : Player.Listener {
        override fun onVideoSizeChanged(videoSize: VideoSize) = placeGradient()
    }
    val resolveListener = View.OnLayoutChangeListener { _, _, _, _, _, _, _, _, _ -> placeGradient() }

    // The film screen's names for the container and the layout listener.
    val anchorView: View get() = container
    val layoutListener: View.OnLayoutChangeListener get() = resolveListener

    init {
        container.addOnLayoutChangeListener(resolveListener)
    }

    /** Shows [next] in the player view (null detaches it) and follows its video size. */
    fun bind(next: ExoPlayer?) {
        listener?.let { boundPlayer?.removeListener(it) }
        boundPlayer = next
        playerView.player = next
        if (next != null) listener?.let { next.addListener(it) }
        placeGradient()
    }

    fun bindPlayer(next: ExoPlayer?) = bind(next)

    fun attachPlayer(next: ExoPlayer) = bind(next)

    fun setPlayer(next: ExoPlayer?) = bind(next)

    /** Lets go of the player and stops following the container's layout. */
    fun release() {
        bind(null)
        container.removeOnLayoutChangeListener(resolveListener)
    }

    /** Moves the gradient to where the fitted picture starts; with no video size it stays at 0. */
    fun placeGradient() {
        val view = gradient ?: return
        val size = boundPlayer?.videoSize ?: VideoSize.UNKNOWN
        val width = container.width
        val height = container.height
        if (size.width <= 0 || size.height <= 0 || width <= 0 || height <= 0) {
            view.translationX = 0f
            return
        }
        val aspect = size.width * size.pixelWidthHeightRatio / size.height
        val shown = minOf(width.toFloat(), height * aspect)
        view.translationX = width - shown
    }
}
