/*
 * Wraps a Throwable as a serializable failure result, as InputSanitizer does when Uri.parse
 * throws, so callers tell it apart from a real value by type.
 */
package app.core;

import java.io.Serializable;

public final class Failure2 implements Serializable {
    public final Throwable cause;

    public Failure2(Throwable th) {
        this.cause = th;
    }

    public final boolean equals(Object obj) {
        if (!(obj instanceof Failure2)) {
            return false;
        }
        Throwable th = ((Failure2) obj).cause;
        return ObjectUtils.equal(this.cause, th);
    }

    public final int hashCode() {
        // Needs a non-null cause.
        return this.cause.hashCode();
    }

    public final String toString() {
        return "Failure(" + this.cause + ")";
    }
}
