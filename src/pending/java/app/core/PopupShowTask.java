/*
 * Runs one of two deferred popup steps chosen by mode. A nonzero mode shows the popup window at
 * the top and reveals its anchor view, fading it in when the host is attached and ViewAttachCheck
 * reports the parent attached, or showing it at once otherwise. Mode 0 applies flags queued in
 * pendingFlags, then clears them and the pending mark.
 */
package app.core;

import android.view.View;
import android.view.ViewGroup;

import java.util.WeakHashMap;

public final class PopupShowTask implements Runnable {
    public final int mode;
    public final PopupHost popup;

    public PopupShowTask(PopupHost popup, int mode) {
        this.mode = mode;
        this.popup = popup;
    }

    @Override
    public final void run() {
        PopupHost popup = this.popup;
        if (this.mode != 0) {
            // 55 = Gravity.TOP | Gravity.FILL_HORIZONTAL
            popup.popupWindow.showAtLocation(popup.anchorView, 55, 0, 0);
            ViewFadeAnimator labelAnimation = popup.animator;
            if (labelAnimation != null) {
                labelAnimation.cancel();
            }
            boolean attached = popup.attached;
            ViewGroup parent = popup.parent;
            boolean isAttached = false;
            if (attached && parent != null) {
                WeakHashMap tagMap = ViewCompat2.tagCache;
                if (ViewAttachCheck.isAttached(parent)) {
                    isAttached = true;
                }
            }
            if (isAttached) {
                // Alpha is reset to 0 so the fade starts from invisible, and the animator is kept
                // on the host so a later run can cancel it.
                popup.anchorView.setAlpha(0.0f);
                ViewFadeAnimator labelAnimation2 = ViewCompat2.animate(popup.anchorView);
                labelAnimation2.setAlpha(1.0f);
                popup.animator = labelAnimation2;
                labelAnimation2.setListener(new PopupAnimationListener(this, 0));
                return;
            }
            View view = popup.anchorView;
            view.setAlpha(1.0f);
            view.setVisibility(0);
            return;
        }
        
        // Only bits 1 and 4096 are acted on; zeroing pendingFlags afterwards drops any other bits.
        if ((popup.pendingFlags & 1) != 0) {
            popup.applyFlag(0);
        }
        if ((popup.pendingFlags & 4096) != 0) {
            popup.applyFlag(108);
        }
        popup.pending = false;
        popup.pendingFlags = 0;
    }
}
