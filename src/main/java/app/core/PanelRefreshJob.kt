/*
 * Wraps one suspending call that has the host load random suggestions.
 */
package app.core

class PanelRefreshJob(
    private val host: DashboardFragment
) {
    suspend fun run() {
        host.loadRandomSuggestions()
    }
}
