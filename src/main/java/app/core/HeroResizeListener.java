package app.core;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Ends the collapse of the film details back to the hero (ModernVodFragment.collapseToHero): the
 * view that had focus before the details opened gets it back, or else the rows rebind the film
 * they hold so its poster takes focus again.
 */
public final class HeroResizeListener extends AnimatorListenerAdapter {
    public final ModernVodFragment fragment;
    public final Integer filmId;

    public HeroResizeListener(ModernVodFragment fragment, Integer filmId) {
        this.fragment = fragment;
        this.filmId = filmId;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        ModernVodFragment f = this.fragment;
        if (!f.isAdded() || f.getView() == null) {
            return;
        }
        f.forceRefresh = false;
        View previous = f.headerView;
        f.headerView = null;
        if (previous != null && previous.isAttachedToWindow() && previous.requestFocus()) {
            return;
        }
        VodCategoryAdapter adapter = f.categoryAdapter2;
        if (this.filmId != null && adapter != null) {
            adapter.notifyAllSectionsFocusChanged(this.filmId);
        }
    }
}
