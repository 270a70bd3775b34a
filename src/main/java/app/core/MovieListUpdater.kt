/*
 * Pushes a newly loaded movie category list into the dashboard when it is still the current
 * screen, then rebuilds diffs, refreshes the view and requests movie recommendations; a null list
 * changes nothing.
 */
package app.core

import android.content.Context
import android.view.View

internal class MovieListUpdater(
    private val host: DashboardFragment,
    private val tracker: Credentials,
    private val repository: LoadState,
    private val context: Context,
    private val position: Int,
    private val view: View
) {
    suspend fun update(movies: List<Category>?) {
        val list = movies ?: return
        if (DashboardFragment.isCurrentScreen(tracker, context, position, host, view)) {
            host.channelsDirty = true
            // Only the first component is replaced; the second component of the existing
            // combinedState is kept.
            host.combinedState = SelectedItem(list, host.combinedState.second)
            host.buildDiffs(host.combinedState)
            host.refreshDashboard()
            DashboardFragment.loadRecommendations(host, "movie", tracker, repository, DashboardTask(position, 3, tracker, host, context, view) as () -> Boolean)
        }
    }
}
