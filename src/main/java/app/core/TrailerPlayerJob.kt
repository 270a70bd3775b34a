/*
 * Resolves a trailer address through a chain of fallbacks, then plays it in the dashboard's player
 * view if the row is still current and the screen is resumed.
 */
package app.core

import androidx.media3.common.MediaItem
import androidx.media3.exoplayer.ExoPlayer
import com.renmerix.mooda.tv.utils.NativeUtils

internal suspend fun DashboardFragment.trailerPlayerJob(content: MediaItem2, rowIndex: Int) {
    // A non-blank direct URL from the primary details wins over one from the secondary details.
    val directTrailer = content.primaryDetails?.trailerUrl?.takeIf { it.isNotBlank() }
        ?: content.secondaryDetails?.trailerUrl?.takeIf { it.isNotBlank() }
    // Key lookup order is the current tag, then the primary key, then the secondary key, and
    // finally the loaded card data.
    val trailerKey = directTrailer ?: currentTag?.takeIf { it.isNotBlank() }
        ?: content.primaryDetails?.trailerKey?.takeIf { it.isNotBlank() }
        ?: content.secondaryDetails?.trailerKey?.takeIf { it.isNotBlank() }
        ?: loadCardData(content)?.trailerKey?.takeIf { it.isNotBlank() }
    // A key is only turned into a URL when no direct URL exists.
    val playableUrl = directTrailer ?: trailerKey?.let(NativeUtils::constructTrailerUrl)

    // Only start when the row is still the current one and the screen is visible.
    if (playableUrl.isNullOrBlank() || hideCount != rowIndex || !isResumed) return

    MediaCheckpointLogger.INSTANCE.logCheckpoint("dashboard", "trailer_start")
    val exoPlayer = ExoPlayer.Builder(requireContext()).build()
    player = exoPlayer
    TrailerUtils.register(exoPlayer)
    // playerView must be non-null here, or this throws.
    playerView!!.player = exoPlayer
    // Plays at 35% volume on ExoPlayer's 0 to 1 scale.
    exoPlayer.volume = 0.35f
    exoPlayer.addListener(PreviewPlayerListener2(this, rowIndex))
    exoPlayer.setMediaItem(MediaItem.fromUri(playableUrl))
    exoPlayer.prepare()
    exoPlayer.playWhenReady = true
}
