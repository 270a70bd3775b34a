package app.core

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * A film of the panel's VOD list (get_vod_streams), as Gson reads it and as the caches, favourites
 * and watched list store it. The info fields after directSource come from get_vod_info or the
 * dashboard and stay null in the plain list.
 */
@Keep
data class Film(
    @SerializedName("num") val num: Int,
    @SerializedName("name") val name: String?,
    @SerializedName("stream_type") val streamType: String?,
    @SerializedName("stream_id") val streamId: Int,
    @SerializedName("stream_icon") val streamIcon: String?,
    @SerializedName("rating") val rating: String?,
    @SerializedName("rating_5based") val rating5based: Double?,
    @SerializedName("added") val added: String?,
    @SerializedName("category_id") val categoryId: String?,
    @SerializedName("container_extension") val containerExtension: String?,
    @SerializedName("custom_sid") val customSid: String?,
    @SerializedName("direct_source") val directSource: String?,
    @SerializedName("plot") val plot: String? = null,
    @SerializedName("description") val description: String? = null,
    @SerializedName("trailer_url") var trailerUrl: String? = null,
    @SerializedName("releasedate") val releaseDate: String? = null,
    @SerializedName("tmdb_id") val tmdbId: String? = null,
    @SerializedName("genre") val genre: String? = null,
    @SerializedName("director") val director: String? = null,
    @SerializedName("cast") val cast: String? = null,
    @SerializedName("youtube_trailer") val youtubeTrailer: String? = null,
    @SerializedName("backdrop_path") val backdropPath: List<String>? = null,
    val originalLanguage: String? = null,
    @SerializedName("duration") val duration: String? = null,
) : Serializable {

    /** The stream id is the film's id everywhere the screens key by id. */
    val id: Int get() = streamId

    val title: String get() = name.orEmpty()

    val posterUrl: String? get() = streamIcon

    val backdrop: String? get() = backdropPath?.firstOrNull()

    /** The rating as the panel sends it, a decimal string that may use a comma. */
    val ratingValue: String? get() = rating

    /** The added time in epoch seconds, for sorting newest first; 0 when missing or malformed. */
    val addedAt: Long get() = added?.trim()?.toLongOrNull() ?: 0L

    val rawStreamType: String? get() = streamType

    /** The release date; year parsers take the year out of it. */
    val year: String? get() = releaseDate

    companion object {
        /** A copy with the same fields, so a stored entry never shares state with a live one. */
        @JvmStatic
        fun copyOf(film: Film): Film = film.copy()
    }
}
