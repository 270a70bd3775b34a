package app.core

import android.content.Context
import android.view.View

/** The series twin of MovieListUpdater: fresh series categories go into the dashboard's state. */
class SeriesLoader2(
    private val host: DashboardFragment,
    private val tracker: Credentials,
    private val repository: LoadState,
    private val context: Context,
    private val position: Int,
    private val view: View
) {
    /**
     * A null list returns without touching host state.
     */
    @Suppress("UNCHECKED_CAST")
    suspend operator fun invoke(series: Any?) {
        val list = series as List<Category>? ?: return
        if (DashboardFragment.isCurrentScreen(tracker, context, position, host, view)) {
            host.combinedState = SelectedItem(host.combinedState.first, list)
            host.buildDiffs(host.combinedState)
            host.refreshDashboard()
            val current = DashboardTask(position, 4, tracker, host, context, view)
            DashboardFragment.loadRecommendations(host, "series", tracker, repository) { current.invoke() == true }
        }
    }
}
