/*
 * Wraps the dashboard's addUnseenItems call as a suspending run step.
 */
package app.core

class SuspendRefresh(
    private val refresher: DashboardFragment
) {
    suspend fun run() {
        refresher.addUnseenItems()
    }
}
