/*
 * MessageException that only passes its message string to the superclass constructor.
 */
package app.core;

public final class ValueException extends MessageException {
    public ValueException(String str) {
        super(str);
    }
}
