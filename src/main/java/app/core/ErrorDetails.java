package app.core;

/** Where the reporter reads an error's detail (DetailedError.detail); it keeps no state. */
public final class ErrorDetails {
    public static final ErrorDetails INSTANCE = new ErrorDetails();

    private ErrorDetails() {}
}
