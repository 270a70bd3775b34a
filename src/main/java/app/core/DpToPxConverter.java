/*
 * One-argument function that turns a dp count into whole pixels using the context's display
 * density; each kind computes the same value.
 */
package app.core;

import kotlin.jvm.internal.Lambda;

import android.content.Context;

public final class DpToPxConverter extends Lambda implements ValueFunction {
    public final int kind;
    public final Context context;

    public DpToPxConverter(Context context, int i) {
        super(1);
        this.kind = i;
        this.context = context;
    }

    @Override
    public final Object invoke(Object obj) {
        int i = this.kind;
        Context context = this.context;
        switch (i) {
            case 0:
                // Adding 0.5 before the int cast rounds to nearest for non-negative results:
                // density 2.75 and 10 dp give 27.5 + 0.5 = 28.0, so 28.
                return Integer.valueOf((int) ((context.getResources().getDisplayMetrics().density * ((Number) obj).intValue()) + 0.5f));
            case 1:
                return Integer.valueOf((int) ((((Number) obj).intValue() * context.getResources().getDisplayMetrics().density) + 0.5f));
            default:
                return Integer.valueOf((int) ((context.getResources().getDisplayMetrics().density * ((Number) obj).intValue()) + 0.5f));
        }
    }
}
