package app.core

import android.view.View
import kotlinx.coroutines.CoroutineScope

/**
 * Fetches the backdrop for [config] through [inner] and, while [host] still shows the
 * same item, applies it to the selected item. Clears the pending load state on exit.
 */
internal class TextUpdateCoroutine(
    private val inner: CoroutineSourceFetch,
    private val config: MediaItem2,
    private val host: DashboardFragment,
    private val token: Any,
    private val view: View,
    private val expected: HeroBackdropKey,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        try {
            val s = inner.invoke(config.title) as String?
            val bw = host.selectedItem
            // A matching token and the same view show that this load is still current and the
            // fragment view was not recreated.
            if (s != null && s.isNotBlank() && host.cachedResult === token && host.view === view && bw != null) {
                val current = HeroBackdropKey(bw.kind, host.columnCount, bw.heroId, bw.title)
                // The selected item may have changed during the fetch; only an item with a
                // matching key gets the backdrop.
                if (expected == current) {
                    host.selectedItem = MediaItem2.withBackdrop(bw, s)
                    host.adapter!!.notifyItemChanged(0)
                }
            }
        } finally {
            // A different token means a newer load owns this state, so only this load's own state
            // is cleared.
            if (host.cachedResult === token) {
                host.cachedResult = null
                host.dashboardState = null
                host.loadJob3 = null
            }
        }
    }
}
