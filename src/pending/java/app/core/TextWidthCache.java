/*
 * Measures a string's width with an anti-aliased TextPaint (flag 1) and caches the result. Once
 * measured, the cached width comes back for any text until dirty is set true again. The owner is
 * held through a WeakReference, so this cache does not keep it alive.
 */
package app.core;

import android.graphics.Paint;
import android.text.TextPaint;

import java.lang.ref.WeakReference;

public final class TextWidthCache {
    public final TextPaint textPaint = new TextPaint(1);
    public TextAppearance callback;
    public final InvalidateTask invalidateRunnable;
    public boolean dirty;
    public WeakReference viewRef;
    public float cachedWidth;

    public TextWidthCache(TextOwner textOwner) {
        InvalidateTask invalidateTask = new InvalidateTask(this, 1);
        this.invalidateRunnable = invalidateTask;
        this.dirty = true;
        this.viewRef = new WeakReference(null);
        this.viewRef = new WeakReference(textOwner);
    }

    public final float measureTextWidth(String text) {
        float length;
        if (!this.dirty) {
            return this.cachedWidth;
        }
        Paint textPaint = this.textPaint;
        // Null text measures as 0.
        if (text == null) {
            length = 0.0f;
        } else {
            length = textPaint.measureText((CharSequence) text, 0, text.length());
        }
        this.cachedWidth = length;
        if (text != null) {
            Math.abs(textPaint.getFontMetrics().ascent);
        }
        this.dirty = false;
        return this.cachedWidth;
    }
}
