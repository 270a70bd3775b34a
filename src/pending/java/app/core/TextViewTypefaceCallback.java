/*
 * Font-load callback that applies a retrieved typeface to a TextView held through a weak
 * reference. On API 28 and later, when fontWeight is not -1, it first derives a typeface through
 * TypefaceStyler.applyWeight, passing whether the 2 bit of styleFlags is set. It then stores the
 * result in the shared TextViewState. Only if that state is still active and the view still exists
 * does it apply the typeface with the state's text style.
 */
package app.core;

import androidx.core.content.res.ResourcesCompat;
import android.graphics.Typeface;
import android.os.Build;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

public final class TextViewTypefaceCallback extends ResourcesCompat.FontCallback {

    public final TextViewState state;
    public final int fontWeight;
    public final int styleFlags;
    /**
     * Held weakly, so a pending font load does not keep the TextView alive; get() may return null.
     */
    public final WeakReference viewRef;

    public TextViewTypefaceCallback(TextViewState state, int fontWeight, int styleFlags, WeakReference viewRef) {
        this.state = state;
        this.fontWeight = fontWeight;
        this.styleFlags = styleFlags;
        this.viewRef = viewRef;
    }

    @Override
    public final void onFontRetrievalFailed(int i) {
    }

    @Override
    public final void onFontRetrieved(Typeface typeface) {
        Typeface finalTypeface = typeface;
        if (Build.VERSION.SDK_INT >= 28 && this.fontWeight != -1) {
            finalTypeface = TypefaceStyler.applyWeight(finalTypeface, this.fontWeight, (this.styleFlags & 2) != 0);
        }
        TextViewState textViewState = this.state;
        if (textViewState.active) {
            textViewState.typeface = finalTypeface;
            TextView textView = (TextView) this.viewRef.get();
            if (textView != null) {
                WeakHashMap viewStates = ViewStateRegistry.states;
                // An attached view receives the typeface through a FontApplyTask posted to its
                // message queue; a detached view is updated directly.
                if (ViewAttachCheck.isAttached(textView)) {
                    final Typeface finalTypeface2 = finalTypeface;
                    textView.post(new FontApplyTask(textView, finalTypeface2, textViewState.textStyle));
                    return;
                }
                textView.setTypeface(finalTypeface, textViewState.textStyle);
            }
        }
    }
}
