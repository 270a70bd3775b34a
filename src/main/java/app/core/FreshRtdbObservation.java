/*
 * An immutable record of a sequence number, a payload and a freshness flag, whose toString prints
 * a fixed placeholder so that neither the payload nor the sequence appears in logs or debug
 * output.
 */
package app.core;

public final class FreshRtdbObservation {
    public final int sequence;
    public final Object payload;
    public final boolean fresh;

    public FreshRtdbObservation(int n, Object object, boolean bl) {
        this.sequence = n;
        this.payload = object;
        this.fresh = bl;
    }

    @Override
    public final String toString() {
        return "FreshRtdbObservation(<redacted>)";
    }
}
