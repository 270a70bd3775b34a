package app.core

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/** The "info" part of get_vod_info's reply: a film's details. */
@Keep
data class VodInfo(
    @SerializedName("plot") val plot: String?,
    @SerializedName("description") val description: String?,
    @SerializedName("genre") val genre: String?,
    @SerializedName("director") val director: String?,
    @SerializedName("releasedate") val releaseDate: String?,
    @SerializedName("duration") val duration: String?,
    @SerializedName("runtime") val runtime: String?,
    @SerializedName("rating") val rating: String?,
    @SerializedName("backdrop_path") val backdropPath: List<String>?,
    /** The YouTube id of the trailer. */
    @SerializedName("youtube_trailer") val trailerKey: String?,
    @SerializedName("cast") val cast: String? = null,
    @SerializedName("actors") val actors: String? = null,
    @SerializedName("duration_secs") val durationSecs: Int? = null,
) {
    /** The running time in seconds, when the panel sends it. */
    fun durationSeconds(): Int? = durationSecs
}
