/*
 * Switches the live player to a time-shift stream, doing nothing unless both a player and a
 * current channel exist. It gives the player either the plain MediaItem or, for archive playback,
 * a progressive source read through an OkHttp data source with the stream headers and wrapped in
 * TimeShiftDataSourceFactory. It then prepares the player, honours the user's pause state and
 * starts the activity's time-shift updates.
 */
package com.renmerix.mooda.tv.activities

import androidx.media3.common.MediaItem
import androidx.media3.datasource.okhttp.OkHttpDataSource
import androidx.media3.exoplayer.source.ProgressiveMediaSource
import app.core.StreamHeaders
import okhttp3.OkHttpClient
import java.util.concurrent.TimeUnit

internal class MainActivityPlayTimeShiftStream1(
    private val activity: MainActivity,
    private val mediaItem: MediaItem,
    private val preferMediaItem: Boolean,
    private val startPosition: Long,
    private val archiveMode: Int,
) : () -> Unit {
    override fun invoke() {
        val ad = activity
        val ad1 = ad.player
        if (ad1 != null) {
            MainActivity.debugLog("\u00f0\u0178\u201d\u201e Player: setMediaItem & prepare")
            val g = ad.currentChannel
            if (g != null) {
                // The MediaItem is used directly when preferMediaItem is set or channelRepository3
                // is non-null; only otherwise is the custom source built.
                val shouldUseDirectMediaItem = preferMediaItem || ad.channelRepository3 != null
                if (shouldUseDirectMediaItem) {
                    ad1.setMediaItem(mediaItem)
                } else {
                    // Archive playback: progressive source over an OkHttp data source with the stream headers
                    val map = StreamHeaders.buildHeaders(ad)
                    // Without a User-Agent header the default agent string is used.
                    val s1 = map["User-Agent"] ?: "MoodaTV/3.0"

                    val client = OkHttpClient.Builder()
                        .connectTimeout(30, TimeUnit.SECONDS)
                        .readTimeout(30, TimeUnit.SECONDS)
                        .retryOnConnectionFailure(true)
                        .build()

                    val factory = OkHttpDataSource.Factory(client)
                        .setUserAgent(s1)

                    if (map.isNotEmpty()) {
                        factory.setDefaultRequestProperties(map)
                    }

                    val am1 = TimeShiftDataSourceFactory(factory, startPosition, archiveMode, g, ad)

                    val pf = ProgressiveMediaSource.Factory(am1)
                    val source = pf.createMediaSource(mediaItem)
                    ad1.setMediaSource(source)
                }

                // playWhenReady is set before prepare so a user-paused session does not start;
                // startTimeShiftUpdates runs in either case.
                val ag = ad.viewModel.pausedByUser
                ad1.playWhenReady = !ag

                ad1.prepare()
                if (ag) {
                    ad1.pause()
                } else {
                    ad1.play()
                }
                ad.startTimeShiftUpdates()
                MainActivity.debugLog("\u00e2\u0153\u2026 TS Switch Command Sent")
            }
        }
    }
}
