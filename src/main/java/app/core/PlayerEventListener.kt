package app.core

import android.view.View
import com.renmerix.mooda.tv.activities.EmbeddedVlcPlayerActivity
import org.videolan.libvlc.MediaPlayer

/**
 * The events of a VLC player. Kind 0 serves one playback attempt of VlcPlayer (its generation and
 * player): loading shows while buffering, a video output marks the player as showing video, the
 * end hands on to the result callback and an error goes to the player's fallback steps; events of
 * an older attempt are dropped. Kind 4 serves EmbeddedVlcPlayerActivity, whose failures retry
 * with plainer settings: simple YADIF, then no deinterlacing (when the stream was deinterlaced),
 * then software decoding, before the error is shown.
 */
class PlayerEventListener private constructor(
    private val kind: Int,
    private val target: Any,
    private val generation: Long,
    private val player: MediaPlayer?,
    private val state: EventState?,
    private val deinterlaced: Boolean
) : MediaPlayer.EventListener {

    constructor(owner: VlcPlayer, generation: Long, player: MediaPlayer, state: EventState) :
        this(0, owner, generation, player, state, false)

    constructor(kind: Int, target: Any, deinterlaced: Boolean) : this(kind, target, 0L, null, null, deinterlaced)

    override fun onEvent(event: MediaPlayer.Event) {
        if (kind == 4) onEmbeddedEvent(target as EmbeddedVlcPlayerActivity, event) else onContentEvent(target as VlcPlayer, event)
    }

    private fun onContentEvent(owner: VlcPlayer, event: MediaPlayer.Event) {
        val state = state!!
        if (owner.mediaPlayer !== player || !owner.playerState.matchesTrackId(generation)) return
        when (event.type) {
            MediaPlayer.Event.Buffering -> owner.preparingCallback(event.buffering < 100f && !state.playing)
            MediaPlayer.Event.Playing -> {
                state.playing = true
                owner.preparingCallback(false)
                // Once playing, a missing video output is noticed after the short delay.
                owner.fastPolling = true
                owner.scheduleProgressCheck()
                if (owner.forcedSubtitles) owner.mainHandler.post(PlayerTask(owner, generation, 0))
            }
            MediaPlayer.Event.Vout -> {
                state.voutCount = event.voutCount.coerceAtLeast(0)
                if (state.voutCount > 0) {
                    owner.scheduleProgressCheck()
                }
                owner.updateVideoLayout(player)
            }
            MediaPlayer.Event.TimeChanged -> owner.getTime()
            MediaPlayer.Event.EndReached -> {
                state.ended = true
                owner.ended = true
                owner.mainHandler.post(PlayerTask(owner, generation, 3))
            }
            MediaPlayer.Event.EncounteredError -> {
                owner.preparingCallback(false)
                owner.handlePlaybackError("vlc_error")
            }
        }
    }

    private fun onEmbeddedEvent(activity: EmbeddedVlcPlayerActivity, event: MediaPlayer.Event) {
        if (activity.isFinishing || activity.isDestroyed) return
        when (event.type) {
            MediaPlayer.Event.Buffering ->
                activity.loadingIndicator.visibility = if (event.buffering < 100f) View.VISIBLE else View.GONE
            // PlayerViewUpdater's steps: 1 hides the loading indicator, 3 closes the player.
            MediaPlayer.Event.Playing -> activity.runOnUiThread(PlayerViewUpdater(activity, 1))
            MediaPlayer.Event.EndReached -> activity.runOnUiThread(PlayerViewUpdater(activity, 3))
            MediaPlayer.Event.EncounteredError -> {
                // The stream restarts where it failed, with the next plainer setting
                // (UiTaskRunnable kind 1: simple YADIF, no deinterlacing, software decoding, then
                // the error).
                activity.resumeTimeMs = activity.mediaPlayer?.time?.coerceAtLeast(0L) ?: 0L
                activity.runOnUiThread(UiTaskRunnable(deinterlaced, activity))
            }
        }
    }
}
