package app.core;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;
import androidx.palette.graphics.Palette;

import kotlin.jvm.functions.Function0;

/**
 * Colours a details screen's ambilight glow and title from the poster's palette: the vibrant
 * swatch, else the dominant one. A result that is no longer current (isCurrent false), or a
 * failed palette (null), changes nothing.
 */
public final class PaletteGlow {

    private PaletteGlow() {
    }

    public static void apply(Palette palette, Function0 isCurrent, Function0 titleView, Function0 glowView) {
        if (palette == null || !Boolean.TRUE.equals(isCurrent.invoke())) {
            return;
        }
        Palette.Swatch swatch = palette.getVibrantSwatch();
        if (swatch == null) {
            swatch = palette.getDominantSwatch();
        }
        if (swatch == null) {
            return;
        }
        int color = swatch.getRgb();
        View glow = (View) glowView.invoke();
        if (glow != null) {
            // The glow fades from the poster colour at 60% opacity to nothing.
            glow.setBackground(new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                    new int[]{ColorUtils.setAlphaComponent(color, 0x99), Color.TRANSPARENT}));
        }
        TextView title = (TextView) titleView.invoke();
        if (title != null) {
            title.setShadowLayer(12f, 0f, 0f, color);
        }
    }
}
