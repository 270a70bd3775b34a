/*
 * Runnable that hands a stored int and long to one of two static EventDispatcher methods; which
 * one runs is fixed by the constructor chosen.
 */
package app.core;

import androidx.media3.exoplayer.video.VideoRendererEventListener;

public final class DispatchTask3 implements Runnable {
    public final int kind;
    public final VideoRendererEventListener.EventDispatcher dispatcher;
    public final int count;
    public final long elapsedMs;

    /**
     * The (int, long) overload sets kind 0 and the (long, int) overload sets kind 1, so argument
     * order alone picks the target method.
     */
    public DispatchTask3(VideoRendererEventListener.EventDispatcher eventDispatcher, int i, long j) {
        this.kind = 0;
        this.dispatcher = eventDispatcher;
        this.count = i;
        this.elapsedMs = j;
    }

    public DispatchTask3(VideoRendererEventListener.EventDispatcher eventDispatcher, long j, int i) {
        this.kind = 1;
        this.dispatcher = eventDispatcher;
        this.elapsedMs = j;
        this.count = i;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                // Both branches pass the dispatcher, then count, then elapsedMs, whichever
                // constructor was used.
                VideoRendererEventListener.EventDispatcher.ac(this.dispatcher, this.count, this.elapsedMs);
                return;
            default:
                VideoRendererEventListener.EventDispatcher.ag(this.dispatcher, this.count, this.elapsedMs);
                return;
        }
    }
}
