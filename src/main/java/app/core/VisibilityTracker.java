/*
 * Two callbacks for the search fragment, chosen by kind. Kind 0 opens a film's details and, on
 * phone layouts, first sets hasPendingShow. The other kind acts as a back handler: it returns TRUE
 * only when a phone-layout show is pending, and FALSE otherwise so the caller keeps the event.
 */
package app.core;

import kotlin.jvm.internal.Lambda;
import kotlin.Unit;

import android.view.View;

public final class VisibilityTracker extends Lambda implements ValueFunction {

    public final int kind;
    public final ModernSearchFragment holder;

    public VisibilityTracker(ModernSearchFragment modernSearchFragment, int i) {
        super(1);
        this.kind = i;
        this.holder = modernSearchFragment;
    }

    @Override // app.core.ValueFunction
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                Film it = (Film) obj;
                ModernSearchFragment modernSearchFragment = this.holder;
                if (modernSearchFragment.isPhoneLayout()) {
                    modernSearchFragment.hasPendingShow = true;
                }
                modernSearchFragment.showDetails(it);
                return Unit.INSTANCE;
            default:
                Film it2 = (Film) obj;
                ModernSearchFragment modernSearchFragment2 = this.holder;
                // Neither branch clears hasPendingShow here.
                if (modernSearchFragment2.isPhoneLayout() && modernSearchFragment2.hasPendingShow) {
                    View view = modernSearchFragment2.searchContainer;
                    // A visibility other than 0 (VISIBLE) means the search container is hidden, so
                    // the search is reset instead of leaving to the VOD screen.
                    if (view.getVisibility() != 0) {
                        modernSearchFragment2.resetSearch();
                    } else {
                        modernSearchFragment2.exitToVod();
                    }
                    return Boolean.TRUE;
                }
                return Boolean.FALSE;
        }
    }
}
