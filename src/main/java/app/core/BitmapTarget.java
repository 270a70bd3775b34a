/*
 * Glide target that keeps the loaded bitmap at its original size. Once the bitmap is ready, it
 * posts message 1, carrying itself, to handler at the absolute uptime held in time. onLoadCleared
 * drops the bitmap so it is no longer referenced after Glide clears the load.
 */
package app.core;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;

public final class BitmapTarget extends CustomTarget {
    public Bitmap bitmap;
    public final Handler handler;
    public final long time;
    public final int what;

    public BitmapTarget(Handler handler, int frameId, long targetSetNs) {
        super(Integer.MIN_VALUE, Integer.MIN_VALUE);
        this.handler = handler;
        this.what = frameId;
        this.time = targetSetNs;
    }

    @Override
    public final void onLoadCleared(Drawable errorDrawable) {
        this.bitmap = null;
    }

    @Override
    public final void onResourceReady(Object resource, Transition transition) {
        this.bitmap = (Bitmap) resource;
        Handler handler = this.handler;
        handler.sendMessageAtTime(handler.obtainMessage(1, this), this.time);
    }
}
