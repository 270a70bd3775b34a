/*
 * Holds a single non-final static int identifier, which other code can read or reassign.
 */
package app.core;

public abstract class MenuLabelIds {
    public static int glossy_menu_labels = 2130903045;
}
