/*
 * Loads every series for SeriesSearchFragment. Categories are fetched on the IO dispatcher, then
 * each category's series are fetched in parallel into one shared list. Duplicates are removed by
 * series id, and the result is handed to the fragment on the main thread. An unsuccessful category
 * response shows a toast and stops. Any exception is logged and reported through showLoadError.
 */
package app.core

import android.util.Log
import android.widget.Toast
import com.renmerix.mooda.tv.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

    object SeriesSearchLoader2 {
        @JvmStatic
        suspend fun run(host: SeriesSearchFragment) {
            try {
                val api: ApiService = RetrofitProvider.getApi(host.serverUrl)
                val categoryResponse = withContext(Dispatchers.IO) {
                    fetchSeriesCategories2(api, host)
                }
                if (!categoryResponse.isSuccessful()) {
                    // The fallback text is passed to getSafeMessage with the localized message.
                    Toast.makeText(
                        host.context,
                        ErrorTextFilter.getSafeMessage(
                            host.getString(R.string.series_categories_load_failed),
                            "Baglanti hatasi"
                        ),
                        Toast.LENGTH_LONG
                    ).show()
                    return
                }
                // A null body is treated as no categories, which leads to an empty result list.
                val categories = categoryResponse.body() ?: emptyList()
                val movieList: ArrayList<Series> = ArrayList()
                withContext(Dispatchers.IO) {
                    ParallelFetchScope(
                        categories,
                        api,
                        host,
                        movieList
                    ).run()
                }

                // Deduplicate
                val uniqueIds: MutableSet<Int> = HashSet()
                val uniqueList: ArrayList<Series> = ArrayList()
                for (s in movieList) {
                    // HashSet.add returns false for a repeated id, so the first occurrence is kept
                    // in order: ids 5, 7, 5 give 5, 7.
                    if (uniqueIds.add(s.getSeriesId())) {
                        uniqueList.add(s)
                    }
                }
                host.defaultFilters = uniqueList
                withContext(Dispatchers.Main) {
                    host.applySeriesResults()
                }
            } catch (e: Exception) {
                Log.e("SeriesSearchFragment", "Error loading series", e)
                withContext(Dispatchers.Main) {
                    host.showLoadError()
                }
            }
        }
    }
