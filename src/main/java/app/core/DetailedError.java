package app.core;

/** An error that carries a diagnostic detail, which the reporter appends to its message. */
public class DetailedError extends RuntimeException {
    public final String detail;

    public DetailedError(String message, String detail) {
        super(message);
        this.detail = detail;
    }
}
