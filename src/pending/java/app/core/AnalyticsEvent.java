/*
 * Delivers one analytics callback to a listener. invoke casts the listener to AnalyticsListener
 * and passes it, together with the stored event time and window index, to a static method of
 * DefaultAnalyticsCollector that eventType selects. The values 0 to 4 select be, bk, ar, ad and bt
 * in turn, and any other value goes to cs.
 */
package app.core;

import androidx.media3.common.util.ListenerSet;
import androidx.media3.exoplayer.analytics.AnalyticsListener;
import androidx.media3.exoplayer.analytics.DefaultAnalyticsCollector;

public final class AnalyticsEvent implements ListenerSet.Event {
    public final AnalyticsListener.EventTime eventTime;
    public final int windowIndex;
    public final int eventType;

    public AnalyticsEvent(final AnalyticsListener.EventTime eventTime, final int windowIndex, final int eventType) {
        super();
        this.eventType = eventType;
        this.eventTime = eventTime;
        this.windowIndex = windowIndex;
    }

    @Override
    public final void invoke(final Object o) {
        // A listener that is not an AnalyticsListener makes the cast throw ClassCastException.
        switch (eventType) {
            case 0: {
                DefaultAnalyticsCollector.be(this.eventTime, this.windowIndex, (AnalyticsListener) o);
                break;
            }
            case 1: {
                DefaultAnalyticsCollector.bk(this.eventTime, this.windowIndex, (AnalyticsListener) o);
                break;
            }
            case 2: {
                DefaultAnalyticsCollector.ar(this.eventTime, this.windowIndex, (AnalyticsListener) o);
                break;
            }
            case 3: {
                DefaultAnalyticsCollector.ad(this.eventTime, this.windowIndex, (AnalyticsListener) o);
                break;
            }
            case 4: {
                DefaultAnalyticsCollector.bt(this.eventTime, this.windowIndex, (AnalyticsListener) o);
                break;
            }
            default: {
                DefaultAnalyticsCollector.cs(this.eventTime, this.windowIndex, (AnalyticsListener) o);
            }
        }
    }
}
