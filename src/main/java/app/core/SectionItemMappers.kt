package app.core

/** The dashboard's recent rows turn films and series into cards with these. */
object SectionItemMappers {
    @JvmField
    val movieMapper: (Film) -> MediaItem2 = MediaItem2::fromFilm

    @JvmField
    val seriesMapper: (Series) -> MediaItem2 = { series ->
        MediaItem2(
            series.seriesId, "series", series.name, series.cover, series.backdropPath?.firstOrNull() as String?,
            series.plot, series.rating, tmdbId = series.tmdbId, releaseDate = series.releaseDate,
            genre = series.genre, series = series
        )
    }
}
