/*
 * Handles a click in one of two ways, chosen by kind, with the five constructor arguments cast to
 * whatever that branch expects. Kind 0 passes the previous int held by a ChannelState2 to
 * SearchScreen.animateStep and sets that state to 1. Any other kind tries to switch the VLC
 * subtitle track of MainActivity's player to the track picked in a dialog. That switch is guarded
 * by a chain of checks on the activity, the player and the channel, and the dialog is dismissed
 * whether or not the switch happens.
 */
package app.core;

import android.app.Dialog;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;

import com.renmerix.mooda.tv.activities.MainActivity;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.videolan.libvlc.MediaPlayer;

public final class ClickActionHandler implements View.OnClickListener {
    /**
     * Selects the branch in onClick: 0 runs the search animation step, and any other value runs
     * the subtitle switch.
     */
    public final int kind;
    /**
     * These slots are untyped and their meaning depends on kind; a slot holding the wrong type for
     * the chosen branch fails with ClassCastException at click time.
     */
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;
    public final Object fifth;

    public ClickActionHandler(Object obj, Object obj2, Object obj3, Object obj4, Object obj5, int i) {
        this.kind = i;
        this.first = obj;
        this.second = obj2;
        this.third = obj3;
        this.fourth = obj4;
        this.fifth = obj5;
    }

    @Override
    public final void onClick(View view) {
        int m;
        switch (kind) {
            case 0:
                ChannelState2 channelState2 = (ChannelState2) first;
                // The old value is read before it is overwritten with 1, so animateStep receives
                // the previous state and a later click passes 1.
                m = channelState2.value;
                channelState2.value = 1;
                SearchScreen.animateStep((Function1) second, (TextView) third, (Function0) fourth, (SearchScreen) fifth, m);
                break;
            default:
                Method method;
                MainActivity mainActivity = (MainActivity) first;
                AtomicInteger atomicInteger = MainActivity.instanceCounter;
                VlcPlayer2 userPreferences = (VlcPlayer2) second;
                Object obj = third;
                Object obj2 = fourth;
                Object obj3 = fifth;
                // No switch is made while the activity is finishing or destroyed, while its view
                // model is busy, or while it is below STARTED; the dialog is still dismissed
                // further down.
                if (!mainActivity.isFinishing() && !mainActivity.isDestroyed() && !mainActivity.getViewModel().busy
                        && mainActivity.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                    // The switch only happens when the dialog's player is still the activity's
                    // active controller, the secondary VLC player is in use and the channel is not
                    // locked.
                    if (mainActivity.playbackController == userPreferences && mainActivity.usesVlcSecondaryPlayer() && !mainActivity.isChannelLocked) {
                        Channel2 currentChannel = mainActivity.currentChannel;
                        // The dialog's channel must still be the one playing, matched first by
                        // stream id and then by an equal direct source, which may be null on both
                        // sides.
                        if (currentChannel != null && currentChannel.getStreamId() == ((Channel2) obj).getStreamId()) {
                            Channel2 channel2 = mainActivity.currentChannel;
                            method = null;
                            if (ObjectUtils.equal(channel2 != null ? channel2.getDirectSource() : null, ((Channel2) obj).getDirectSource())) {
                                MediaPlayer mediaPlayer = userPreferences.mediaPlayer;
                                if (mediaPlayer != null) {
                                    int id = ((SubtitleTrackOption) obj2).id;
                                    // Ids below -1 are not applied.
                                    if (id >= -1) {
                                        List spuTracks = VlcPlayer2.listSubtitleTracks(mediaPlayer);
                                        if (!spuTracks.isEmpty()) {
                                            // Leave without switching when the chosen track is not offered by the player
                                            Iterator iterator = spuTracks.iterator();
                                            do {
                                                if (!iterator.hasNext()) {
                                                    ((Dialog) obj3).dismiss();
                                                    return;
                                                }
                                            } while (((SubtitleTrackOption) iterator.next()).id != id);
                                            try {
                                                // setSpuTrack(int) is found by name and parameter
                                                // type through reflection, and the first public
                                                // match is used; if nothing matches, nothing is
                                                // invoked.
                                                for (Method method2 : mediaPlayer.getClass().getMethods()) {
                                                    if (ObjectUtils.equal(method2.getName(), "setSpuTrack")
                                                            && method2.getParameterTypes().length == 1
                                                            && ObjectUtils.equal(method2.getParameterTypes()[0], int.class)) {
                                                        method = method2;
                                                        break;
                                                    }
                                                }
                                                if (method != null) {
                                                    boolean z = method.invoke(mediaPlayer, id) instanceof Boolean;
                                                }
                                            } catch (Throwable th) {
                                                // Any failure during lookup or invocation, including
                                                // an exception thrown by setSpuTrack, goes to the
                                                // error reporter under code 14 instead of escaping
                                                // onClick.
                                                userPreferences.getErrorReporter().reportError(14, th);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                ((Dialog) obj3).dismiss();
                break;
        }
    }
}
