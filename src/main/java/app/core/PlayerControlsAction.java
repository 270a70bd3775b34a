/*
 * A zero-argument callback tied to one ModernSeriesFragment and an anchor view, whose kind picks
 * what running it does. Kinds 0, 2 and 3 check that the anchor is still the fragment's root view,
 * combined with canPlay; kind 1 yields the control views; any other kind reapplies the layout and
 * resizes the detail panel.
 */
package app.core;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

public final class PlayerControlsAction extends Lambda implements Function0 {
    // Selects which of the screen's callbacks this lambda runs.
    public final int kind;
    public final ModernSeriesFragment screen;
    public final View anchorView;

    public PlayerControlsAction(ModernSeriesFragment screen, View anchorView, int kind) {
        super(0);
        this.kind = kind;
        this.screen = screen;
        this.anchorView = anchorView;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return this.screen.getView() == this.anchorView && this.screen.canPlay;
            case 1:
                // While the fade animator runs, an empty list is returned; otherwise listOfNotNull
                // drops any button that is null.
                ValueAnimator valueAnimator = this.screen.fadeAnimator;
                return (valueAnimator == null || !valueAnimator.isRunning()) ? kotlin.collections.CollectionsKt.listOfNotNull(new View[]{this.anchorView, this.screen.playButton, this.screen.favoriteButton, this.screen.backButton, this.screen.detailsButton, this.screen.removeRecentButton}) : kotlin.collections.CollectionsKt.emptyList();
            case 2:
                return this.screen.getView() == this.anchorView && this.screen.canPlay;
            case 3:
                return this.screen.getView() == this.anchorView && !this.screen.canPlay;
            default:
                ValueAnimator valueAnimator2 = this.screen.fadeAnimator;
                if (valueAnimator2 != null) {
                    valueAnimator2.cancel();
                }
                this.screen.applyLayout();
                View view = this.screen.detailPanel;
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                // A null sheet height keeps the panel's current height rather than clearing it.
                Integer computeSheetWidth = IndexMath.computeSheetWidth(this.anchorView, this.screen.expanded);
                layoutParams.height = computeSheetWidth != null ? computeSheetWidth.intValue() : layoutParams.height;
                view.setLayoutParams(layoutParams);
                // Scrolling runs last, after the panel height is set.
                this.screen.scrollToSelectedItem();
                return Unit.INSTANCE;
        }
    }
}
