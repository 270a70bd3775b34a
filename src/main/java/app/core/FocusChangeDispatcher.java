/*
 * Dispatches one global focus change listener by kind to one of three targets, cancelling their
 * pending focus or scroll work once focus moves elsewhere. Kind 1 expects a PosterAdapter, kind 2
 * a ModernSeriesPosterAdapter, and any other value a FocusRequester. A target of another type
 * fails the cast.
 */
package app.core;

import android.view.View;
import android.view.ViewTreeObserver;

import androidx.recyclerview.widget.RecyclerView;

public final class FocusChangeDispatcher implements ViewTreeObserver.OnGlobalFocusChangeListener {
    public final int kind;
    public final Object target;

    public FocusChangeDispatcher(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onGlobalFocusChanged(View oldFocus, View newFocus) {
        switch (kind) {
            case 1:
                PosterAdapter channelNameAdapter = (PosterAdapter) target;
                RecyclerView recyclerView = channelNameAdapter.recyclerView;
                // Cancels only when focus lands outside the list and its items. A null newFocus,
                // meaning focus was cleared, leaves the pending work in place.
                if (recyclerView != null && newFocus != null && newFocus != recyclerView && recyclerView.findContainingItemView(newFocus) == null) {
                    channelNameAdapter.cancelPendingFocus();
                }
                return;
            case 2:
                ModernSeriesPosterAdapter viewModernSeriesDetails = (ModernSeriesPosterAdapter) target;
                RecyclerView recyclerView2 = viewModernSeriesDetails.recyclerView;
                if (recyclerView2 != null && newFocus != null && newFocus != recyclerView2 && recyclerView2.findContainingItemView(newFocus) == null) {
                    viewModernSeriesDetails.cancelPendingScroll();
                }
                return;
            default:
                FocusRequester focusRequester = (FocusRequester) target;
                // Skipped while the requester is making its own focus request, so that request
                // does not cancel itself. It is also skipped when nothing is pending or focus
                // returns to lastFocused.
                if (!focusRequester.requestingFocus && focusRequester.pendingRunnable != null && newFocus != null && newFocus != focusRequester.lastFocused) {
                    focusRequester.cancelPending();
                }
                return;
        }
    }
}
