/*
 * A deferred analytics callback for a format and decoder reuse evaluation at a given event time.
 * ListenerSet runs invoke once per registered AnalyticsListener, which passes the stored values
 * and that listener to a static DefaultAnalyticsCollector helper.
 */
package app.core;

import androidx.media3.common.Format;
import androidx.media3.common.util.ListenerSet;
import androidx.media3.exoplayer.DecoderReuseEvaluation;
import androidx.media3.exoplayer.analytics.AnalyticsListener;
import androidx.media3.exoplayer.analytics.DefaultAnalyticsCollector;

public final class AnalyticsEvent4 implements ListenerSet.Event {
    public final int eventType;
    public final AnalyticsListener.EventTime eventTime;
    public final Format format;
    public final DecoderReuseEvaluation evaluation;

    public AnalyticsEvent4(AnalyticsListener.EventTime eventTime, Format format, DecoderReuseEvaluation decoderReuseEvaluation, int i) {
        // The int argument comes last in the constructor but selects the helper in invoke.
        this.eventType = i;
        this.eventTime = eventTime;
        this.format = format;
        this.evaluation = decoderReuseEvaluation;
    }

    @Override
    public final void invoke(Object obj) {
        // Only 0 takes the first branch; every other value, negative ones included, goes to the
        // default branch.
        switch (this.eventType) {
            case 0: {
                AnalyticsListener analyticsListener = (AnalyticsListener) obj;
                DefaultAnalyticsCollector.bv(this.eventTime, this.format, this.evaluation, analyticsListener);
                return;
            }
            default: {
                AnalyticsListener analyticsListener2 = (AnalyticsListener) obj;
                DefaultAnalyticsCollector.aw(this.eventTime, this.format, this.evaluation, analyticsListener2);
                return;
            }
        }
    }
}
