/*
 * Carries one analytics event's time, an int argument and a long argument until ListenerSet
 * delivers it; invoke casts each listener to AnalyticsListener and forwards to one of two static
 * DefaultAnalyticsCollector methods.
 */
package app.core;

import androidx.media3.common.util.ListenerSet;
import androidx.media3.exoplayer.analytics.AnalyticsListener;
import androidx.media3.exoplayer.analytics.DefaultAnalyticsCollector;

/** Dispatches an analytics event with an int and a long argument to a listener. */
public final class AnalyticsEventInvoker implements ListenerSet.Event {
    public final int kind;
    public final AnalyticsListener.EventTime eventTime;
    public final int param;
    public final long longParam;

    public AnalyticsEventInvoker(
            AnalyticsListener.EventTime eventTime, int param, long longParam) {
        kind = 0;
        this.eventTime = eventTime;
        this.param = param;
        this.longParam = longParam;
    }

    /**
     * Only the order of the long and int parameters tells this constructor from the first, and it
     * selects kind 1.
     */
    public AnalyticsEventInvoker(
            AnalyticsListener.EventTime eventTime, long longParam, int param) {
        kind = 1;
        this.eventTime = eventTime;
        this.longParam = longParam;
        this.param = param;
    }

    @Override
    public void invoke(Object listener) {
        switch (kind) {
            case 0: {
                long value = longParam;
                AnalyticsListener analyticsListener = (AnalyticsListener) listener;
                DefaultAnalyticsCollector.ae(eventTime, param, value, analyticsListener);
                return;
            }
            // Kind 1 passes the int before the long, as its constructor takes them; a listener
            // that is not an AnalyticsListener throws ClassCastException.
            default: {
                int value = param;
                AnalyticsListener analyticsListener = (AnalyticsListener) listener;
                DefaultAnalyticsCollector.cb(eventTime, value, longParam, analyticsListener);
                return;
            }
        }
    }
}
