/*
 * Produces a new empty ArrayList on each get, presized to expectedValuesPerKey, which the
 * constructor checks is non-negative.
 */
package app.core;

import java.io.Serializable;
import java.util.ArrayList;

public final class ArrayListSupplier implements Supplier, Serializable {
    public final int expectedValuesPerKey;

    public ArrayListSupplier(int expectedValuesPerKey) {
        ArgumentChecks.checkNonNegative(expectedValuesPerKey, "expectedValuesPerKey");
        this.expectedValuesPerKey = expectedValuesPerKey;
    }

    @Override // app.core.Supplier
    public final Object get() {
        // A fresh list on every call, so no two keys share one.
        return new ArrayList(this.expectedValuesPerKey);
    }
}
