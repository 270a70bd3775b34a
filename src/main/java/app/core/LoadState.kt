package app.core

import kotlinx.coroutines.CompletableDeferred

/**
 * The dashboard's ready gate, one per view: the catalog and recommendation loads await it before
 * they read favorites and watch history.
 */
class LoadState {
    @JvmField val deferred = CompletableDeferred<Unit>()

    // loadRecommendations reads the same gate under this name.
    val ready: CompletableDeferred<Unit> get() = deferred
}
