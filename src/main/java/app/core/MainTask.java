package app.core;

import androidx.media3.exoplayer.ExoPlayer;

import com.renmerix.mooda.tv.activities.MainActivity;

/**
 * The check a tune posts (MainActivityPlayChannel6) once the freshly prepared live player had time
 * to start: while the same tune still plays, the live health watchdog takes over. Its dashboard kind
 * (a hidden category row's scroll) stands in LeftOutMainTaskKinds: no constructor makes it.
 */
public final class MainTask implements Runnable {
    public final int kind;
    public final int channel;
    public final Object target;
    public final int generation;
    public final Object player;
    public final Object item;

    public MainTask(int i, MainActivity mainActivity, int i2, ExoPlayer exoPlayer, Channel2 channel2) {
        // This constructor always sets kind 0, the channel-switch handoff.
        this.kind = 0;
        this.channel = i;
        this.target = mainActivity;
        this.generation = i2;
        this.player = exoPlayer;
        this.item = channel2;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                MainActivity mainActivity = (MainActivity) this.target;
                int i = mainActivity.activeIndex;
                int i2 = this.channel;
                // Stale-task guard. It proceeds only if this channel is still active, the
                // generation matches, the player is unchanged and playback may start, so a later
                // switch or retry turns this into a no-op.
                if (i2 == i && mainActivity.retryCount2 == this.generation && mainActivity.player == ((ExoPlayer) this.player) && mainActivity.canStartPlayback()) {
                    Channel2 channel2 = mainActivity.currentChannel;
                    // The current channel must also carry the same stream id as the one captured.
                    if (channel2 != null && channel2.getStreamId() == ((Channel2) this.item).getStreamId()) {
                        // Clears the change flag and pending retries before reloading.
                        mainActivity.channelChangedFlag = false;
                        mainActivity.cancelPendingRetries();
                        mainActivity.reloadChannels("channel switch startup handoff");
                        break;
                    }
                }
                break;
        }
    }
}
