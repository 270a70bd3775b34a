/*
 * Relays the result of an asynchronous font load into a TextAppearance and then to a UI callback.
 * On success it styles the typeface, marks the font loaded and hands it to `onTypefaceReady`. On
 * failure it marks the font loaded and passes the error code to `onPageSelected`.
 */
package app.core;

import androidx.core.content.res.ResourcesCompat;
import android.graphics.Typeface;

public final class FontCallbackAdapter extends ResourcesCompat.FontCallback {
    public final TextAppearance fontState;
    public final UiUtils viewCallback;

    public FontCallbackAdapter(TextAppearance fontState, UiUtils viewCallback) {
        this.fontState = fontState;
        this.viewCallback = viewCallback;
    }

    @Override
    public final void onFontRetrievalFailed(int errorCode) {
        TextAppearance state = this.fontState;
        // The font is marked loaded even on failure, so loading counts as finished either way.
        state.fontLoaded = true;
        this.viewCallback.onPageSelected(errorCode);
    }

    @Override
    public final void onFontRetrieved(Typeface typeface) {
        TextAppearance state = this.fontState;
        // Applies the stored text style, such as bold, to the retrieved font family before it is
        // stored and passed on.
        state.typeface = Typeface.create(typeface, state.textStyle);
        state.fontLoaded = true;
        this.viewCallback.onTypefaceReady(state.typeface, false);
    }
}
