/*
 * Mutable, serializable holder for one float, printed as that float's text.
 */
package app.core;

import java.io.Serializable;

public final class ScalarValue implements Serializable {
    public float value;

    @Override
    public final String toString() {
        return String.valueOf(this.value);
    }
}
