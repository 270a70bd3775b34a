/*
 * Immutable holder for one boolean; the two-argument constructor ignores its int argument.
 */
package app.core;

public final class EnabledFlag {
    public final boolean enabled;

    public EnabledFlag(boolean z, int i) {
        this.enabled = z;
    }

    public EnabledFlag(boolean z) {
        this.enabled = z;
    }
}
