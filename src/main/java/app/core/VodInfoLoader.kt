/*
 * Requests VOD info for one id, using the search fragment's server and credentials.
 */
package app.core

class VodInfoLoader(private val request: ModernSearchFragment, private val vodId: Int) {

    suspend fun run() = RetrofitProvider.getApi(request.serverUrl).getVodInfo(request.username, request.password, action = "get_vod_info", vodId = vodId.toString())
}
