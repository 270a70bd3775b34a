package app.core

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/** An episode of a series, as get_series_info lists it under "episodes", keyed by season. */
@Keep
data class ApiItem(
    @SerializedName("id") val id: String?,
    @SerializedName("episode_num") val episodeNum: Int,
    @SerializedName("title") val title: String?,
    @SerializedName("container_extension") val containerExtension: String?,
    @SerializedName("info") val info: EpisodeInfo?,
    @SerializedName("season") val season: Int,
    @SerializedName("added") val added: String?,
) : Serializable
