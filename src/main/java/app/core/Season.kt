package app.core

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/** A season of a series, as get_series_info lists it under "seasons". */
@Keep
data class Season(
    @SerializedName("air_date") val airDate: String?,
    @SerializedName("episode_count") val episodeCount: Int,
    @SerializedName("id") val id: String?,
    @SerializedName("name") val name: String?,
    @SerializedName("overview") val overview: String?,
    @SerializedName("season_number") val seasonNumber: Int,
    @SerializedName("cover") val cover: String?,
    @SerializedName("cover_big") val coverBig: String?,
) : Serializable
