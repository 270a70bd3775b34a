/*
 * Sits in front of another font callback. When a typeface arrives, the owner first applies it to
 * the paint using the stored context, and only then is the delegate told.
 */
package app.core;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextPaint;

/**
 * Forwards both callbacks to delegate, but only onTypefaceReady also styles the paint.
 */
public final class TypefaceDelegate extends UiUtils {
    public final TextAppearance owner;
    public final Context context;
    public final TextPaint paint;
    public final UiUtils delegate;

    public TypefaceDelegate(TextAppearance textAppearance, Context context, TextPaint textPaint, UiUtils fontCallback) {
        this.owner = textAppearance;
        this.context = context;
        this.paint = textPaint;
        this.delegate = fontCallback;
    }

    @Override
    public final void onPageSelected(int reason) {
        this.delegate.onPageSelected(reason);
    }

    @Override
    public final void onTypefaceReady(Typeface typeface, boolean fontResolvedSynchronously) {
        // Styling runs before forwarding, so the delegate already sees the paint carrying the new
        // typeface.
        this.owner.applyToPaint(this.context, this.paint, typeface);
        this.delegate.onTypefaceReady(typeface, fontResolvedSynchronously);
    }
}
