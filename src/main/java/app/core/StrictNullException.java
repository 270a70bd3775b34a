/*
 * Signals null failures as its own NullPointerException subtype, with or without a message.
 */
package app.core;

public final class StrictNullException extends NullPointerException {
    public StrictNullException() {}
    
    public StrictNullException(String s) {
        super(s);
    }
}
