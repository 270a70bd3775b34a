/*
 * Fetches one film's details through the fragment and passes them back on the UI thread;
 * unsuccessful responses are ignored and errors are only logged.
 */
package app.core

import android.util.Log
import java.util.concurrent.CancellationException

class FilmDetailsLoader(
    private val fragment: ModernVodFragment,
    private val filmRequest: Film
) {
    suspend fun run() {
        try {
            val response = fragment.loadMovieAsync(filmRequest)
            if (response.isSuccessful) {
                val body = response.body()
                val apiInfo = body?.getInfo()

                // Update on main thread
                fragment.activity?.runOnUiThread {
                    fragment.updateMovieWithDetails(filmRequest, apiInfo)
                }
            }
        } catch (e: CancellationException) {
            // Rethrown so coroutine cancellation still propagates instead of being logged.
            throw e
        } catch (e: Exception) {
            Log.e("ModernVodFragment", "Error loading film details from API", e)
        }
    }
}
