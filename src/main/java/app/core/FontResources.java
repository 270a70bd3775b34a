/*
 * Holds the font resource id for michroma_regular as a mutable static int.
 */
package app.core;

public abstract class FontResources {
    public static int michroma_regular = 2131296256;
}
