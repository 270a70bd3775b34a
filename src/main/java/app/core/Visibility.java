/*
 * Enumerates four visibility levels, with ordinals following declaration order.
 */
package app.core;

public enum Visibility {
    PUBLIC,
    PROTECTED,
    INTERNAL,
    PRIVATE
}
