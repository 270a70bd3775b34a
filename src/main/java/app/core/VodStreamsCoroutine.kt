/*
 * Fetches one category's VOD streams with the stored credentials and action get_vod_streams,
 * throwing the same IllegalStateException for an unsuccessful response or a null body.
 */
package app.core

import app.core.Credentials as ServerCredentials

internal class VodStreamsCoroutine(
    private val api: ApiService,
    private val request: ServerCredentials,
    private val categoryId: String,
) {
    suspend operator fun invoke(): Any {
        val response = api.getVodStreams(request.username, request.password, "get_vod_streams", categoryId)
        if (!response.isSuccessful) error("Priority movie category unavailable")
        return response.body() ?: error("Priority movie category unavailable")
    }
}
