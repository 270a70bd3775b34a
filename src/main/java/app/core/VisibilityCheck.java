/*
 * Reports whether a ModernVodFragment is still in the state this check was created for. That state
 * requires the anchor view to be active, the same RecyclerView instance to be active and the same
 * category to be selected. The grid must also be focused, with no details showing and the error
 * view shown.
 */
package app.core;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class VisibilityCheck extends Lambda implements Function0 {
    public final View anchorView;
    public final boolean expanded;
    public final String key;
    public final RecyclerView list;
    public final ModernVodFragment owner;

    public VisibilityCheck(ModernVodFragment modernVodFragment, View view, RecyclerView recyclerView, String str, boolean z) {
        super(0);
        this.owner = modernVodFragment;
        this.anchorView = view;
        this.list = recyclerView;
        this.key = str;
        this.expanded = z;
    }

    @Override
    public final Object invoke() {
        boolean z;
        ModernVodFragment modernVodFragment = this.owner;
        if (modernVodFragment.isViewActive(this.anchorView) && modernVodFragment.activeRecycler == this.list && ObjectUtils.equal(modernVodFragment.selectedCategory, this.key)) {
            boolean z2 = modernVodFragment.gridFocused;
            // Because gridFocused must be true and must also equal expanded, the check can only
            // pass when expanded was true.
            if (z2 && z2 == this.expanded && !modernVodFragment.detailsVisible) {
                View view = modernVodFragment.errorView;
                // A null or hidden error view makes the result false.
                if (view != null && view.isShown()) {
                    z = true;
                    return Boolean.valueOf(z);
                }
            }
        }
        z = false;
        return Boolean.valueOf(z);
    }
}
