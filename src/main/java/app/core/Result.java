/*
 * Wraps a raw outcome value that is either a success value or a Failure2. Equality, hash and
 * string form all delegate to that value.
 */
package app.core;

import java.io.Serializable;

/**
 * Holds either a successful value or a {@link Failure2}.
 */
public final class Result implements Serializable {

    /**
     * Takes the raw value rather than a Result. It returns the cause when the value is a Failure2
     * and null otherwise, so a successful null value also gives null.
     */
    public static final Throwable exceptionOrNull(Object $this$exceptionOrNull) {
        if ($this$exceptionOrNull instanceof Failure2) {
            return ((Failure2) $this$exceptionOrNull).cause;
        }
        return null;
    }

    public final Object value;

    public Result(Object value) {
        this.value = value;
    }

    @Override
    public final boolean equals(Object other) {
        return other instanceof Result && kotlin.jvm.internal.Intrinsics.areEqual(this.value, ((Result) other).value);
    }

    @Override
    public final int hashCode() {
        return this.value == null ? 0 : this.value.hashCode();
    }

    @Override
    public final String toString() {
        // A failure prints in its own form; any other value, including null, prints as
        // Success(value).
        return this.value instanceof Failure2 ? this.value.toString() : ("Success(" + this.value + ')');
    }
}
