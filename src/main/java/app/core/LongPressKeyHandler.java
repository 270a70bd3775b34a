/*
 * Turns centre and Enter key presses on a view into a call of action. Key-down starts a timer at
 * the system long-press timeout, and key-up cancels it and runs action unless the press was
 * cancelled or longPressFired is set. The posted runnable is given this handler, so the two flags
 * are the state it shares with the key events.
 */
package app.core;

import kotlin.jvm.functions.Function0;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;


public final class LongPressKeyHandler {

    public final View view;
    public final Function0 action;
    public final DelayedRunnable2 longPressRunnable;
    public boolean longPressing;
    public boolean longPressFired;

    public LongPressKeyHandler(View view, Function0 action) {
        this.view = view;
        this.action = action;
        this.longPressRunnable = new DelayedRunnable2(this, 29);
    }

    public final boolean handleKeyEvent(int keyCode, KeyEvent event) {
        // Only KEYCODE_DPAD_CENTER (23) and KEYCODE_ENTER (66) are handled; any other key returns
        // false so the view's normal handling runs.
        if (keyCode != 23 && keyCode != 66) return false;
        int action = event.getAction();
        if (action == 0) {
            // Repeated key-downs arrive while longPressing is true; they are consumed without
            // reposting the timer.
            if (!this.longPressing) {
                this.longPressing = true;
                this.longPressFired = false;
                long timeout = ViewConfiguration.getLongPressTimeout();
                this.view.postDelayed(this.longPressRunnable, timeout);
            }
            return true;
        }
        if (action != 1) return false;
        // Read before cancelPending, which clears both flags.
        boolean shouldFire = this.longPressing && !this.longPressFired && !event.isCanceled();
        cancelPending();
        if (shouldFire) {
            this.action.invoke();
        }
        return true;
    }

    public final void cancelPending() {
        this.view.removeCallbacks(this.longPressRunnable);
        this.longPressing = false;
        this.longPressFired = false;
    }
}
