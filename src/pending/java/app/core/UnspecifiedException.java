package app.core;

/** The cause recorded for a VLC failure that came without an exception. */
public final class UnspecifiedException extends RuntimeException {
    public UnspecifiedException() {
        super("unspecified");
    }
}
