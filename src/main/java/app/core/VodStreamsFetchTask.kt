/*
 * Requests the VOD stream list using the search fragment's stored credentials.
 */
package app.core

class VodStreamsFetchTask(
    private val apiService: ApiService,
    private val search: ModernSearchFragment
) {
    suspend fun run(): Any {
        return apiService.getVodStreams(search.username, search.password, "get_vod_streams", "0")
    }
}
