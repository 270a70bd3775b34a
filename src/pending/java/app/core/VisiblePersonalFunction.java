/*
 * A single-argument function that reports whether an index is visible, using a map and the
 * dashboard fragment captured at construction. kind picks the check: 0 and 1 use
 * MovieRefresher.isVisibleCategory, while 2 and every other value use
 * SeriesRefresher.isVisibleSeries. The argument must be a Number, and it is reduced to an int with
 * intValue.
 */
package app.core;

import java.util.LinkedHashMap;
import java.util.Map;

public final class VisiblePersonalFunction
extends AdaptedFunctionReference
implements ValueFunction {
    public final Map values;
    public final int kind;
    public final DashboardFragment fragment;

    public VisiblePersonalFunction(LinkedHashMap map, DashboardFragment dashboardFragment, int n) {
        super(1, AppHelper.class, "visiblePersonal", "invokeSuspend$lambda$18$visiblePersonal(Ljava/util/Map;Lcom/renmerix/mooda/tv/fragments/ModernDashboardFragment;I)Z");
        this.kind = n;
        // Every branch stores the same two fields, so kind affects only invoke.
        switch (n) {
            default: {
                this.values = map;
                this.fragment = dashboardFragment;
                return;
            }
            case 1: {
                this.values = map;
                this.fragment = dashboardFragment;
                return;
            }
            case 2: {
                this.values = map;
                this.fragment = dashboardFragment;
                return;
            }
            case 3: 
        }
        this.values = map;
        this.fragment = dashboardFragment;
    }

    @Override
    public final Object invoke(Object object) {
        switch (this.kind) {
            case 0: {
                int n = ((Number)object).intValue();
                // values is declared as a Map but cast to LinkedHashMap here, which holds because
                // the constructor only accepts a LinkedHashMap.
                return MovieRefresher.isVisibleCategory((LinkedHashMap)this.values, this.fragment, n);
            }
            case 1: {
                int n = ((Number)object).intValue();
                return MovieRefresher.isVisibleCategory((LinkedHashMap)this.values, this.fragment, n);
            }
            case 2: {
                int n = ((Number)object).intValue();
                return SeriesRefresher.isVisibleSeries((LinkedHashMap)this.values, this.fragment, n);
            }
            default: 
        }
        // Reached by kind 3 and by any kind outside 0 to 2.
        int n = ((Number)object).intValue();
        return SeriesRefresher.isVisibleSeries((LinkedHashMap)this.values, this.fragment, n);
    }
}
