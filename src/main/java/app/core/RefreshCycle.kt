/*
 * Runs one series reload through ModernSeriesFragment.loadSeries, passing false.
 */
package app.core

class RefreshCycle(private val owner: ModernSeriesFragment) {
    suspend fun run() {
        ModernSeriesFragment.loadSeries(owner, false)
    }
}
