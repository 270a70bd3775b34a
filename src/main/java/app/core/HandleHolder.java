package app.core;

/**
 * Holds one handle object; reset lets the holder drop per-use state.
 */
public interface HandleHolder {
    Object getHandle();

    void reset();
}
