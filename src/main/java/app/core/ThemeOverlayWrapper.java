package app.core;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.view.ContextThemeWrapper;

import com.google.android.material.R;

public abstract class ThemeOverlayWrapper {
    /**
     * Order matters: index 0 is android:theme and index 1 is the app theme. The android attribute
     * wins when both are set.
     */
    public static final int[] THEME_ATTRS = {android.R.attr.theme, R.attr.theme};
    public static final int[] OVERLAY_ATTRS = {R.attr.materialThemeOverlay};

    // Returns a context wrapped with the themeOverlay style if one is set, or the original context.
    // The context is not wrapped again if it is already wrapped with the same overlay.
    public static Context wrapWithThemeOverlay(
            Context originalContext, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray overlayArray;
        // Get style resource id defined in themeOverlay attribute
        overlayArray =
                originalContext.obtainStyledAttributes(
                        attrs, OVERLAY_ATTRS, defStyleAttr, defStyleRes);
        // 0 means no overlay is set, and the original context is returned.
        int themeOverlayId = overlayArray.getResourceId(0, /* defValue= */ 0);
        overlayArray.recycle();

        boolean wrapped = false;
        if (originalContext instanceof ContextThemeWrapper) {
            ContextThemeWrapper themeWrapper = (ContextThemeWrapper) originalContext;
            // Make sure we don't wrap the context more than once.
            if (themeWrapper.getThemeResId() == themeOverlayId) {
                wrapped = true;
            }
        }

        if (themeOverlayId != 0 && !wrapped) {
            ContextThemeWrapper contextWithThemeOverlay = new ContextThemeWrapper(originalContext, themeOverlayId);
            // Check to see if a theme is set and apply it on top of the overlay.
            TypedArray ta = originalContext.obtainStyledAttributes(attrs, THEME_ATTRS);
            int theme = ta.getResourceId(0, /* defValue= */ 0);
            int materialTheme = ta.getResourceId(1, /* defValue= */ 0);
            ta.recycle();
            if (theme == 0) {
                theme = materialTheme;
            }

            if (theme != 0) {
                // force=true lets the view's own theme override the overlay's values.
                contextWithThemeOverlay.getTheme().applyStyle(theme, true);
            }
            return contextWithThemeOverlay;
        }

        return originalContext;
    }
}
