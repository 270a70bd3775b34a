/*
 * Fetches one series category with the get_series action and returns its body, throwing
 * IllegalStateException on an unsuccessful response or a null body.
 */
package app.core

suspend fun fetchSeriesCategory(api: ApiService, account: Credentials, category: String): Any {
    val response = api.getSeries(account.username, account.password, "get_series", category)
    if (!response.isSuccessful) {
        throw IllegalStateException("Priority series category unavailable")
    }
    return response.body() ?: throw IllegalStateException("Priority series category unavailable")
}
