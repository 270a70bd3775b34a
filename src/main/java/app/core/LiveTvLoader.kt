/*
 * Fetches the live TV categories from the server API and, when the request succeeds, shows them in
 * the settings fragment's category dialog under the "live_tv" key. The network call runs on
 * Dispatchers.IO. The dialog or the error toast is built after withContext returns to the caller's
 * context.
 */
package app.core

import android.widget.Toast
import com.renmerix.mooda.tv.R
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.Response

class LiveTvLoader(
    private val fragment: SettingsFragment,
    private val settings: Credentials,
    private val host: String,
    private val apiKey: String,
) {
    suspend fun load() {
        try {
            val response = withContext(Dispatchers.IO) {
                RetrofitProvider.getApi(settings.serverUrl)
                    .getCategories(host, apiKey, "get_live_categories")
            }
            // A response that is not successful shows nothing: there is no dialog and no toast.
            if (response.isSuccessful) {
                // A null body becomes an empty list, so the dialog still opens, with no options.
                val categories = response.body() ?: emptyList()
                val title = fragment.getString(R.string.settings_live_tv)
                val options = ArrayList<SelectedItem<*, *>>(categories.size)
                for (category in categories) {
                    options.add(SelectedItem(category.name, category.id))
                }
                @Suppress("UNCHECKED_CAST") SettingsFragment.showCategoryDialog(fragment, title, options as ArrayList<SelectedItem<String, String>>, "live_tv")
            }
        } catch (error: CancellationException) {
            // Cancellation is rethrown so the coroutine still cancels, rather than being reported
            // as an error toast below.
            throw error
        } catch (error: Exception) {
            val reason = fragment.describeError(error)
            val message = fragment.getString(R.string.settings_error_with_reason, reason)
            Toast.makeText(fragment.requireContext(), message, Toast.LENGTH_SHORT).show()
        }
    }
}
