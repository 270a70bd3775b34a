package app.core

import java.io.Serializable

/**
 * One card of the dashboard rows: a film, a series or a live channel, with the fields the rows,
 * the hero card and the click handlers show. The source object (film, series, channel) is kept
 * when there is one; the flat fields serve items built from cached or remote data.
 */
data class MediaItem2 @JvmOverloads constructor(
    val id: Int,
    /** "movie", "series" or "channel". */
    val type: String,
    val name: String,
    val cover: String? = null,
    val backdrop: String? = null,
    val plot: String? = null,
    val rating: String? = null,
    val extension: String? = null,
    val tmdbId: String? = null,
    val releaseDate: String? = null,
    val genre: String? = null,
    val film: Film? = null,
    val series: Series? = null,
    val channel: Channel2? = null,
    /** The language of the row the item was picked for. */
    val language: String? = null,
    /** Primary items take their category from the primary category map. */
    val isPrimary: Boolean = false,
    val trailer: String? = null,
    val originalLanguage: String? = null,
    /** Category id of an item with no source object. */
    val extra: String? = null,
    /** Cached items resolve their film or series through the fragment's caches. */
    val cached: Boolean = false,
    /** Share of the film or episode already watched, 0 to 1, for the continue-watching rows. */
    val watchProgress: Float? = null,
    /** Items of the personal rows (history, favourites) ask for the parental password. */
    val requiresPassword: Boolean = false,
) : Serializable {

    // The rows read the same fields under these names.
    val kind: String get() = type
    val title: String get() = name
    val heroId: Int get() = id
    val movie: Film? get() = film
    val movieInfo: Film? get() = film
    val seriesInfo: Series? get() = series
    val imageUrl: String? get() = cover
    val iconUrl: String? get() = cover
    val coverUrl: String? get() = cover
    val description: String? get() = plot
    val containerExtension: String? get() = extension
    val trailerUrl: String? get() = trailer
    val videoKey: String? get() = trailer
    val cast: String? get() = film?.cast ?: series?.cast

    /** A source's trailer: a direct URL or a YouTube key. */
    data class TrailerDetails(val trailerUrl: String?, val trailerKey: String?) : Serializable

    /** The film's trailer fields, then the series'. */
    val primaryDetails: TrailerDetails? get() = film?.let { TrailerDetails(it.trailerUrl, it.youtubeTrailer) }
    val secondaryDetails: TrailerDetails? get() = series?.let { TrailerDetails(it.trailerUrl, it.youtubeTrailer) }

    /** The source's backdrops, else the item's own backdrop. */
    val backdropUrls: List<String>
        get() = film?.backdropPath ?: (series?.backdropPath as List<String>?) ?: listOfNotNull(backdrop)

    /** The card's slideshow: the cover, then the backdrops; two or more start the rotation. */
    val images: List<String> get() = (listOfNotNull(cover) + backdropUrls).distinct()

    /** The image centre-cropped cards prefer: a backdrop, as [imageUrl] is the cover. */
    val altImageUrl: String? get() = backdrop ?: backdropUrls.firstOrNull()

    /** The release year shown after the card's title; null (nothing shown) without one. */
    val subtitle: String? get() = releaseDate?.take(4)?.takeIf { year -> year.length == 4 && year.all(Char::isDigit) }

    companion object {
        @JvmStatic
        fun fromFilm(film: Film): MediaItem2 = MediaItem2(
            film.id, "movie", film.title, film.streamIcon, film.backdrop, film.plot, film.rating,
            film.containerExtension, film.tmdbId, film.releaseDate, film.genre, film = film,
            trailer = film.youtubeTrailer ?: film.trailerUrl, originalLanguage = film.originalLanguage
        )

        /** The same item showing [backdrop]. */
        @JvmStatic
        fun withBackdrop(item: MediaItem2, backdrop: String): MediaItem2 = item.copy(backdrop = backdrop)
    }
}
