/*
 * Passes a view's layout changes to one of several handlers, chosen by variant, with target cast
 * to that handler's type. Depending on the variant, it reschedules a carousel, resizes a VLC video
 * output, refreshes insets, places a gradient or updates a player's video layout. Some variants
 * act only for a non-empty size or real change, while others run on every layout pass.
 */
package app.core;

import android.view.View;

import com.google.android.material.carousel.CarouselLayoutManager;
import com.renmerix.mooda.tv.activities.EmbeddedVlcPlayerActivity;
import com.renmerix.mooda.tv.activities.LoginActivationLayout;

import org.videolan.libvlc.IVLCVout;
import org.videolan.libvlc.MediaPlayer;

public final class LayoutChangeDispatcher implements View.OnLayoutChangeListener {
    public final int variant;
    public final Object target;

    public LayoutChangeDispatcher(Object target, int variant) {
        this.variant = variant;
        this.target = target;
    }

    @Override // android.view.View.OnLayoutChangeListener
    public final void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        Object target = this.target;
        switch (this.variant) {
            case 0: {
                CarouselLayoutManager carouselLayoutManager = (CarouselLayoutManager) target;
                // The bounds are compared with the old bounds so that work is posted only when the
                // view moved or resized. Posting runs it after the current layout pass.
                if (left != oldLeft || top != oldTop || right != oldRight || bottom != oldBottom) {
                    view.post(new DelayedRunnable2(carouselLayoutManager, 1));
                }
                return;
            }
            case 1: {
                int unused = EmbeddedVlcPlayerActivity.unusedIndex;
                // The new size comes from the new bounds: left 0 and right 1920 give a width of
                // 1920.
                int width = right - left;
                int height = bottom - top;
                EmbeddedVlcPlayerActivity embeddedVlcPlayerActivity = (EmbeddedVlcPlayerActivity) target;
                embeddedVlcPlayerActivity.getClass();
                // A zero or negative size, as when a view is collapsed, would give VLC an unusable
                // window, so it is skipped.
                if (width > 0 && height > 0) {
                    // Any error from the player or its output is swallowed so that a layout pass
                    // never throws.
                    try {
                        MediaPlayer mediaPlayer = embeddedVlcPlayerActivity.mediaPlayer;
                        if (mediaPlayer != null) {
                            IVLCVout vlcVout = mediaPlayer.getVLCVout();
                            if (vlcVout != null) {
                                vlcVout.setWindowSize(width, height);
                            }
                        }
                    } catch (Throwable ignored) {
                    }
                }
                return;
            }
            case 2: {
                // The login layout's relayout (LoginActivationLayout registers its own listener;
                // no caller builds this kind) waits in LeftOutKinds.
                return;
            }
            // Variants 3 and 5 call the target on every layout change, with no size or change
            // check.
            case 3:
                ((FocusHelper) target).checkInsets();
                return;
            case 4:
                // media3's PlayerControlView places its settings window on layout through a
                // listener of its own (private to it), so nothing is left to do here.
                return;
            case 5:
                ((PlayerBridge) target).placeGradient();
                return;
            default: {
                int width = right - left;
                int height = bottom - top;
                // Negative sizes clamp to 0 before the test, so right 100 and left 120 give -20,
                // then 0, and nothing is updated.
                if ((width < 0 ? 0 : width) > 0 && (height >= 0 ? height : 0) > 0) {
                    VlcPlayer vlcPlayer = (VlcPlayer) target;
                    vlcPlayer.updateVideoLayout(vlcPlayer.mediaPlayer);
                }
                return;
            }
        }
    }
}
