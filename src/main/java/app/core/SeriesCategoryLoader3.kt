package app.core

import android.util.Log

class SeriesCategoryLoader3(
    private val api: ApiService,
    private val request: SeriesSearchFragment,
    private val category: Category
) {
    /**
     * HTTP errors, null bodies and exceptions all yield an empty list, indistinguishable from an
     * empty category.
     */
    suspend fun loadSeries(): List<Series> {
        return try {
            val response = api.getSeries(request.username, request.password, "get_series", category.id)
            if (response.isSuccessful) {
                response.body() ?: emptyList()
            } else {
                emptyList()
            }
        } catch (e: Exception) {
            Log.e("SeriesSearchFragment", "Error loading category ${category.name}", e)
            emptyList()
        }
    }
}
