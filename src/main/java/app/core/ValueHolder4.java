/*
 * Mutable single-value box; toString prints the value, or "null" while unset, and the int
 * constructor ignores its argument.
 */
package app.core;

import java.io.Serializable;

public final class ValueHolder4 implements Serializable {
    public Object value;

    public ValueHolder4() {
    }

    public final String toString() {
        return String.valueOf(this.value);
    }

    public ValueHolder4(int i) {
    }
}
