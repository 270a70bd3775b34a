/*
 * Fetches one section's data and stores it under key. The result is dropped if the view or column
 * count changed meanwhile. The key always leaves downloadedIds, and leaves channelCache if nothing
 * was stored.
 */
package app.core

import android.view.View
import java.util.concurrent.CancellationException

suspend fun DashboardFragment.loadCategoryData(
    dataPath: String,
    dataType: String,
    rootView: View,
    columnCount: Int,
    key: String
) {
    try {
        val runtime = credentials() ?: return
        val list = fetchSectionData(runtime, dataPath, dataType)
        if (!isResumed || !isVisible || view !== rootView || this.columnCount != columnCount) return
        loadedPages[key] = list
        countCache[key] = list.size
        updateRowItems(key, list)
    } catch (error: CancellationException) {
        throw error
    } catch (error: Exception) {
        // Only a failure while isRefreshing is false gets reported, and setting the flag silences
        // later reports.
        if (!isRefreshing) {
            isRefreshing = true
            PlaybackErrorReporter.reportThrowable("dashboard", "category_load", error)
        }
    } finally {
        downloadedIds -= key
        if (loadedPages[key] == null) channelCache -= key
    }
}
