/*
 * Runs one deferred action on a DashboardFragment, chosen by the kind fixed at construction. One
 * action moves focus to the hero row's watch button, or scrolls to the top if that fails. Others
 * re-run the fragment's hint or pending-key scrolling. Two refresh the dashboard, but only while
 * the fragment is attached and has both a view and an adapter. Kind 4 also clears the loading flag
 * first.
 */
package app.core;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Deferred DashboardFragment action; kind selects which action runs.
 */
public final class DeferredFocusRunnable implements Runnable {

    public final int kind;
    public final DashboardFragment fragment;

    public DeferredFocusRunnable(DashboardFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        // Any kind outside 0 to 4, negative values included, ends in refreshAll.
        switch (kind) {
            case 0: focusHeroOrScrollToTop(); return;
            case 1: updateHints(); return;
            case 2: scrollToPendingKey(); return;
            case 3: rescrollToPendingKey(); return;
            case 4: clearLoadingAndRefresh(); return;
            default: refreshAll(); return;
        }
    }

    /** Kind 0: focus the hero's watch button, else scroll to top. */
    private void focusHeroOrScrollToTop() {
        DashboardFragment fragment = this.fragment;
        RecyclerView recyclerView2 = fragment.recyclerView;
        // This returns null when position 0 is not laid out, and the instanceof check also yields
        // null for a non-hero holder; either way control falls to scrollToTop.
        RecyclerView.ViewHolder viewHolder = recyclerView2.findViewHolderForAdapterPosition(0);
        HeroViewHolder heroViewHolder = viewHolder instanceof HeroViewHolder ? (HeroViewHolder) viewHolder : null;

        if (heroViewHolder != null) {
            View button = heroViewHolder.watchNowButton;
            // Visibility 0 is View.VISIBLE. requestFocus can return false even for a visible
            // button, and then the scroll fallback still runs.
            if (button.getVisibility() == 0 && button.requestFocus()) return;
        }
        fragment.scrollToTop();
    }

    /** Kind 1: updateHintVisibility(). */
    private void updateHints() {
        this.fragment.updateHintVisibility();
    }

    /** Kind 2: scrollToPendingKey(). */
    private void scrollToPendingKey() {
        this.fragment.scrollToPendingKey();
    }

    /** Kind 3: scrollToPendingKey(). */
    private void rescrollToPendingKey() {
        this.fragment.scrollToPendingKey();
    }

    /** Kind 4: loadingFlag false + refreshDashboard. */
    private void clearLoadingAndRefresh() {
        DashboardFragment fragment = this.fragment;
        // The flag is cleared before the guard, so it resets even when the fragment is detached
        // and no refresh follows.
        fragment.loadingFlag.set(false);
        if (fragment.isAdded() && fragment.getView() != null && fragment.adapter != null) {
            fragment.refreshDashboard();
        }
    }

    /** Default kind: refresh dashboard + nested items. */
    private void refreshAll() {
        DashboardFragment fragment = this.fragment;
        if (fragment.isAdded() && fragment.getView() != null && fragment.adapter != null) {
            fragment.refreshDashboard();
            // The nested items are refreshed only after the dashboard refresh has run, and under
            // the same attachment guard.
            fragment.refreshNestedItems();
        }
    }
}
