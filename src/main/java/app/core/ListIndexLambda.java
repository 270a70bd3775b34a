/*
 * Wraps a deferred check chosen by kind. Kinds 0 and 1 look up value in a list; any other kind
 * compares value with a ModernVodFragment's loaded position.
 */
package app.core;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import java.util.List;

public final class ListIndexLambda extends Lambda implements Function0 {
    public final int kind;
    public final Object target;
    public final int value;

    public ListIndexLambda(Object obj, int i, int i2) {
        super(0);
        this.kind = i2;
        this.target = obj;
        this.value = i;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                // value is boxed, so indexOf searches for an equal element and returns its
                // position, or -1 when it is absent.
                return Integer.valueOf(((List) this.target).indexOf(Integer.valueOf(this.value)));
            case 1:
                return Integer.valueOf(((List) this.target).indexOf(Integer.valueOf(this.value)));
            default:
                boolean z = false;
                ModernVodFragment modernVodFragment = (ModernVodFragment) this.target;
                // A fragment without a view always yields false.
                if (modernVodFragment.getView() != null && this.value == modernVodFragment.loadedPosition) {
                    z = true;
                }
                return Boolean.valueOf(z);
        }
    }
}
