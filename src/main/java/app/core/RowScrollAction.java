package app.core;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

/**
 * The film screen's checks and relayout, selected by kind; each holds only while the fragment
 * still shows anchorView. 0 and 2: the film grid is open; 1: search is shown; 3: the grid is
 * closed; 4: the category rows may restore their scroll; other kinds relayout the details panel
 * after the window insets changed.
 */
public final class RowScrollAction extends Lambda implements Function0 {
    public final int kind;
    public final ModernVodFragment fragment;
    public final View anchorView;

    public RowScrollAction(ModernVodFragment fragment, View anchorView, int kind) {
        super(0);
        this.kind = kind;
        this.fragment = fragment;
        this.anchorView = anchorView;
    }

    @Override
    public final Object invoke() {
        boolean current = this.fragment.getView() == this.anchorView;
        switch (this.kind) {
            case 0:
            case 2:
                return current && this.fragment.gridFocused;
            case 1:
                return current && this.fragment.hasLoaded;
            case 3:
                return current && !this.fragment.gridFocused;
            case 4:
                return current && !this.fragment.isHidden();
            default:
                ValueAnimator fade = this.fragment.fadeAnimator;
                if (fade != null) {
                    // A running panel animation would overwrite the height set below.
                    fade.cancel();
                }
                this.fragment.applyTelevisionLayout();
                View panel = this.fragment.detailsPanel;
                ViewGroup.LayoutParams params = panel.getLayoutParams();
                Integer height = IndexMath.computeSheetWidth(this.anchorView, this.fragment.detailsVisible);
                // A null result keeps the existing height.
                params.height = height != null ? height : params.height;
                panel.setLayoutParams(params);
                this.fragment.scrollToSelectedFilm();
                return Unit.INSTANCE;
        }
    }
}
