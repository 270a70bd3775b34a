/*
 * Builds six shared palettes, each made of three-entry lightness, saturation and hue arrays. Each
 * palette starts from the constructor's defaults, and the static initializer then overwrites some
 * entries. The palettes pair up by saturation: default with muted, bright with soft, and dark with
 * deep. Default, bright and dark end with lightness 0.35, 1.0, 1.0, while muted, soft and deep end
 * with 0.0, 0.3, 0.4. Hue is never overwritten, so every palette keeps 0.24, 0.52, 0.24.
 */
package app.core;

public final class ColorPalette {
    public static final ColorPalette brightPalette;
    public static final ColorPalette darkPalette;
    public static final ColorPalette defaultPalette;
    public static final ColorPalette deepPalette;
    public static final ColorPalette mutedPalette;
    public static final ColorPalette softPalette;
    /**
     * The array references are final but their entries are not, so a write through any static
     * palette changes it for every reader.
     */
    public final float[] lightnessStops;
    public final float[] saturationStops;
    public final float[] hueStops;

    public ColorPalette() {
        float[] lightness = new float[3];
        this.lightnessStops = lightness;
        float[] saturation = new float[3];
        this.saturationStops = saturation;
        float[] hues = new float[3];
        this.hueStops = hues;
        lightness[0] = 0.0f;
        lightness[1] = 0.5f;
        lightness[2] = 1.0f;
        saturation[0] = 0.0f;
        saturation[1] = 0.5f;
        saturation[2] = 1.0f;
        hues[0] = 0.24f;
        hues[1] = 0.52f;
        hues[2] = 0.24f;
    }

    static {
        // Worked result for defaultPalette: saturation becomes 0.55, 0.74, 1.0 and lightness 0.35,
        // 1.0, 1.0, since entries left unwritten keep the constructor values.
        ColorPalette p0 = new ColorPalette();
        p0.saturationStops[0] = 0.55f;
        p0.saturationStops[1] = 0.74f;
        p0.lightnessStops[0] = 0.35f;
        p0.lightnessStops[1] = 1.0f;
        defaultPalette = p0;
        ColorPalette p1 = new ColorPalette();
        p1.saturationStops[0] = 0.3f;
        p1.saturationStops[1] = 0.5f;
        p1.saturationStops[2] = 0.7f;
        p1.lightnessStops[0] = 0.35f;
        p1.lightnessStops[1] = 1.0f;
        brightPalette = p1;
        ColorPalette p2 = new ColorPalette();
        p2.saturationStops[1] = 0.26f;
        p2.saturationStops[2] = 0.45f;
        p2.lightnessStops[0] = 0.35f;
        p2.lightnessStops[1] = 1.0f;
        darkPalette = p2;
        ColorPalette p3 = new ColorPalette();
        p3.saturationStops[0] = 0.55f;
        p3.saturationStops[1] = 0.74f;
        p3.lightnessStops[1] = 0.3f;
        p3.lightnessStops[2] = 0.4f;
        mutedPalette = p3;
        ColorPalette p4 = new ColorPalette();
        p4.saturationStops[0] = 0.3f;
        p4.saturationStops[1] = 0.5f;
        p4.saturationStops[2] = 0.7f;
        p4.lightnessStops[1] = 0.3f;
        p4.lightnessStops[2] = 0.4f;
        softPalette = p4;
        ColorPalette p5 = new ColorPalette();
        p5.saturationStops[1] = 0.26f;
        p5.saturationStops[2] = 0.45f;
        p5.lightnessStops[1] = 0.3f;
        p5.lightnessStops[2] = 0.4f;
        deepPalette = p5;
    }
}
