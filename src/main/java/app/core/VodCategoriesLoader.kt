package app.core

import android.util.Log
import java.util.concurrent.CancellationException

internal class VodCategoriesLoader(private val fragment: VodFragment) {
    suspend fun load() {
        try {
            val api = RetrofitProvider.getApi(fragment.server)
            val response = api.getCategories(fragment.username.orEmpty(), fragment.password.orEmpty(), "get_vod_categories")
            if (response.isSuccessful) {
                // A null body counts as no categories, so displayCategories still runs.
                val categories = response.body() ?: emptyList()
                categories.size
                // UI work is posted to the main thread and skipped when the fragment has no
                // activity.
                fragment.activity?.runOnUiThread { fragment.displayCategories(categories) }
            } else {
                Log.e("NetflixVodFragment", "VOD kategorileri y\u00fcklenemedi")
                fragment.activity?.runOnUiThread {
                    fragment.showToast("VOD kategorileri y\u00fcklenemedi")
                }
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Log.e("NetflixVodFragment", "VOD y\u00fckleme hatas\u0131", e)
            // The message may be null and then shows as the text null.
            val s = "Ba\u011flant\u0131 hatas\u0131: ${e.message}"
            Log.e("NetflixVodFragment", s)
            fragment.activity?.runOnUiThread {
                fragment.showToast(s)
            }
        }
    }
}
