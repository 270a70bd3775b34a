/*
 * Holds one fixed integer per named attribute as a public static int, read by other code through
 * the class name. The fields are not final, so each number is only the initial assignment. The
 * class is abstract and declares nothing beyond these fields.
 */
package app.core;

public abstract class AttrIds {
    public static int alpha = 2130968623;
    public static int font = 2130969116;
    public static int fontProviderAuthority = 2130969118;
    public static int fontProviderCerts = 2130969119;
    public static int fontProviderFetchStrategy = 2130969120;
    public static int fontProviderFetchTimeout = 2130969121;
    public static int fontProviderPackage = 2130969122;
    public static int fontProviderQuery = 2130969123;
    public static int fontProviderSystemFontFamily = 2130969124;
    public static int fontStyle = 2130969125;
    public static int fontVariationSettings = 2130969126;
    public static int fontWeight = 2130969127;
    public static int lStar = 2130969286;
    public static int nestedScrollViewStyle = 2130969512;
    public static int queryPatterns = 2130969631;
    public static int shortcutMatchRequired = 2130969706;
    public static int ttcIndex = 2130969967;
}
