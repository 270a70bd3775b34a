/*
 * Delivers one media-load event to the MediaSourceEventListener passed to accept. It uses the
 * dispatcher, load info and media data captured at construction, and the event type picks which of
 * the dispatcher's three static helpers is called.
 */
package app.core;

import androidx.media3.common.util.Consumer;
import androidx.media3.exoplayer.source.LoadEventInfo;
import androidx.media3.exoplayer.source.MediaLoadData;
import androidx.media3.exoplayer.source.MediaSourceEventListener;

public final class LoadEventConsumer implements Consumer {
    /**
     * 0 and 1 select the first two helpers, and any other value selects the third.
     */
    public final int eventType;
    public final MediaSourceEventListener.EventDispatcher dispatcher;
    public final LoadEventInfo info;
    public final MediaLoadData data;

    public LoadEventConsumer(MediaSourceEventListener.EventDispatcher eventDispatcher, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData, int i) {
        this.eventType = i;
        this.dispatcher = eventDispatcher;
        this.info = loadEventInfo;
        this.data = mediaLoadData;
    }

    @Override // androidx.media3.common.util.Consumer
    public final void accept(Object obj) {
        int i = this.eventType;
        LoadEventInfo loadEventInfo = this.info;
        MediaLoadData mediaLoadData = this.data;
        switch (i) {
            case 0:
                // accept's argument must be a MediaSourceEventListener, or the cast throws
                // ClassCastException.
                MediaSourceEventListener.EventDispatcher.ae(this.dispatcher, loadEventInfo, mediaLoadData, (MediaSourceEventListener) obj);
                return;
            case 1:
                MediaSourceEventListener.EventDispatcher.af(this.dispatcher, loadEventInfo, mediaLoadData, (MediaSourceEventListener) obj);
                return;
            default:
                MediaSourceEventListener.EventDispatcher.ag(this.dispatcher, loadEventInfo, mediaLoadData, (MediaSourceEventListener) obj);
                return;
        }
    }
}
