package app.core

/**
 * Awaits the release deferred of a VlcPlayer.
 */
class DeferredAwaiter(private val source: VlcPlayer) {
    suspend fun awaitRelease() {
        // Suspends until the player's release completes. If the deferred completed exceptionally,
        // its exception is rethrown here.
        source.releaseDeferred.await()
    }
}
