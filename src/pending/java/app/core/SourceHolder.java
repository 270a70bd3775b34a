package app.core;

/**
 * Holds a fixed Source together with a listener that can be set or replaced later.
 */
public final class SourceHolder {
    public AnimationTintCallback listener;
    public final Source source;

    public SourceHolder(Source source) {
        this.source = source;
    }
}
