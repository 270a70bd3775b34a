/*
 * Orders two objects by a list of selectors taken in turn. Each selector's values for both objects
 * are compared with AppUtils2.nullSafeCompare, and the first nonzero result decides.
 */
package app.core;

import java.util.Comparator;

public final class SelectorComparator implements Comparator {
    public final ValueFunction[] selectors;

    public SelectorComparator(ValueFunction[] valueFunctionArr) {
        this.selectors = valueFunctionArr;
    }

    @Override // java.util.Comparator
    public final int compare(Object obj, Object obj2) {
        int i = 0;
        for (ValueFunction valueFunction : this.selectors) {
            i = AppUtils2.nullSafeCompare((Comparable) valueFunction.invoke(obj), (Comparable) valueFunction.invoke(obj2));
            if (i != 0) {
                return i;
            }
        }
        // With an empty selector array, or a tie on every selector, the result is 0.
        return i;
    }
}
