/*
 * Runs one of four deferred actions on a ModernSeriesFragment for one Series, picked by kind.
 * Kinds 0 to 2 act only while the fragment's current series still has the same id as the captured
 * one, so a runnable posted for an earlier selection skips its main step. The default kind checks
 * only that playback is visible.
 */
package app.core;

import android.view.View;

public final class DeferredAction5 implements Runnable {
    /**
     * Values 0 to 2 select their own branch; every other value runs the default branch.
     */
    public final int kind;
    public final ModernSeriesFragment target;
    public final Series item;

    public DeferredAction5(ModernSeriesFragment target, Series series, int varargFlags) {
        this.kind = varargFlags;
        this.target = target;
        this.item = series;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                ModernSeriesFragment f = target;
                Series cur = f.currentItem2;
                // Collapses details only while the grid view exists, holds focus and playback is
                // visible.
                if (cur != null && cur.getSeriesId() == item.getSeriesId()) {
                    View grid = f.gridView;
                    if (grid != null && grid.hasFocus() && f.isPlaybackVisible()) {
                        f.collapseDetails();
                    }
                }
                break;
            case 1:
                ModernSeriesFragment f2 = target;
                if (f2.isPlaybackVisible()) {
                    Series cur2 = f2.currentItem2;
                    // Also requires hasContent and hasSelection to be false, so the detail is not
                    // shown while either flag is set.
                    if (cur2 != null && cur2.getSeriesId() == item.getSeriesId() && !f2.hasContent && !f2.hasSelection) {
                        f2.showDetail(item);
                    }
                }
                break;
            case 2:
                ModernSeriesFragment f3 = target;
                if (f3.isPlaybackVisible()) {
                    // Compares against currentItem, whereas kinds 0 and 1 compare against
                    // currentItem2.
                    Series cur3 = f3.currentItem;
                    if (cur3 != null && cur3.getSeriesId() == item.getSeriesId()) {
                        // On phones the button is first made focusable in touch mode, without
                        // which requestFocusFromTouch could not give it focus.
                        if (f3.isPhone()) {
                            f3.playButton.setFocusableInTouchMode(true);
                            f3.playButton.requestFocusFromTouch();
                        } else {
                            f3.playButton.requestFocus();
                        }
                        // hasSelection ends false on both paths of this kind, whether or not the
                        // ids matched.
                        f3.hasSelection = false;
                        return;
                    }
                }
                f3.hasSelection = false;
                break;
            default:
                ModernSeriesFragment f4 = target;
                if (f4.isPlaybackVisible()) {
                    f4.showDetail(item);
                }
                break;
        }
    }
}
