/*
 * Touch hook for episode rows that, when enabled, fires the adapter's focus callback on touch-down
 * and clears its selected id on cancel. It never consumes the event.
 */
package app.core;

import kotlin.jvm.functions.Function0;

import android.view.MotionEvent;
import android.view.View;

public final class TouchActionListener implements View.OnTouchListener {
    public final boolean enabled;
    public final EpisodeAdapter owner;

    public TouchActionListener(boolean z, EpisodeAdapter episodeAdapter) {
        this.enabled = z;
        this.owner = episodeAdapter;
    }

    @Override // android.view.View.OnTouchListener
    public final boolean onTouch(View v, MotionEvent event) {
        boolean z = this.enabled;
        EpisodeAdapter episodeAdapter = this.owner;
        // Action 0 is ACTION_DOWN; the callback is optional and skipped when null.
        if (z && event.getActionMasked() == 0) {
            Function0 function0 = episodeAdapter.focusCallback;
            if (function0 != null) {
                function0.invoke();
            }
        }
        // Action 3 is ACTION_CANCEL.
        if (z && event.getActionMasked() == 3) {
            episodeAdapter.selectedId = null;
        }
        // Returning false lets the view's normal click and touch handling still run.
        return false;
    }
}
