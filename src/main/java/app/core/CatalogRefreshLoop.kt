/*
 * Reloads the dashboard catalog again and again while the coroutine is active. It skips the load
 * if the last success was under two minutes ago. After a success or a skip it waits fifteen
 * minutes, and after a failure it waits five.
 */
package app.core

import android.os.SystemClock
import android.util.Log
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

suspend fun CoroutineScope.refreshCatalog(catalog: DashboardFragment) {
    while (isActive) {
        val now = SystemClock.elapsedRealtime()
        // A zero lastRefreshTime means nothing has loaded yet, so the load runs; for example,
        // 90000 ms after a success the load is skipped.
        val refreshed = if (catalog.lastRefreshTime != 0L && now - catalog.lastRefreshTime < 120_000L) {
            // Refreshed recently: keep the previous refresh time
            true
        } else {
            val loaded = try {
                catalog.loadDashboard()
            } catch (error: CancellationException) {
                // Cancellation is rethrown so the loop ends instead of treating it as a failed
                // load.
                throw error
            } catch (error: Exception) {
                PlaybackErrorReporter.reportThrowable("dashboard", "catalog_refresh", error)
                Log.w("ModernDashboard", "Catalog refresh failed", error)
                false
            }
            if (loaded) catalog.lastRefreshTime = SystemClock.elapsedRealtime()
            loaded
        }
        delay(if (refreshed) 15 * 60_000L else 5 * 60_000L)
    }
}

/** The loop as the block repeatOnLifecycle runs while the view is resumed (ResumeLaunchAction). */
fun CatalogRefreshLoop(catalog: DashboardFragment): suspend CoroutineScope.() -> Unit = { refreshCatalog(catalog) }
