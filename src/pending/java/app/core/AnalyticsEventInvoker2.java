/*
 * A ListenerSet.Event that hands its stored eventTime and PlaybackException, plus the listener
 * passed to invoke, to a static DefaultAnalyticsCollector method: mode 0 calls br, and every other
 * mode calls ag.
 */
package app.core;

import androidx.media3.common.PlaybackException;
import androidx.media3.common.util.ListenerSet;
import androidx.media3.exoplayer.analytics.AnalyticsListener;
import androidx.media3.exoplayer.analytics.DefaultAnalyticsCollector;

public final class AnalyticsEventInvoker2 implements ListenerSet.Event {
    public final int mode;

    public final PlaybackException error;
    public final AnalyticsListener.EventTime eventTime;

    public AnalyticsEventInvoker2(AnalyticsListener.EventTime eventTime, PlaybackException playbackException, int i) {
        this.mode = i;
        this.eventTime = eventTime;
        this.error = playbackException;
    }

    @Override // androidx.media3.common.util.ListenerSet.Event
    public final void invoke(Object obj) {
        switch (this.mode) {
            case 0:
                // The listener argument must be an AnalyticsListener; any other object fails the
                // cast with ClassCastException.
                DefaultAnalyticsCollector.br(this.eventTime, this.error, (AnalyticsListener) obj);
                return;
            default:
                DefaultAnalyticsCollector.ag(this.eventTime, this.error, (AnalyticsListener) obj);
                return;
        }
    }
}
