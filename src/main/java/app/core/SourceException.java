/*
 * Abstract checked exception, so any subclass must be declared or caught wherever it is thrown.
 */
package app.core;

public abstract class SourceException extends Exception {
}
