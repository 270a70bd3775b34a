/*
 * Fetches live streams through a Retrofit API built for serverUrl, calling either the full-list or
 * the category endpoint, and returns the parsed channels or null on a non-success HTTP status.
 */
package com.renmerix.mooda.tv.activities

import app.core.Channel2
import app.core.RetrofitProvider

internal class fetchFreshLiveStreams(
    private val serverUrl: String,
    private val categoryId: String,
    private val userName: String,
    private val password: String
) {

    suspend fun run(): List<Channel2>? {
        val apiService = RetrofitProvider.getApi(serverUrl)
        // Category ids "all" and "888" both fetch every stream; any other id goes to the
        // category-filtered call.
        val response = if (categoryId == "all" || categoryId == "888") {
            apiService.getLiveStreams(userName, password, "get_live_streams")
        } else {
            apiService.getLiveStreamsByCategory(userName, password, "get_live_streams", categoryId)
        }
        return if (response.isSuccessful) response.body() else null
    }
}
