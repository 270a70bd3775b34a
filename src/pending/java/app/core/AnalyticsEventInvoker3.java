/*
 * Listener-set event that passes a stored event time and position to one of four static
 * DefaultAnalyticsCollector methods, chosen by kind. It does this for each AnalyticsListener it is
 * invoked with.
 */
package app.core;

import androidx.media3.common.util.ListenerSet;
import androidx.media3.exoplayer.analytics.AnalyticsListener;
import androidx.media3.exoplayer.analytics.DefaultAnalyticsCollector;

public final class AnalyticsEventInvoker3 implements ListenerSet.Event {
    public final int kind;
    public final AnalyticsListener.EventTime eventTime;
    public final long positionMs;

    public AnalyticsEventInvoker3(AnalyticsListener.EventTime eventTime, long positionMs, int i) {
        this.kind = i;
        this.eventTime = eventTime;
        this.positionMs = positionMs;
    }

    @Override // androidx.media3.common.util.ListenerSet.Event
    public final void invoke(Object obj) {
        AnalyticsListener analyticsListener = (AnalyticsListener) obj;
        // Every listener receives the same stored values; kind only decides which method gets
        // them.
        switch (this.kind) {
            case 0:
                DefaultAnalyticsCollector.bw(this.eventTime, this.positionMs, analyticsListener);
                return;
            case 1:
                DefaultAnalyticsCollector.ax(this.eventTime, this.positionMs, analyticsListener);
                return;
            case 2:
                DefaultAnalyticsCollector.aj(this.eventTime, this.positionMs, analyticsListener);
                return;
            // Handles kind 3 and any value outside 0 to 2.
            default:
                DefaultAnalyticsCollector.ai(this.eventTime, this.positionMs, analyticsListener);
                return;
        }
    }
}
