/*
 * Starts a dashboard trailer only if the fragment is resumed and its hideCount still equals the
 * index given to this runnable. With channelIndex 0 it resolves a stream URL, builds an ExoPlayer,
 * stores it on the fragment, attaches it to the player view and starts playback. Any other
 * channelIndex hands off to trailerPlayerJob in the view lifecycle scope.
 */
package app.core

import androidx.lifecycle.lifecycleScope
import androidx.media3.common.MediaItem
import androidx.media3.exoplayer.ExoPlayer
import kotlinx.coroutines.launch

/**
 * Starts the trailer preview player (variant 0) or launches the trailer job in the view lifecycle scope,
 * in both cases only while the fragment is resumed and still on the same index.
 */
class TrailerStartRunnable(
    private val fragment: DashboardFragment,
    private val index: Int,
    private val view: MediaItem2,
    private val channelIndex: Int,
) : java.lang.Runnable {
    override fun run() {
        if (channelIndex == 0) {
            // The index comparison drops runs made stale because hideCount moved on.
            if (fragment.hideCount == index && fragment.isResumed()) {
                val m = fragment.credentials() ?: return
                val channel = view.channel ?: return
                // A blank direct source falls back to a built URL; any exception, or a URL
                // sanitized to blank, ends the run.
                val url = runCatching {
                    channel.directSource?.takeIf { !it.isBlank() }
                        ?: channel.buildStreamUrl(
                            m.serverUrl,
                            m.username,
                            m.password
                        )
                }.getOrNull()?.let { InputSanitizer.sanitizeUrlOrDefault(it, "") }
                    ?.takeIf { !it.isBlank() } ?: return
                MediaCheckpointLogger.INSTANCE.logCheckpoint("dashboard", "trailer_start")
                val p = ExoPlayer.Builder(fragment.requireContext()).build()
                fragment.player = p
                TrailerUtils.register(p)
                (fragment.playerView ?: null)!!.player = p
                // The preview plays at 35% volume.
                p.volume = 0.35f
                p.addListener(PreviewPlayerListener(fragment, index))
                p.setMediaItem(MediaItem.fromUri(url))
                p.prepare()
                p.playWhenReady = true
            }
        } else if (fragment.hideCount == index && fragment.isResumed()) {
            fragment.viewLifecycleOwner.lifecycleScope.launch {
                fragment.trailerPlayerJob(view, index)
            }
        }
    }
}
