/*
 * Carries an event time, an exception and an event id. When a ListenerSet delivers it to a
 * listener, it forwards all three to one of four static DefaultAnalyticsCollector methods, chosen
 * by the id.
 */
package app.core;

import androidx.media3.common.util.ListenerSet;
import androidx.media3.exoplayer.analytics.AnalyticsListener;
import androidx.media3.exoplayer.analytics.DefaultAnalyticsCollector;

public final class AnalyticsEvent3 implements ListenerSet.Event {
    public final AnalyticsListener.EventTime eventTime;
    public final Exception exception;
    public final int eventId;

    public AnalyticsEvent3(AnalyticsListener.EventTime eventTime, Exception exception, int id) {
        this.eventId = id;
        this.eventTime = eventTime;
        this.exception = exception;
    }

    @Override
    public final void invoke(Object o) {
        // Ids 0, 1 and 2 each select a fixed method, and any other id, negatives included, takes
        // the default branch. The argument must be an AnalyticsListener or the cast throws.
        switch (this.eventId) {
            case 0:
                DefaultAnalyticsCollector.ak(this.eventTime, this.exception, (AnalyticsListener) o);
                break;
            case 1:
                DefaultAnalyticsCollector.ce(this.eventTime, this.exception, (AnalyticsListener) o);
                break;
            case 2:
                DefaultAnalyticsCollector.bz(this.eventTime, this.exception, (AnalyticsListener) o);
                break;
            default:
                DefaultAnalyticsCollector.cm(this.eventTime, this.exception, (AnalyticsListener) o);
        }
    }
}
