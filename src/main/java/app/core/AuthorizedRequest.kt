/*
 * Requests series information for requestSource's id from the alternate API chosen by the client's
 * server, forwarding endpoint, action and fixed trailing arguments to UiUtils2.fetchSeriesInfo.
 */
package app.core

import retrofit2.Response

class AuthorizedRequest(
    private val client: ModernSeriesFragment,
    private val endpoint: String,
    private val action: String,
    private val requestSource: Series
) {
    suspend fun execute(): Response<ApiBody>? {
        RetrofitProvider.baseUrl
        val api = RetrofitProvider.getAltApi(client.server)
        return UiUtils2.fetchSeriesInfo(
            api,
            endpoint,
            action,
            requestSource.seriesId.toString(),
            null,
            20
        )
    }

}
