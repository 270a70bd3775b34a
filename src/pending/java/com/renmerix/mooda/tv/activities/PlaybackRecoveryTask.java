/*
 * Runnable for delayed playback recovery, tagged with a generation number that must still match
 * the activity's counter when it runs, so a job overtaken by a newer attempt does nothing. Action
 * 0 restarts the secondary ExoPlayer's current media item through the view model's runWhenReady.
 * Any other action retries the live channel: it tries tuneLiveChannel first, then builds and
 * sanitizes a stream URL and passes a reconnect to runWhenReady. The retry sets hasCategoryFocus
 * before it starts, and that flag being set blocks another retry.
 */
package com.renmerix.mooda.tv.activities;

import app.core.Channel2;
import app.core.CryptoConfig;
import app.core.InputSanitizer;
import app.core.PairedPlaybackController;
import app.core.PlaybackConstants;

import androidx.media3.common.MediaItem;
import androidx.media3.exoplayer.ExoPlayer;

public final class PlaybackRecoveryTask implements Runnable {
    /**
     * 0 selects radio recovery; every other value selects a live retry.
     */
    public final int action;
    public final int generation;
    public final MainActivity activity;

    /**
     * The first argument is the generation and the second the action, the reverse of the field
     * order.
     */
    public PlaybackRecoveryTask(int i, int i2, MainActivity mainActivity) {
        this.action = i2;
        this.generation = i;
        this.activity = mainActivity;
    }

    @Override
    public final void run() {
        String str;
        int i = this.generation;
        MainActivity mainActivity = this.activity;
        switch (this.action) {
            case 0:
                // Runs only if no newer attempt has replaced this one, the channel is locked and
                // the view model is not stopped; for example, generation 3 against
                // reconnectAttempts 4 does nothing.
                if (i == mainActivity.reconnectAttempts && mainActivity.isChannelLocked && !mainActivity.getViewModel().stopped) {
                    ExoPlayer exoPlayer = mainActivity.secondaryPlayer;
                    if (exoPlayer != null) {
                        MediaItem currentMediaItem = exoPlayer.getCurrentMediaItem();
                        // With no current media item there is nothing to restart, so the job ends.
                        if (currentMediaItem != null) {
                            PairedPlaybackController viewModel = mainActivity.getViewModel();
                            // The first callback gets the generation and activity, the last gets
                            // the player and the item to restart, and the middle slot takes the
                            // shared no-op action.
                            viewModel.runWhenReady(mainActivity, new MainActivity$recoverRadioPlayback$1$1(i, mainActivity, exoPlayer), PlaybackConstants.noOpAction, new MainActivity$recoverRadioPlayback$1$2(exoPlayer, currentMediaItem));
                        }
                    }
                }
                return;
            default: {
                // Live retries compare the generation with retryCount2 rather than
                // reconnectAttempts.
                int retryCount = mainActivity.retryCount2;
                if (i == retryCount) {
                    // For a current generation the stall flag is cleared even when the checks
                    // below stop the retry.
                    mainActivity.bufferingStalled = false;
                    // A retry needs playback to be allowed, no pending channel change, bufferedMs
                    // other than the one excluded value, and hasCategoryFocus not already set.
                    if (i == retryCount && mainActivity.canStartPlayback() && !mainActivity.channelChangedFlag && mainActivity.bufferedMs != -9223372036854775807L && !mainActivity.hasCategoryFocus) {
                        Channel2 channel2 = mainActivity.currentChannel;
                        // The URL-based reconnect follows only when tuneLiveChannel returns false.
                        if (channel2 != null && !mainActivity.tuneLiveChannel(channel2, mainActivity.cacheTimestamp)) {
                            CryptoConfig cryptoConfig = InputSanitizer.controlCharPattern;
                            str = channel2.getDirectSource();
                            // An empty direct source is treated the same as none.
                            if (str != null && str.length() <= 0) {
                                str = null;
                            }
                            // without a direct source the URL is built from the account credentials
                            if (str == null) {
                                String str2 = null;
                                String str4 = mainActivity.serverUrl;
                                if (str4 == null) {
                                    str4 = null;
                                }
                                String str5 = mainActivity.username;
                                if (str5 == null) {
                                    str5 = null;
                                }
                                String str6 = mainActivity.password;
                                if (str6 != null) {
                                    str2 = str6;
                                }
                                // A missing server URL, user name or password is passed on as
                                // null.
                                str = channel2.buildStreamUrl(str4, str5, str2);
                            }
                            String sanitizeUrlOrDefault = InputSanitizer.sanitizeUrlOrDefault(str, "");
                            // An empty result from the sanitizer counts as an invalid URL and ends
                            // retrying through onLiveRetryLimitReached.
                            if (sanitizeUrlOrDefault.length() == 0) {
                                MainActivity.debugLog("[LIVE_HEALTH] Retry skipped: current stream URL is invalid");
                                mainActivity.onLiveRetryLimitReached();
                                return;
                            }
                            // Set before the reconnect starts, so another job for this generation
                            // fails the hasCategoryFocus check above.
                            mainActivity.hasCategoryFocus = true;
                            PairedPlaybackController viewModel2 = mainActivity.getViewModel();
                            MainActivity$performLiveReconnect$1 mainActivity$performLiveReconnect$1 = new MainActivity$performLiveReconnect$1(i, mainActivity);
                            MainActivity$performLiveReconnect$2 mainActivity$performLiveReconnect$2 = new MainActivity$performLiveReconnect$2(i, mainActivity);
                            // The first two callbacks get the generation and activity; the third
                            // gets the channel and the sanitized URL to reconnect with.
                            viewModel2.runWhenReady(mainActivity, mainActivity$performLiveReconnect$1, mainActivity$performLiveReconnect$2, new MainActivity$performLiveReconnect$3(mainActivity, i, channel2, sanitizeUrlOrDefault));
                        }
                    }
                }
                return;
            }
        }
    }
}
