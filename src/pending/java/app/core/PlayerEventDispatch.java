package app.core;

import androidx.media3.common.MediaItem;
import androidx.media3.common.Player;
import androidx.media3.common.SimpleBasePlayer;
import androidx.media3.common.util.ListenerSet;
import androidx.media3.exoplayer.analytics.AnalyticsListener;
import androidx.media3.exoplayer.analytics.DefaultAnalyticsCollector;

/**
 * Hands a media-item transition or a position discontinuity to each player listener.
 * First written merged into CallbackAction; split out under its own name: both branches call
 * private lambdas of media3's DefaultAnalyticsCollector and SimpleBasePlayer, which cannot be
 * reached from app.core.
 */
public final class PlayerEventDispatch implements ListenerSet.Event {
    public final int kind;
    public final int index;
    public final Object first;
    public final Object second;

    /**
     * This constructor fixes kind 2, so invoke takes the default branch.
     */
    public PlayerEventDispatch(Player.PositionInfo first, Player.PositionInfo second, int i) {
        this.kind = 2;
        this.index = i;
        this.first = first;
        this.second = second;
    }

    public PlayerEventDispatch(Object first, Object second, int i, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.index = i;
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
