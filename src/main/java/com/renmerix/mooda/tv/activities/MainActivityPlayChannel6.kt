/*
 * Runs one deferred channel tune on the activity. It stops if the tune is stale or the screen is
 * gone, then resolves and sanitizes the stream URL and updates the activity's channel state.
 * Playback then takes one of three paths: radio-category channels go to the audio-only player,
 * other channels use the VLC controller when usesVlcSecondaryPlayer is true, and the rest use the
 * Media3 player with a delayed fallback check. Any exception during setup clears the change flag
 * and pending retries, then tries tuneLiveChannel again or falls back to outage handling.
 */
package com.renmerix.mooda.tv.activities

import app.core.CommonUtils

import android.net.Uri
import android.os.Handler
import android.os.Looper
import androidx.media3.common.MediaItem
import app.core.Channel2
import app.core.InputSanitizer
import app.core.MainActivityTask
import app.core.MainTask
import app.core.StreamHeaders
import com.renmerix.mooda.tv.R

internal class MainActivityPlayChannel6(
    private val tuneId: Long,
    private val activity: MainActivity,
    private val channel: Channel2,
) : () -> Unit {
    override fun invoke() {
            val ae = activity
            val ew = ae.cacheTimestamp
            val ad = tuneId

            // tuneId is compared with the activity's cacheTimestamp, so a tune whose id no longer
            // matches does nothing; it also stops when the activity is hidden, finishing or
            // destroyed.
            if (ad != ew || !ae.isActivityVisible || ae.isFinishing || ae.isDestroyed) return
            val af = channel

            // When tuneLiveChannel returns true the tune is handled there and none of the steps
            // below run.
            if (ae.tuneLiveChannel(af, ad)) return
            ae.cancelRefresh()

            // Immediate playback başladı — channel-changing kilidini kaldır
            ae.channelChanging = false
            ae.cancelClockOverlay()

            try {
                // An empty directSource counts as missing; the fallback adds a trailing slash to
                // serverUrl if needed, then appends live/<username>/<password>/<streamId>.ts.
                val s = (af.directSource?.takeIf { it.isNotEmpty() }
                    ?: "${ae.serverUrl.let { if (it.endsWith("/")) it else "$it/" }}live/${ae.username}/${ae.password}/${af.streamId}.ts")
                val sanitizedS = InputSanitizer.sanitizeUrlOrDefault(s, "")
                // An empty result means the URL was rejected: the change flag and pending retries
                // are cleared and nothing plays.
                if (sanitizedS.isEmpty()) {
                    MainActivity.debugLog("\u00e2\u009d\u0152 Play URL rejected by guard for channel: ${af.name}")
                    ae.channelChangedFlag = false
                    ae.cancelPendingRetries()
                    return
                }
                MainActivity.debugLog("\u00e2\u2013\u00b6\u00ef\u00b8\u008f Playing: ${af.name}")
                ae.playbackFailed = false
                // fq keeps the radio state from before this tune, so exitRadioMode runs only on a
                // switch from a radio channel to a non-radio one.
                val fq = ae.isChannelLocked
                // The index and player overrides reset only when the stream id changes; re-tuning
                // the same stream keeps them.
                if (ae.activeSlot != af.streamId) {
                    ae.activeSlot = af.streamId
                    ae.channelIndex = 0
                    ae.forceInternalPlayer = false
                    ae.externalPlayerDisabled = false
                }
                ae.currentChannel = af
                ae.onChannelSelected(af)
                ae.isChannelLocked = ae.isRadioChannel(af)
                if (fq && !ae.isChannelLocked) ae.exitRadioMode()

                ae.reconnectAttempts++
                ae.catalogueHandler.removeCallbacksAndMessages(null)
                ae.errorAttempts = 0

                if (ae.isChannelLocked) {
                    ae.forceInternalPlayer = false
                    ae.externalPlayerDisabled = true
                    ae.cancelLiveHealthMonitoring("radio playback")
                    ae.cancelPendingRetries()
                    ae.channelChangedFlag = false
                    ae.scheduleLayoutRefresh()
                    MainActivity.debugLog("[RADIO] Audio-only category detected: ${af.name}")
                }

                if (!ae.isChannelLocked) {
                    (ae.getSharedPreferences("mooda_settings", 0)
                        .getString("secondary_player", "INTERNAL") ?: "INTERNAL") == "VLC"
                }

                val timeshiftRequiresVlc = !ae.isChannelLocked && ae.usesVlcSecondaryPlayer()
                if (timeshiftRequiresVlc) ae.showTimeshiftGuide()

                // Start player setup — URL always sanitized
                if (ae.isChannelLocked) {
                    // Audio-focused flow (radio categories)
                    ae.playbackController?.pause()

                    ae.pausePlayer("radio handoff")
                    ae.setLiveVideoVisible(true, false)

                    ae.startRadioAudioPlayback(sanitizedS)
                } else if (timeshiftRequiresVlc) {
                    ae.cancelLiveHealthMonitoring("VLC Live TV selected")
                    ae.cancelPendingRetries()
                    ae.channelChangedFlag = false

                    try {
                        // Muting is best effort; any Throwable here is ignored so the tune
                        // continues.
                        ae.player?.volume = 0f
                    } catch (_: Throwable) {
                    }
                    ae.pausePlayer("playChannel-vlc-pre")
                    ae.stopPlayerSafely("playChannel-vlc")

                    ae.ensureLivePlayer(true)
                    ae.setLiveVideoVisible(true, false)

                    val map = StreamHeaders.buildHeaders(ae)
                    val sigmaPrefs = ae.getSharedPreferences("mooda_settings", 0)
                    // With no stored value sigma is 0.25; a stored one is clamped to 0..2, so 3.5
                    // becomes 2.
                    val vlcSigma = if (!sigmaPrefs.contains("vlc_sharpness_sigma")) 0.25f
                    else sigmaPrefs.getFloat("vlc_sharpness_sigma", 0.25f).coerceIn(0f, 2f)
                    ae.playbackController?.pause()
                    // A null controller after ensureLivePlayer throws into the catch below, which
                    // takes the failure path.
                    val vlc = ae.playbackController
                        ?: throw IllegalStateException("VLC live player unavailable after initialization")
                    val s2 = af.name
                    val delayPrefs = ae.getSharedPreferences("mooda_settings", 0)
                    // Audio delay clamped to ±2000 ms, snapped to 250 ms steps
                    var audioDelayMs = 0
                    try {
                        // Integer division truncates toward zero: 1130 stays 1130 after clamping,
                        // /250 gives 4, so 1000; -1130 gives -1000. A non-int stored value throws
                        // ClassCastException and leaves 0.
                        audioDelayMs = delayPrefs.getInt("live_audio_delay_ms", 0).coerceIn(-2000, 2000) / 250 * 250
                    } catch (_: ClassCastException) {
                    }
                    vlc.play(sanitizedS, s2, map, vlcSigma, audioDelayMs)
                    val ah = af.streamId
                    val handler = Handler(Looper.getMainLooper())
                    // Five MainActivityTask runnables for this stream id are queued on the main
                    // looper, at 600, 1400, 2600, 4500 and 8000 ms.
                    longArrayOf(600L, 1400L, 2600L, 4500L, 8000L).forEach { delayMs ->
                        handler.postDelayed(MainActivityTask(ah, 2, ae), delayMs)
                    }
                } else {
                    ae.playbackController?.pause()

                    ae.setLiveVideoVisible(true, false)
                    ae.stopPlayerSafely("playChannel-exo")
                    ae.prepareLivePlayer(af)
                    ae.setLiveVideoVisible(true, false)
                    val item = MediaItem.fromUri(Uri.parse(sanitizedS))
                    // A missing player after prepareLivePlayer throws into the catch.
                    val ad = ae.player
                        ?: throw IllegalStateException("Live player unavailable after initialization")
                    // Force unmuted state on every fresh prepare
                    ad.volume = 1f
                    ad.setMediaItem(item)
                    ad.prepare()
                    ad.play()

                    if (!ae.isChannelLocked) {
                        ae.reloadChannels("channel tune", true)
                        ae.cancelPendingRetries()
                        // Delayed fallback check for the freshly prepared player
                        ae.player?.let { ad ->
                            if (ae.canStartPlayback()) {
                                // The MainTask check is posted on playerHandler after
                                // fallbackRequest ms, only when canStartPlayback allows it.
                                ae.playerHandler.postDelayed(MainTask(ae.activeIndex, ae, ae.retryCount2, ad, af), ae.fallbackRequest)
                            }
                        }
                    }
                }
                // Reached only when the chosen path set up without throwing.
                ae.showChannelInfoBar(af)
            } catch (e: Exception) {
                CommonUtils.logError("\u00e2\u009d\u0152 Play Error: ", e.message, "MainActivity")
                ae.channelChangedFlag = false
                ae.cancelPendingRetries()
                // This retry passes the current cacheTimestamp rather than tuneId; if it returns
                // true nothing else runs.
                if (ae.tuneLiveChannel(af, ae.cacheTimestamp)) return
                if (ae.canStartPlayback()) {
                    ae.reloadChannels("tune preparation failed", true)
                    ae.handleLiveChannelOutage("tune preparation failed", false)
                } else {
                    // The toast shows only when both epgText and channelNameText are non-null.
                    ae.epgText?.let { if (ae.channelNameText != null) ae.showToast(ae.getString(R.string.reconnect_failed)) }
                }
            }
    }
}
