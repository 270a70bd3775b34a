package app.core;

import androidx.core.graphics.ColorUtils;

/**
 * One colour the quantizer (Histogram kind 0) found, with the number of pixels it stands for.
 */
public final class ColorCandidate {
    // The colour as RGB; the palette also keys its selected colours by it.
    public final int key;
    public final int population;
    private float[] hsl;

    public ColorCandidate(int rgb, int population) {
        this.key = rgb;
        this.population = population;
    }

    /** Hue in degrees, saturation and lightness in 0..1; worked out on first use. */
    public final float[] getHsl() {
        if (this.hsl == null) {
            this.hsl = new float[3];
            ColorUtils.colorToHSL(this.key, this.hsl);
        }
        return this.hsl;
    }
}
