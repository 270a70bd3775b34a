/*
 * Builds a DashboardArtworkRefresher each time the fragment's view lifecycle reaches RESUMED.
 * Because repeatOnLifecycle suspends until that lifecycle is destroyed, load keeps its calling
 * coroutine suspended for the whole life of the view.
 */
package app.core

import android.content.Context
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.CoroutineScope

class DashboardLoader2(
    private val fragment: DashboardFragment,
    private val context: Context,
    private val recyclerView: RecyclerView
) {
    suspend fun load(scope: CoroutineScope) {
        // The view lifecycle owner is used, not the fragment's own lifecycle.
        val coroutineScope = fragment.viewLifecycleOwner
        // The refresher runs on every RESUMED pass, scoped to the fragment's view lifecycle.
        coroutineScope.repeatOnLifecycle(Lifecycle.State.RESUMED) {
            DashboardArtworkRefresher(context, fragment, recyclerView)
        }
    }
}
