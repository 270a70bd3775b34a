/*
 * Declares an abstract class with no members, meant to be subclassed.
 */
package app.core;

public abstract class PreferencesBase {
}
