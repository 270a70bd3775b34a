/*
 * Fetches the VOD streams of one category through the API built for the fragment's server, then
 * posts the list to the UI thread as a TaskRunnable with the recycler view. Null credentials are
 * sent as empty strings, and errors are logged rather than thrown.
 */
package app.core

import android.util.Log
import java.util.concurrent.CancellationException
import androidx.recyclerview.widget.RecyclerView

class VodStreamLoader(
    private val fragment: VodFragment,
    private val categoryId: String,
    private val categoryName: String,
    private val recyclerView: RecyclerView
) {
    suspend fun load() {
        try {
            val api = app.core.RetrofitProvider.getApi(fragment.server)

            val response = api.getVodStreams(
                fragment.username.orEmpty(),
                fragment.password.orEmpty(),
                "get_vod_streams",
                categoryId
            )

            // An unsuccessful response posts nothing to the UI.
            if (response.isSuccessful) {
                // A null body becomes an empty list, so the runnable always gets a list.
                val streams = response.body() ?: emptyList()

                // If the fragment has no activity, nothing is posted.
                fragment.activity?.runOnUiThread(TaskRunnable(recyclerView, streams, fragment, 15))
            }
        } catch (e: CancellationException) {
            // Rethrown so that coroutine cancellation is not swallowed by the general catch below.
            throw e
        } catch (e: Exception) {
            Log.e("NetflixVodFragment", "Kategori $categoryName yükleme hatası", e)
        }
    }
}
