/*
 * Declares an abstract subclass of UiUtils with no members of its own.
 */
package app.core;

abstract public class SmBase extends UiUtils {}
