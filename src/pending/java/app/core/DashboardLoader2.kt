package app.core

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.CoroutineScope

class DashboardLoader2(
    private val fragment: DashboardFragment,
    private val context: Context,
    private val recyclerView: RecyclerView
) {
    suspend fun load(scope: CoroutineScope) {
        val coroutineScope = fragment.viewLifecycleOwner
        // One refresher instance is created here and reused on every RESUMED pass, scoped to the
        // fragment's view lifecycle.
        val refreshTask = DashboardArtworkRefresher(null, recyclerView, fragment, context)
        coroutineScope.repeatOnLifecycle(LifecycleState.RESUMED) {
            refreshTask.run()
        }
    }
}
