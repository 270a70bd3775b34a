package app.core

import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * The panel's player API (player_api.php), one call a request kind; the action names the list.
 * RetrofitProvider builds it per server URL.
 */
interface ApiService {
    /** No action: the account and server info. */
    @GET("player_api.php")
    suspend fun getPanelInfo(
        @Query("username") username: String,
        @Query("password") password: String
    ): Response<PanelInfoResponse>

    /** get_live_categories, get_vod_categories or get_series_categories. */
    @GET("player_api.php")
    suspend fun getCategories(
        @Query("username") username: String,
        @Query("password") password: String,
        @Query("action") action: String
    ): Response<List<Category>>

    @GET("player_api.php")
    suspend fun getLiveStreams(
        @Query("username") username: String,
        @Query("password") password: String,
        @Query("action") action: String
    ): Response<List<Channel2>>

    @GET("player_api.php")
    suspend fun getLiveStreamsByCategory(
        @Query("username") username: String,
        @Query("password") password: String,
        @Query("action") action: String,
        @Query("category_id") categoryId: String
    ): Response<List<Channel2>>

    /** A null category id asks for every film. */
    @GET("player_api.php")
    suspend fun getVodStreams(
        @Query("username") username: String,
        @Query("password") password: String,
        @Query("action") action: String,
        @Query("category_id") categoryId: String?
    ): Response<List<Film>>

    @GET("player_api.php")
    suspend fun getVodInfo(
        @Query("username") username: String,
        @Query("password") password: String,
        @Query("action") action: String,
        @Query("vod_id") vodId: String
    ): Response<VodInfoResponse>

    /** A null category id asks for every series. */
    @GET("player_api.php")
    suspend fun getSeries(
        @Query("username") username: String,
        @Query("password") password: String,
        @Query("action") action: String,
        @Query("category_id") categoryId: String?
    ): Response<List<Series>>

    /** The timestamp, when given, keeps a cache between here and the panel from answering. */
    @GET("player_api.php")
    suspend fun getSeriesInfo(
        @Query("username") username: String,
        @Query("password") password: String,
        @Query("action") action: String = "get_series_info",
        @Query("series_id") seriesId: String,
        @Query("t") timestamp: Long? = null
    ): Response<ApiBody>
}
