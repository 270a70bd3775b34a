/*
 * Holds six mutable static int values, one per theme attribute name; none is final, so any code
 * can overwrite them at runtime.
 */
package app.core;

public abstract class ThemeAttributes {
    public static int overlayBackground = 0x7F0403C1;
    public static int themeColor = 0x7F04051B;
    public static int themeColorDark = 0x7F04051C;
    public static int themeColorLight = 0x7F04051D;
    public static int themeGlowColor = 0x7F04051E;
    public static int themeSecondaryColor = 0x7F04051F;
}
