package app.core;

import android.os.Handler;

import com.bumptech.glide.RequestManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Frame loader of an animated image: each frame arrives as a BitmapTarget through the main-thread
 * handler (MessageHandler kind 0, what 1). The newest frame becomes the current one, the listeners
 * are told, and the frame it replaces goes back to the request manager (what 2), so only one frame
 * is held at a time.
 */
public final class MessageSink {
    public final RequestManager owner;
    public final Handler handler;
    public final List<Runnable> frameListeners = new ArrayList<>();
    public BitmapTarget current;

    public MessageSink(RequestManager owner, Handler handler) {
        this.owner = owner;
        this.handler = handler;
    }

    public final void deliver(BitmapTarget frame) {
        BitmapTarget previous = this.current;
        this.current = frame;
        for (int i = this.frameListeners.size() - 1; i >= 0; i--) {
            this.frameListeners.get(i).run();
        }
        if (previous != null) {
            this.handler.obtainMessage(2, previous).sendToTarget();
        }
    }
}
