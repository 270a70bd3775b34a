/*
 * Adapts an error callback for the dashboard as a one-argument function object: invoke takes an
 * Exception, reads the fragment's defaultMovieIds and cacheMap sizes and the elapsed-realtime
 * clock, then returns Unit. The kind given to the constructor picks the branch in invoke, but both
 * branches run the same steps.
 */
package app.core;

import kotlin.jvm.internal.AdaptedFunctionReference;

import kotlin.Unit;
import android.os.SystemClock;

public final class DashboardErrorHandler extends AdaptedFunctionReference implements ValueFunction {
    public final int kind;
    public final DashboardFragment fragment;

    public DashboardErrorHandler(DashboardFragment dashboardFragment, int i) {
        // Arity 1 plus the owner class, name and signature strings describe the referenced
        // function to Kotlin's function-reference support; the actual work happens in invoke.
        super(1, AppUtils2.class, "unavailable", "recoverPersonalMembership$unavailable(Lcom/renmerix/mooda/tv/fragments/ModernDashboardFragment;Ljava/lang/Exception;)V", 0);
        this.kind = i;
        // Both cases store the same fragment, so kind only matters later when invoke switches on
        // it.
        switch (i) {
            case 1:
                this.fragment = dashboardFragment;
                return;
            default:
                this.fragment = dashboardFragment;
                return;
        }
    }

    @Override // app.core.ValueFunction
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0: {
                Exception exc = (Exception) obj;
                DashboardFragment dashboardFragment = this.fragment;
                dashboardFragment.defaultMovieIds.size();
                dashboardFragment.cacheMap.size();
                SystemClock.elapsedRealtime();
                return Unit.INSTANCE;
            }
            default: {
                Exception exc = (Exception) obj;
                DashboardFragment dashboardFragment = this.fragment;
                dashboardFragment.defaultMovieIds.size();
                dashboardFragment.cacheMap.size();
                SystemClock.elapsedRealtime();
                return Unit.INSTANCE;
            }
        }
    }
}
