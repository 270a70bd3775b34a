/*
 * ListenerSet event that carries an event time and MediaLoadData. When invoked for a listener, it
 * forwards them to one of two static DefaultAnalyticsCollector methods chosen by kind.
 */
package app.core;

import androidx.media3.common.util.ListenerSet;
import androidx.media3.exoplayer.analytics.AnalyticsListener;
import androidx.media3.exoplayer.analytics.DefaultAnalyticsCollector;
import androidx.media3.exoplayer.source.MediaLoadData;

public final class MediaLoadEvent implements ListenerSet.Event {
    public final int kind;
    public final MediaLoadData loadData;
    public final AnalyticsListener.EventTime eventTime;

    public MediaLoadEvent(AnalyticsListener.EventTime eventTime, MediaLoadData mediaLoadData, int kind) {
        this.kind = kind;
        this.eventTime = eventTime;
        this.loadData = mediaLoadData;
    }

    @Override
    public final void invoke(Object listener) {
        // Kind 0 calls bi and every other kind calls cr. The listener is cast to
        // AnalyticsListener, so a listener of another type throws ClassCastException.
        switch (kind) {
            case 0: DefaultAnalyticsCollector.bi(eventTime, loadData, (AnalyticsListener) listener);
                return;
            default: DefaultAnalyticsCollector.cr(eventTime, loadData, (AnalyticsListener) listener);
        }
    }
}
