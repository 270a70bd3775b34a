/*
 * Fetches the full VOD stream list for the search screen and hands it to the filter step. The API
 * call runs on the IO dispatcher, and a successful body replaces baseList before launchFilterJob
 * runs. A failed status or an exception is logged and shown as a toast. Cancellation is passed on,
 * and the loading overlay is hidden on every exit path.
 */
package app.core

import android.util.Log
import android.view.View
import android.widget.Toast
import com.renmerix.mooda.tv.R
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Loads the film list for the search screen and hides the loading overlay afterwards. */
suspend fun ModernSearchFragment.loadFilms() {
    try {
        val apiClient = RetrofitProvider.getApi(serverUrl)
        
        val response = withContext(Dispatchers.IO) {
            apiClient.getVodStreams(username, password, "get_vod_streams", null)
        }
        
        if (response.isSuccessful) {
            // A successful response with no body leaves an empty list, so the filter job still
            // runs on empty input.
            baseList = response.body() ?: emptyList()
            baseList.size
            launchFilterJob()
        } else {
            Log.e("ModernSearchFragment", "Failed to load films: ${response.code()}")
            // After the suspend point the fragment may be detached, and requireContext would then
            // throw, so the toast is skipped.
            if (isAdded && context != null) {
                Toast.makeText(requireContext(), getString(R.string.content_load_failed), Toast.LENGTH_SHORT).show()
            }
        }
    } catch (e: CancellationException) {
        // Rethrown so the catch below does not swallow coroutine cancellation.
        throw e
    } catch (e: Exception) {
        Log.e("ModernSearchFragment", "Error loading films", e)
        if (isAdded && context != null) {
            Toast.makeText(requireContext(), e.message ?: "Baglanti hatasi", Toast.LENGTH_SHORT).show()
        }
    } finally {
        // The finally block runs on success, error and cancellation, and touches the overlay only
        // while the fragment still has its view.
        if (isAdded && view != null) {
            loadingOverlay.visibility = View.GONE
        }
    }
}
