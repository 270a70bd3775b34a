package app.core;

import androidx.media3.common.util.ListenerSet;
import androidx.media3.exoplayer.analytics.AnalyticsListener;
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
        // Kind 0 reports a downstream format change and any other kind discarded upstream data,
        // both with the same event time and load data.
        switch (kind) {
            case 0: ((AnalyticsListener) listener).onDownstreamFormatChanged(eventTime, loadData);
                return;
            default: ((AnalyticsListener) listener).onUpstreamDiscarded(eventTime, loadData);
        }
    }
}
