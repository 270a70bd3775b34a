package com.renmerix.mooda.tv.activities

import android.util.Log
import app.core.ArtworkInfo
import app.core.StringUtils3
import app.core.CacheStrategy
import app.core.DoubleParser
import app.core.StringUtils
import com.bumptech.glide.Glide
import com.renmerix.mooda.tv.R
import java.util.Locale

/**
 * Updates the movie metadata views for the active playback item.
 *
 * The movie title is parsed through the app's existing title/year helper methods, while rating, release date,
 * description, and poster URL come from the already-loaded [ArtworkInfo] metadata. Glide loads a valid
 * poster URL into `ivPosterAvatar`; when the metadata contains no usable URL a warning is logged instead.
 */
internal fun MoviePlayerActivity.loadMovieMetadataUi(metadata: ArtworkInfo?) {
    // Null metadata leaves every view untouched.
    if (metadata == null) return

    val fallbackTitle = movieName
    val metadataTitle = metadata.name ?: fallbackTitle

    val cleanTitle = metadataTitle
    val extractedYear = extractYear(metadataTitle)
    // A title with a detectable year is rebuilt as stripped title plus formatted year; otherwise
    // it is shown as is.
    val movieTitle = if (extractedYear != null) {
        "${stripYear(metadataTitle)} ${formatYear(extractedYear)}"
    } else {
        cleanTitle
    }

    tvMoviewTitle.setText(movieTitle)
    // Numeric ratings get one decimal with a dot, e.g. "7.46" becomes "7.5"; unparseable text
    // shows raw, a missing rating as N/A.
    tvMoviewRate.setText(
        metadata.rating?.let { DoubleParser.toDoubleOrNull(it) }
            ?.let { String.format(Locale.US, "%.1f", it.toDouble()) }
            ?: metadata.rating
            ?: "N/A")
    tvMovieYear.setText(metadata.year.orEmpty())
    tvMovieGenre.setText(metadata.genre.orEmpty())
    // The "..." marker in the placeholder is filled with the release date, or emptied when there
    // is none.
    tvMovieRelease.setText(
        StringUtils3.replace(
            getString(R.string.released_placeholder),
            false,
            "...",
            metadata.releaseDate.orEmpty()
        )
    )
    tvMovieDetails.setText(
        metadata.plot
            ?: metadata.description
            ?: getString(R.string.no_description)
    )

    // An empty posterUrl is not replaced by coverUrl; it ends the method like a missing one.
    val posterUrl = metadata.posterUrl ?: metadata.coverUrl

    if (posterUrl.isNullOrEmpty()) {
        Log.w("MoviePlayerActivity", "API: No poster URL available!")
        return
    }

    Glide.with(this)
        .load(posterUrl)
        .diskCacheStrategy(CacheStrategy.DEFAULT)
        .into(ivPosterAvatar)
}
