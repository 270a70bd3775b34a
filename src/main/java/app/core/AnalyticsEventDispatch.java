/*
 * Delivers one position-discontinuity event to analytics listeners: the constructor captures the
 * event time, the old and new positions and an int, and ListenerSet calls invoke once per
 * registered listener, which casts it and replays those stored values.
 */
package app.core;

import androidx.media3.common.Player;
import androidx.media3.common.util.ListenerSet;
import androidx.media3.exoplayer.analytics.AnalyticsListener;

public final class AnalyticsEventDispatch implements ListenerSet.Event {
    public final AnalyticsListener.EventTime eventTime;
    public final int windowIndex;
    public final Player.PositionInfo oldPosition;
    public final Player.PositionInfo newPosition;

    /**
     * The last argument lands in windowIndex, and invoke passes that value in the reason slot of
     * both callbacks.
     */
    public AnalyticsEventDispatch(AnalyticsListener.EventTime eventTime, Player.PositionInfo oldPosition, Player.PositionInfo newPosition, int i) {
        this.eventTime = eventTime;
        this.windowIndex = i;
        this.oldPosition = oldPosition;
        this.newPosition = newPosition;
    }

    @Override
    public final void invoke(Object object) {
        AnalyticsListener analyticsListener = (AnalyticsListener) object;
        AnalyticsListener.EventTime eventTime = this.eventTime;
        Player.PositionInfo positionInfo = this.newPosition;
        // The listener hears of the discontinuity in both of its forms, the reason being the int.
        analyticsListener.onPositionDiscontinuity(eventTime, this.windowIndex);
        analyticsListener.onPositionDiscontinuity(eventTime, this.oldPosition, positionInfo, this.windowIndex);
    }
}
