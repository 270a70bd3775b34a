package app.core;

import androidx.media3.common.util.Consumer;
import androidx.media3.exoplayer.source.LoadEventInfo;
import androidx.media3.exoplayer.source.MediaLoadData;
import androidx.media3.exoplayer.source.MediaSourceEventListener;

/**
 * Holds one load event and replays it to each listener passed to accept. eventType picks the
 * listener call: 0 is load started, 1 load completed, and any other value load canceled.
 */
public final class LoadEventConsumer implements Consumer {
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
                ((MediaSourceEventListener) obj).onLoadStarted(this.dispatcher.windowIndex, this.dispatcher.mediaPeriodId, loadEventInfo, mediaLoadData);
                return;
            case 1:
                ((MediaSourceEventListener) obj).onLoadCompleted(this.dispatcher.windowIndex, this.dispatcher.mediaPeriodId, loadEventInfo, mediaLoadData);
                return;
            default:
                ((MediaSourceEventListener) obj).onLoadCanceled(this.dispatcher.windowIndex, this.dispatcher.mediaPeriodId, loadEventInfo, mediaLoadData);
                return;
        }
    }
}
