/*
 * Final subclass of UiUtils that adds no members of its own.
 */
package app.core;

public final class CustomTypeface extends UiUtils {
}
