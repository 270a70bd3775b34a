/*
 * A Runnable that does one of two deferred actions on a DashboardFragment, chosen by mode. Mode 0
 * plays a sound effect on whichever view inside the fragment's recyclerView has focus, unless that
 * view is the one captured here. Any other mode loads the next category, but only if the fragment
 * still shows the captured view and its columnCount still equals the captured number.
 */
package app.core;

import android.view.View;

public final class ViewRunnable implements Runnable {
    public final int mode;
    public final DashboardFragment owner;
    public final View view;
    /**
     * In mode 0 this is the sound effect constant. In the other modes it is a columnCount value
     * compared at run time.
     */
    public final int soundOrEventId;

    public ViewRunnable(DashboardFragment owner, View view, int eventCode, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.view = view;
        this.soundOrEventId = eventCode;
    }

    @Override // java.lang.Runnable
    public final void run() {
        DashboardFragment epoxyPlaybackViewModel;
        switch (this.mode) {
            case 0:
                DashboardFragment fastScroller = this.owner;
                View view = fastScroller.recyclerView;
                if (view == null) {
                    view = null;
                }
                View focused = view.findFocus();
                // No sound is played when nothing has focus or the focus is on the captured view
                // itself.
                if (focused != null && focused != this.view) {
                    focused.playSoundEffect(this.soundOrEventId);
                    return;
                }
                return;
            case 1:
                epoxyPlaybackViewModel = this.owner;
                // Both checks skip the load if the fragment's view was replaced or the column
                // count changed after this runnable was built. For example, a captured 4 against a
                // current columnCount of 5 does nothing.
                if (epoxyPlaybackViewModel.getView() == this.view && epoxyPlaybackViewModel.columnCount == this.soundOrEventId) {
                    // The flag passed is true when a trailer is shown or when there are no
                    // category rows yet.
                    epoxyPlaybackViewModel.loadNextCategory(epoxyPlaybackViewModel.isTrailerShown || epoxyPlaybackViewModel.categoryRows.isEmpty());
                    break;
                }
                break;
            default:
                epoxyPlaybackViewModel = this.owner;
                if (epoxyPlaybackViewModel.getView() == this.view && epoxyPlaybackViewModel.columnCount == this.soundOrEventId) {
                    epoxyPlaybackViewModel.loadNextCategory(epoxyPlaybackViewModel.isTrailerShown || epoxyPlaybackViewModel.categoryRows.isEmpty());
                    return;
                }
                return;
        }
    }
}
