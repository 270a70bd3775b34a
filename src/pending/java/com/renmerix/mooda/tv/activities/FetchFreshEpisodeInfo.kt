/*
 * Fetches series info for one season through ContextUtils.fetchSeriesInfo, using the API from
 * RetrofitProvider.getAltApi for the series id, the session token, the language, the season number
 * as the path and the current time.
 */
package com.renmerix.mooda.tv.activities

import app.core.ContextUtils
import app.core.RetrofitProvider

internal suspend fun fetchFreshEpisodeInfo(
        season: Int,
        seriesId: String,
        sessionToken: String,
        language: String
    ): ServerInfo = ContextUtils.fetchSeriesInfo(
            api = RetrofitProvider.getAltApi(apiString = seriesId),
            token = sessionToken,
            lang = language,
            path = season.toString(),
            timestamp = System.currentTimeMillis()
        )
