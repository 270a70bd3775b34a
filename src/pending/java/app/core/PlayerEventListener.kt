package app.core

import org.videolan.libvlc.MediaPlayer

/**
 * The events of one VLC playback attempt (its generation and player): loading shows while
 * buffering, a video output marks the player as showing video, the end hands on to the result
 * callback and an error goes to the player's fallback steps. Events of an older attempt are
 * dropped.
 */
class PlayerEventListener(
    private val owner: VlcPlayer,
    private val generation: Long,
    private val player: MediaPlayer,
    private val state: EventState
) : MediaPlayer.EventListener {
    override fun onEvent(event: MediaPlayer.Event) {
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
                    owner.mediaPlayerHolder.pendingCount = state.voutCount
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
}
