package app.core;

import android.os.Process;
import android.view.View;

/**
 * UI steps of the film details panel posted as Runnables, selected by kind: 1 hides the action
 * buttons after their fade-out, 4 ends the performance mode FragmentTask kind 11 starts (normal
 * thread priority, backdrop and lists faded back in), other kinds focus the play button once the
 * buttons have come in.
 */
public final class VodUiTask implements Runnable {
    public final ModernVodFragment fragment;
    public final int kind;

    public VodUiTask(ModernVodFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public final void run() {
        ModernVodFragment f = this.fragment;
        switch (this.kind) {
            case 1:
                f.actionButtonsContainer.setVisibility(View.GONE);
                return;
            case 4:
                Thread.currentThread().setPriority(Thread.NORM_PRIORITY);
                Process.setThreadPriority(Process.THREAD_PRIORITY_DEFAULT);
                f.posterImage.animate().alpha(1f).setDuration(300L).start();
                for (View v : new View[]{f.backgroundGradientLeft, f.backgroundGradientBottom, f.categoryRecycler}) {
                    if (v != null) {
                        v.animate().alpha(1f).setDuration(300L).start();
                    }
                }
                return;
            default:
                // Only while the buttons are still shown: a collapse may have hidden them.
                if (f.isAdded() && f.actionButtonsContainer.getVisibility() == View.VISIBLE) {
                    f.trailerButton.requestFocus();
                }
        }
    }
}
