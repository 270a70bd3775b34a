package app.core;

import android.graphics.Bitmap;

import androidx.media3.common.MediaItem;
import androidx.media3.common.Player;
import androidx.media3.common.SimpleBasePlayer;
import androidx.media3.common.util.ListenerSet;
import androidx.media3.exoplayer.analytics.AnalyticsListener;
import androidx.media3.exoplayer.analytics.DefaultAnalyticsCollector;

/**
 * One object that serves several callback roles. first and second hold role-specific objects that
 * are cast where they are used.
 */
public final class CallbackAction implements ListenerSet.Event, ResultListener, Executable {
    public final int kind;
    public final int index;
    public final Object first;
    public final Object second;

    /**
     * This constructor fixes kind 2, so invoke takes the default branch.
     */
    public CallbackAction(Player.PositionInfo first, Player.PositionInfo second, int i) {
        this.kind = 2;
        this.index = i;
        this.first = first;
        this.second = second;
    }

    public CallbackAction(Object modern, Object trackSelectionOverride, int i, int kind) {
        this.kind = kind;
        this.first = modern;
        this.second = trackSelectionOverride;
        this.index = i;
    }

    @Override
    public final void onResult(TrackSelectionHolder tracks) {
        // The bitmap is recycled before the checks below, so it is released even when the result
        // is dropped.
        Bitmap bitmap = (Bitmap) this.first;
        bitmap.recycle();
        ModernVodFragment modern = (ModernVodFragment) this.second;
        // Once the fragment's view is gone there is nothing to update.
        if (modern.getView() == null) return;
        int i = modern.currentIndex;
        int i2 = this.index;
        // Ignore results that belong to an outdated request
        if (i2 != i) return;
        DialogHelpers.subscribe(DialogHelpers.observeOnMain(DialogHelpers.from(tracks)), new ListIndexLambda(modern, i2, 2), new FragmentViewAccessor(modern, 0), new FragmentViewAccessor(modern, 1));
    }

    @Override
    public Object execute() {
        // Passes index + 1, so index 0 is sent as 1.
        int i = this.index + 1;
        ChannelTarget channelTarget = (ChannelTarget) this.second;
        ((EventRepository) this.first).delegate.update(channelTarget, i, false);
        return null;
    }

    @Override
    public void invoke(Object obj) {
        Player.PositionInfo lastPlayedPeriodPositionUs;
        switch (this.kind) {
            // Kind 0 expects an EventTime and a MediaItem; every other kind expects two
            // PositionInfo objects.
            case 0:
                AnalyticsListener.EventTime eventTime = (AnalyticsListener.EventTime) this.first;
                MediaItem mediaItem = (MediaItem) this.second;
                DefaultAnalyticsCollector.cn(eventTime, mediaItem, this.index, (AnalyticsListener) obj);
                return;
            default:
                Player.PositionInfo positionInfo = (Player.PositionInfo) this.first;
                lastPlayedPeriodPositionUs = (Player.PositionInfo) this.second;
                SimpleBasePlayer.bf(this.index, positionInfo, lastPlayedPeriodPositionUs, (Player.Listener) obj);
        }
    }
}
