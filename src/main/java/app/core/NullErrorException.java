package app.core;

/** Stands in for a null error so that a report still has a stack; kind 0 is the reporter's. */
public final class NullErrorException extends RuntimeException {
    public final int kind;

    public NullErrorException(int kind) {
        super("null error");
        this.kind = kind;
    }
}
