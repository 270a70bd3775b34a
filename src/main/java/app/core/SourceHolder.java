package app.core;

/**
 * Holds a fixed tint source together with a listener that can be set or replaced later.
 */
public final class SourceHolder {
    public AnimationTintCallback listener;
    public final TintSource source;

    public SourceHolder(TintSource source) {
        this.source = source;
    }
}
