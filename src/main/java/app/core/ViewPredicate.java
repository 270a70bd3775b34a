/*
 * Deferred boolean check for a ModernSeriesFragment. Both modes require that the given view and
 * name are current and that canPlay is false. kind 0 also requires an active search and any other
 * kind requires that no search is active, so for the same state at most one mode returns true.
 */
package app.core;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import android.view.View;

public final class ViewPredicate extends Lambda implements Function0 {
    public final ModernSeriesFragment owner;
    public final View view;
    public final String name;
    public final int kind;

    public ViewPredicate(ModernSeriesFragment modernSeriesFragment, View view, String str, int i) {
        super(0);
        this.kind = i;
        this.owner = modernSeriesFragment;
        this.view = view;
        this.name = str;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return Boolean.valueOf(this.owner.isCurrentView(this.view, this.name) && this.owner.searchActive && !this.owner.canPlay);
            default:
                return Boolean.valueOf(this.owner.isCurrentView(this.view, this.name) && !this.owner.canPlay && !this.owner.searchActive);
        }
    }
}
