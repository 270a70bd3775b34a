/*
 * Handles a freshly fetched episode mapping. It finds the season list that contains the current
 * episode and steps a relative offset from it. If the target exists, the shared EpisodePlaylist is
 * updated and the player swaps episodes in place: it saves progress, clears timers and overlays,
 * replaces the episode fields, stream URL, title and poster, then restarts through setupPlayer
 * from position 0. If the target is missing, the playlist still points at the fetched list (or is
 * emptied), the next-episode prompt is hidden and an error toast appears. A response is ignored if
 * it arrives after the activity changed episode or stopped being interactive.
 */
package com.renmerix.mooda.tv.activities

import android.util.Log
import android.view.View
import android.widget.Toast
import app.core.ApiItem
import app.core.EpisodePlaylist
import app.core.CommonUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import app.core.MappingResult
import app.core.StringUtils2
import app.core.StringUtils3
import com.renmerix.mooda.tv.R
import com.renmerix.mooda.tv.utils.NativeUtils
import kotlin.jvm.internal.Lambda

/**
 * indexOffset is added to the position of episodeId in the fetched list, so 1 picks the entry
 * after it and -1 the entry before it.
 */
internal class NavigateFreshEpisodeApply(
    private val activity: SeriesPlayerActivity,
    private val episodeId: String,
    private val indexOffset: Int
) : Lambda<Any>(1), Function1<Any, Any> {
    public override operator fun invoke(value: Any): Any {
        val result: MappingResult = (value as MappingResult)
        // The response is dropped if the user moved to another episode while the fetch was
        // running, so a stale result never overwrites newer state.
        if (   !activity.isInteractive()
            ||    activity.episodeId != episodeId
        ) {
            return Unit
        }
        // The episode list that contains the current episode
        val freshEpisodes: List<ApiItem>? = result.episodesBySeason.values.firstOrNull { list ->
            list.any { candidate -> candidate.id == episodeId }
        }
        // This is -1 when no season list contains the episode. In that case nextEpisode stays null
        // regardless of the offset, because freshEpisodes is null.
        val found: Int = freshEpisodes?.indexOfFirst { episode: ApiItem -> episode.id == episodeId } ?: -1
        val offset: Int = found + indexOffset
        // getOrNull returns null past either end. For example, found index 4 in a 5-item list plus
        // offset 1 gives 5, which leads to the failure branch.
        val nextEpisode: ApiItem? = freshEpisodes?.getOrNull(offset)
        if (freshEpisodes != null && nextEpisode != null) {
            val store: EpisodePlaylist = EpisodePlaylist.getInstance()
            store.episodes = freshEpisodes
            // nextEpisode was found, so offset is already within range and this clamp leaves it
            // unchanged.
            store.currentIndex = offset.coerceIn(0, freshEpisodes.size - 1)
        } else {
            val store: EpisodePlaylist = EpisodePlaylist.getInstance()
            if (freshEpisodes != null) {
                // freshEpisodes was chosen because it contains episodeId, so focus is a valid
                // index and the playlist keeps pointing at the current episode.
                val focus: Int = freshEpisodes.indexOfFirst { episode: ApiItem -> episode.id == episodeId }
                store.episodes = freshEpisodes
                store.currentIndex = focus.coerceIn(0, freshEpisodes.size - 1)
            } else {
                store.episodes = emptyList()
                // An empty list paired with -1 leaves the playlist with no current entry.
                store.currentIndex = -1
            }
            activity.hideNextEpisodePrompt()
            Toast.makeText(
                    activity,// context
                    R.string.series_episodes_error_message,// resource
                    Toast.LENGTH_SHORT// duration
            ).show()
            return Unit
        }
        // These checks run after the playlist was already updated, so an abort here still leaves
        // EpisodePlaylist on the new index.
        if (   activity.closing
            ||    activity.playbackFailed
            ||    activity.isFinishing
            ||    activity.isDestroyed
        ) {
            // abort: the activity is closing or already gone
            return Unit
        }
        // In-place episode swap without restarting current activity.

        activity.saveWatchProgress()

        // Stop any overlay timers to prevent callbacks executing against old state
        activity.cancelTouchSeek()
        // Passing null removes every pending callback and message on each handler.
        activity.progressHandler.removeCallbacksAndMessages(null)
        activity.promptHandler.removeCallbacksAndMessages(null)
        activity.overlayVisible = false
        activity.vodOverlay!!.setVisibility(View.GONE)
        activity.seekBarContainer!!.setVisibility(View.GONE)

        activity.showLoading()
        // These resets clear next-episode prompt suppression and the watch-record timestamp, so
        // the new episode starts with fresh bookkeeping.
        activity.skipNextEpisodePrompt = false
        activity.nextPromptSuppressUntilMs = 0L
        activity.lastWatchRecordMs = 0L
        activity.hideNextEpisodePrompt()

        // Swap state to the new episode
        activity.episodeName = nextEpisode.title ?: CommonUtils.concatIntString(nextEpisode.episodeNum, "Episode ")
        activity.episodeId = nextEpisode.id.orEmpty()
        activity.fallbackEpisodeUrl = nextEpisode.containerExtension
        // A trailing slash is stripped from serverUrl, and a null or empty extension defaults to
        // mkv. The catch repeats the same call, and if that also throws, episodeUrl becomes an
        // empty string.
        activity.episodeUrl = run {
            try {
                NativeUtils.constructSeriesStreamUrl(
                    if (StringUtils3.endsWith(activity.serverUrl, "/", false)) StringUtils2.dropLastChar(activity.serverUrl) else activity.serverUrl,
                    activity.username,
                    activity.password,
                    (nextEpisode.id.orEmpty()),
                    (nextEpisode.containerExtension.let { if (it.isNullOrEmpty()) "mkv" else it })
                )
            } catch (e: Exception) {
                Log.e("SeriesPlayerActivity", "Error building fresh URL, falling back to basic construction", e)
                try {
                    NativeUtils.constructSeriesStreamUrl(
                        if (StringUtils3.endsWith(activity.serverUrl, "/", false)) StringUtils2.dropLastChar(activity.serverUrl) else activity.serverUrl,
                        activity.username,
                        activity.password,
                        (nextEpisode.id.orEmpty()),
                        (nextEpisode.containerExtension.let { if (it.isNullOrEmpty()) "mkv" else it })
                    )
                } catch (ignored: Exception) {
                    ""
                }
            }
        }

        // This runs only after the new episode's id and URL have been assigned.
        activity.resolvePlaybackSession()
        // Title update to the new episode name
        activity.titleText!!.setText(SeriesPlayerActivity.buildEpisodeTitle(activity.seriesName, activity.episodeName))

        // Poster update
        val cover = nextEpisode.info?.movieImage
        // The poster is reloaded only for a non-empty cover URL; otherwise the previous poster
        // stays visible.
        if (cover != null && cover.length > 0) {
            Glide.with(activity)
                .load(cover)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .into(activity.posterView!!)
        }

        // Auto-play next episode without waiting for focus.
        activity.setupPlayer(0L)

        // Focus goes to the video view of the active engine: the VLC layout when vlcActive is set,
        // otherwise the ExoPlayer view.
        val targetFocus = if (activity.vlcActive) {
            activity.vlcVideoLayout!!
        } else {
            activity.exoPlayerView!!
        }
        targetFocus.requestFocus()

        // This confirmation toast shows a fixed prefix followed by the new episode name.
        Toast.makeText(
            activity,
            "Oynat\u0131l\u0131yor: " + activity.episodeName,
            Toast.LENGTH_SHORT
        ).show()
        return Unit
    }
}
