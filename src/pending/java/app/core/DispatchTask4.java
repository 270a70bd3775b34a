/*
 * A Runnable whose kind selects one of three actions on target using timestamp. Kind 0 passes them
 * to AudioRendererEventListener.EventDispatcher.ae, and kind 1 may clear a MainActivity's
 * channelChangedFlag. Every other kind, negatives included, goes to PreloadMediaSource.ae. The
 * MainActivity constructor fixes kind to 1; the three-argument constructor lets the caller choose.
 */
package app.core;

import androidx.media3.exoplayer.audio.AudioRendererEventListener;
import androidx.media3.exoplayer.source.preload.PreloadMediaSource;

import com.renmerix.mooda.tv.activities.MainActivity;

public final class DispatchTask4 implements Runnable {
    public final int kind;
    public final long timestamp;
    public final Object target;

    /**
     * If the activity stores a newer cacheTimestamp before this task runs, the task becomes a
     * no-op.
     */
    public DispatchTask4(long token, MainActivity activity) {
        this.kind = 1;
        this.timestamp = token;
        this.target = activity;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                AudioRendererEventListener.EventDispatcher.ae((AudioRendererEventListener.EventDispatcher) target, timestamp);
                return;
            case 1:
                MainActivity activity = (MainActivity) target;
                // clears the flag only while the stored timestamp is still this one
                if (timestamp == activity.cacheTimestamp) {
                    activity.channelChangedFlag = false;
                }
                return;
            default:
                PreloadMediaSource.ae((PreloadMediaSource) target, timestamp);
                return;
        }
    }

    public DispatchTask4(Object target, long timestamp, int kind) {
        this.kind = kind;
        this.target = target;
        this.timestamp = timestamp;
    }
}
