/*
 * ListenerSet.Event that forwards a stored event time, window index, position and duration to an
 * AnalyticsListener through one of two DefaultAnalyticsCollector static methods chosen by
 * eventType.
 */
package app.core;

import androidx.media3.common.util.ListenerSet;
import androidx.media3.exoplayer.analytics.AnalyticsListener;
import androidx.media3.exoplayer.analytics.DefaultAnalyticsCollector;

public final class AnalyticsEvent2 implements ListenerSet.Event {
    public final int eventType;
    public final AnalyticsListener.EventTime eventTime;
    public final int windowIndex;
    public final long positionMs;
    public final long durationMs;

    @Override
    public final void invoke(Object obj) {
        // eventType 0 selects ac; every other value, negative ones included, falls to the default
        // branch and calls aq.
        switch (this.eventType) {
            case 0:
                // The listener arrives as Object from ListenerSet and is cast, so a
                // non-AnalyticsListener throws ClassCastException.
                DefaultAnalyticsCollector.ac(this.eventTime, this.windowIndex, this.positionMs, this.durationMs, (AnalyticsListener) obj);
                return;
            default:
                DefaultAnalyticsCollector.aq(this.eventTime, this.windowIndex, this.positionMs, this.durationMs, (AnalyticsListener) obj);
                return;
        }
    }

    /**
     * eventType is the last parameter but the first field; callers pass the four payload values
     * before it.
     */
    public AnalyticsEvent2(AnalyticsListener.EventTime eventTime, int windowIndex, long positionMs, long durationMs, int eventType) {
        this.eventType = eventType;
        this.eventTime = eventTime;
        this.windowIndex = windowIndex;
        this.positionMs = positionMs;
        this.durationMs = durationMs;
    }
}
