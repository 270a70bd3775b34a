/*
 * Applies the audio track chosen in a live-channel audio dialog, then closes the dialog on success
 * or shows an "unavailable" toast. A choice is applied only when the activity's current channel
 * still has the stream id captured when the dialog was built, and when the captured player is
 * still the active one. The VLC path needs playbackController to be the captured VLC player with
 * secondary VLC playback on. The ExoPlayer path needs player to be the captured ExoPlayer with
 * that mode off. For VLC the track id is checked against the listed tracks and set through a
 * reflectively found setAudioTrack(int); for ExoPlayer selectAudioTrack gets the group and track
 * indexes.
 */
package com.renmerix.mooda.tv.activities;

import app.core.ObjectUtils;
import app.core.AudioTrackOption;
import app.core.Channel2;
import app.core.StringUtils;
import app.core.VlcPlayer2;

import android.app.Dialog;
import android.view.View;

import androidx.media3.exoplayer.ExoPlayer;

import com.renmerix.mooda.tv.R;

import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.List;

import org.videolan.libvlc.MediaPlayer;

public final class LiveAudioTrackClickListener implements View.OnClickListener {
    public final MainActivity activity;
    /**
     * Stream id of the channel the dialog was opened for; if the current channel has changed by
     * click time, nothing is applied and the toast is shown.
     */
    public final int streamId;
    /**
     * A non-null value selects the VLC path regardless of exoPlayer; null selects the ExoPlayer
     * path.
     */
    public final VlcPlayer2 vlcPlayer;
    public final MainActivity.LiveAudioChoice audioChoice;
    public final ExoPlayer exoPlayer;
    public final Dialog dialog;

    public LiveAudioTrackClickListener(MainActivity mainActivity, int i, VlcPlayer2 vlcPlayer2, MainActivity.LiveAudioChoice liveAudioChoice, ExoPlayer exoPlayer, Dialog dialog) {
        this.activity = mainActivity;
        this.streamId = i;
        this.vlcPlayer = vlcPlayer2;
        this.audioChoice = liveAudioChoice;
        this.exoPlayer = exoPlayer;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        // Result of the player call; it stays false on every path that finds no usable player,
        // track or setter.
        boolean z3;
        boolean selected = false;
        MainActivity mainActivity = this.activity;
        int i = this.streamId;
        Channel2 channel2 = mainActivity.currentChannel;
        if (channel2 != null && channel2.getStreamId() == i) {
            VlcPlayer2 vlcPlayer2 = this.vlcPlayer;
            MainActivity.LiveAudioChoice liveAudioChoice = this.audioChoice;
            if (vlcPlayer2 != null) {
                z3 = false;
                // Both conditions must hold: the captured VLC player is still the active
                // controller and secondary VLC playback is in use; otherwise nothing is tried.
                if (mainActivity.playbackController == vlcPlayer2 && mainActivity.usesVlcSecondaryPlayer()) {
                    MediaPlayer mediaPlayer = vlcPlayer2.mediaPlayer;
                    if (mediaPlayer != null) {
                        List list = vlcPlayer2.listAudioTracks();
                        if (!list.isEmpty()) {
                            Iterator it = list.iterator();
                            while (it.hasNext()) {
                                // Only a track id present in the current track list is applied;
                                // with no match the loop ends and z3 stays false.
                                if (((AudioTrackOption) it.next()).trackIndex == liveAudioChoice.vlcTrackId) {
                                    try {
                                        // setAudioTrack(int) is looked up reflectively
                                        Method[] methods = mediaPlayer.getClass().getMethods();
                                        int length = methods.length;
                                        int i2 = 0;
                                        Method setter;
                                        while (true) {
                                            // Scans the public methods for the name setAudioTrack
                                            // with exactly one primitive int parameter; if none
                                            // exists, setter stays null and z3 stays false.
                                            if (i2 >= length) {
                                                setter = null;
                                                break;
                                            }
                                            Method method = methods[i2];
                                            if (!ObjectUtils.equal(method.getName(), "setAudioTrack") || method.getParameterTypes().length != 1 || !ObjectUtils.equal(method.getParameterTypes()[0], Integer.TYPE)) {
                                                i2++;
                                            } else {
                                                setter = method;
                                                break;
                                            }
                                        }
                                        if (setter != null) {
                                            Object invoke = setter.invoke(mediaPlayer, new Object[]{Integer.valueOf(liveAudioChoice.vlcTrackId)});
                                            Boolean result;
                                            if (invoke instanceof Boolean) {
                                                result = (Boolean) invoke;
                                            } else {
                                                result = null;
                                            }
                                            // a non-boolean return value counts as success
                                            z3 = result != null ? result.booleanValue() : true;
                                        }
                                    } catch (Throwable th) {
                                        // Any throwable from the lookup or the invoke is logged
                                        // through the player's logger and leaves z3 false.
                                        vlcPlayer2.getLogger().invoke(StringUtils.concat("VLC audio selection failed: ", th.getMessage()));
                                    }
                                    // Stops after the first matching track, whether or not setting
                                    // it succeeded.
                                    break;
                                }
                            }
                        }
                    }
                }
            } else if (mainActivity.player != this.exoPlayer || mainActivity.usesVlcSecondaryPlayer()) {
                z3 = false;
            } else {
                z3 = mainActivity.selectAudioTrack(liveAudioChoice.groupIndex, liveAudioChoice.trackIndex, true);
            }
            if (z3) {
                selected = true;
            }
        }
        // On failure the dialog stays open, so another track can be picked after the toast.
        if (selected) {
            this.dialog.dismiss();
        } else {
            mainActivity.showToast(mainActivity.getString(R.string.live_audio_tracks_unavailable));
        }
    }
}
