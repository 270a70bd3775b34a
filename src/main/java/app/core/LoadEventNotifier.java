/*
 * Carries the details of one failed or canceled media load and delivers them through either of two
 * callback interfaces. As a Consumer it reads the dispatcher field as a
 * MediaSourceEventListener.EventDispatcher. As a ListenerSet event it reads the same field as an
 * AnalyticsListener.EventTime. The method that gets called therefore decides which type the
 * dispatcher must hold, and a mismatch fails with ClassCastException.
 */
package app.core;

import androidx.media3.common.util.Consumer;
import androidx.media3.common.util.ListenerSet;
import androidx.media3.exoplayer.analytics.AnalyticsListener;
import androidx.media3.exoplayer.source.LoadEventInfo;
import androidx.media3.exoplayer.source.MediaLoadData;
import androidx.media3.exoplayer.source.MediaSourceEventListener;

import java.io.IOException;

public final class LoadEventNotifier implements ListenerSet.Event, Consumer {
    public final Object dispatcher;
    public final LoadEventInfo loadInfo;
    public final MediaLoadData mediaLoadData;
    public final IOException exception;
    public final boolean canceled;

    public LoadEventNotifier(Object obj, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData, IOException iOException, boolean z) {
        this.dispatcher = obj;
        this.loadInfo = loadEventInfo;
        this.mediaLoadData = mediaLoadData;
        this.exception = iOException;
        this.canceled = z;
    }

    @Override // androidx.media3.common.util.Consumer
    public void accept(Object obj) {
        boolean canceled = this.canceled;
        MediaSourceEventListener listener = (MediaSourceEventListener) obj;
        MediaSourceEventListener.EventDispatcher events = (MediaSourceEventListener.EventDispatcher) this.dispatcher;
        // The window index and media period id come from the dispatcher, so the listener learns
        // which window and period failed.
        listener.onLoadError(events.windowIndex, events.mediaPeriodId, this.loadInfo, this.mediaLoadData, this.exception, canceled);
    }

    @Override // androidx.media3.common.util.ListenerSet.Event
    public void invoke(Object obj) {
        boolean canceled = this.canceled;
        AnalyticsListener listener = (AnalyticsListener) obj;
        listener.onLoadError((AnalyticsListener.EventTime) this.dispatcher, this.loadInfo, this.mediaLoadData, this.exception, canceled);
    }
}
