package app.core;

/**
 * One built-in team theme: its name (the key ThemeManager stores), file key, style, primary
 * colour, overlay drawable, label string and circle icon.
 */
public final class ThemePreset {
    public final String name;
    public final String key;
    public final int style;
    public final int color;
    public final int overlay;
    public final int label;
    public final int iconRes;

    public ThemePreset(String name, String key, int style, int color, int overlay, int label, int iconRes) {
        this.name = name;
        this.key = key;
        this.style = style;
        this.color = color;
        this.overlay = overlay;
        this.label = label;
        this.iconRes = iconRes;
    }
}
