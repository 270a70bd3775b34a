/*
 * Unchecked exception that carries an integer status code and no message.
 */
package app.core;

public final class StatusException extends RuntimeException {
    public final int code;

    public StatusException(int i) {
        this.code = i;
    }
}
