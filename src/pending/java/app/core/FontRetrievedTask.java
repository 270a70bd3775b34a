package app.core;

import android.graphics.Typeface;

import androidx.core.content.res.ResourcesCompat;

/**
 * Hands a retrieved font to a font callback on the callback's handler, split out of PooledTask
 * (its kind 5): target holds the callback, payload is the typeface.
 */
public final class FontRetrievedTask implements Runnable {
    public final Object target;
    public final Object payload;

    public FontRetrievedTask(Object target, Object payload) {
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void run() {
        BoundedBuffer buffer = (BoundedBuffer) target;
        ResourcesCompat.FontCallback config = (ResourcesCompat.FontCallback) buffer.target;
        if (config != null) {
            config.onFontRetrieved((Typeface) payload);
        }
    }
}
