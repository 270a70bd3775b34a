package app.core;

/**
 * An exception that carries only its message.
 */
public class MessageException extends Exception {
    public MessageException(String message) {
        super(message);
    }
}
