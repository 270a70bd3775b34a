/*
 * Suspends the caller until the owner's releaseDeferred completes.
 */
package app.core

class AwaitDeferredJob(
    private val owner: VlcPlayer2
) {
    suspend fun run() {
        owner.releaseDeferred.await()
    }
}
