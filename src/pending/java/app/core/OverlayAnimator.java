/*
 * Runnable that slides the overlay layout's ag view vertically: variant 0 animates translationY to
 * 0, and any other value to minus ag's current height. Each run calls ah() first, then stores the
 * new animator in az with ba as its listener.
 */
package app.core;

import androidx.appcompat.widget.ActionBarOverlayLayout;

public final class OverlayAnimator implements Runnable {

    public final int variant;
    public final ActionBarOverlayLayout layout;

    public OverlayAnimator(ActionBarOverlayLayout actionBarOverlayLayout, int i) {
        this.variant = i;
        this.layout = actionBarOverlayLayout;
    }

    @Override
    public final void run() {
        switch (this.variant) {
            case 0: {
                ActionBarOverlayLayout actionBarOverlayLayout = this.layout;
                actionBarOverlayLayout.ah();
                actionBarOverlayLayout.az = actionBarOverlayLayout.ag.animate().translationY(0.0F).setListener(actionBarOverlayLayout.ba);
                return;
            }
            default: {
                ActionBarOverlayLayout actionBarOverlayLayout2 = this.layout;
                actionBarOverlayLayout2.ah();
                // Height is read when run executes, so a height of 0 gives no movement.
                actionBarOverlayLayout2.az = actionBarOverlayLayout2.ag.animate().translationY((float) (-actionBarOverlayLayout2.ag.getHeight())).setListener(actionBarOverlayLayout2.ba);
                return;
            }
        }
    }
}
