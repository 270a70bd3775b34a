/*
 * Static one-call wrappers over platform text-layout, view-shadow and window APIs, each passing
 * its arguments straight to the matching framework method.
 */
package app.core;

import android.text.PrecomputedText;
import android.text.TextPaint;
import android.view.View;
import android.view.Window;

public abstract class ViewCompatHelper {

    public static final PrecomputedText.Params.Builder newParamsBuilder(TextPaint paint) {
        return new PrecomputedText.Params.Builder(paint);
    }

    /**
     * The colour comes first and the view second, the reverse of the framework call's receiver
     * order.
     */
    public static final void setSpotShadowColor(int color, View view) {
        view.setOutlineSpotShadowColor(color);
    }

    public static final void setAmbientShadowColor(int color, View view) {
        view.setOutlineAmbientShadowColor(color);
    }

    public static final void buildParams(PrecomputedText.Params.Builder builder) {
        // The built Params object is not returned.
        builder.build();
    }

    public static final void clearNavigationBarDivider(Window window) {
        // The divider is always set to this one fixed colour value.
        window.setNavigationBarDividerColor(-16777216);
    }
}
