package app.core

/**
 * A delayed step of one VLC playback attempt: it runs only while the player still is on the
 * generation it was posted for. Kind 3 replays a held error reason, kind 2 runs a check.
 */
class GenerationTask(
    private val player: VlcPlayer,
    private val generation: Long,
    private val payload: Any,
    private val kind: Int
) : Runnable {
    override fun run() {
        if (!player.playerState.matchesTrackId(generation)) return
        if (kind == 3) {
            player.pendingErrorTask = null
            player.handlePlaybackError(payload as String)
        } else {
            @Suppress("UNCHECKED_CAST")
            (payload as () -> Unit).invoke()
        }
    }
}
