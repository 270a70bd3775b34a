/*
 * Holds one FontLoader instance, created once when the class is initialized.
 */
package app.core;

public final class FontLoader {

    public static final FontLoader instance;

    static
    {
        instance = new FontLoader();
    }
}
