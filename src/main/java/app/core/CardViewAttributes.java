/*
 * Holds integer identifiers for card view attributes, one static field per name, covering corner
 * radius, elevation, compat padding, background color, corner overlap, content padding on each
 * side and style. Every reader shares the one value per name.
 */
package app.core;

abstract public class CardViewAttributes {

    public static int cardCornerRadius = 2130968750;
    public static int cardElevation = 2130968751;
    public static int cardMaxElevation = 2130968754;
    public static int cardUseCompatPadding = 2130968757;
    public static int cardBackgroundColor = 2130968749;
    public static int cardPreventCornerOverlap = 2130968755;
    public static int contentPadding = 2130968904;
    public static int contentPaddingLeft = 2130968907;
    public static int contentPaddingTop = 2130968910;
    public static int contentPaddingRight = 2130968908;
    public static int contentPaddingBottom = 2130968905;
    public static int cardViewStyle = 2130968758;

}
