/*
 * Fetches the detail fields for one catalogue item from the server API and packs them into
 * SpotlightDetails. Series go through UiUtils2.fetchSeriesInfo and seriesDetails, and every other
 * type goes through get_vod_info. A missing body or info block leaves the matching fields null,
 * not failing.
 */
package app.core

import retrofit2.Response

internal class SeriesInfoFetcher(
    private val config: Credentials,
    private val request: MediaItem2
) {
    suspend fun fetch(): SpotlightDetails {
        val baseUrl = RetrofitProvider.baseUrl
        val api = RetrofitProvider.getApi(config.serverUrl)
        val id = request.id.toString()
        // Only the exact value series takes this path, and any other value is fetched as a film.
        if (request.type == "series") {
            val body = UiUtils2.fetchSeriesInfo(
                api, config.username, config.password, id, null, 20
            )?.body()
            return seriesDetails(body)
        }
        val response: Response<VodInfoResponse> = api.getVodInfo(
            config.username,
            config.password,
            "get_vod_info",
            id
        )
        val info: VodInfo? = response.body()?.info
        // plot falls back to description, and runtime falls back to the runtime field when
        // duration is null.
        val plot = info?.plot ?: info?.description
        val genre = info?.genre
        val director = info?.director
        val releaseDate = info?.releaseDate
        val runtime = info?.duration ?: info?.runtime
        val rating = info?.rating
        val list = info?.backdropPath
        // Only the first backdrop in the list is kept.
        val backdrop = if (list != null) ListUtils.firstOrNull(list) as String? else null
        val trailer = info?.trailerKey
        // Films carry no season or episode counts, so the last two fields are null.
        return SpotlightDetails(plot, genre, director, releaseDate, runtime, rating, backdrop, trailer, null, null)
    }

    private fun seriesDetails(body: ApiBody?): SpotlightDetails {
        val info: SeriesInfo? = body?.info
        val plot: String? = info?.plot
        val genre: String? = info?.genre
        val director: String? = info?.director
        val releaseDate: String? = info?.releaseDate
        val runtime: String? = info?.episodeRunTime
        val rating: String? = info?.rating
        val list = info?.backdropPath
        val backdrop: String? = if (list != null) ListUtils.firstOrNull(list) as String? else null
        val trailer: String? = info?.youtubeTrailer
        // Counts only seasons with a positive episodeCount. For example, seasons with 10, 0 and 8
        // episodes give 2.
        val seasonCount: Int? = body?.seasons?.count { it.episodeCount > 0 }
        // Sums every list in the episodes map, so lists of 10 and 8 give 18.
        val episodeCount: Int? = body?.episodes?.values?.sumOf { it.size }
        return SpotlightDetails(plot, genre, director, releaseDate, runtime, rating, backdrop, trailer, seasonCount, episodeCount)
    }
}
