package app.core;

import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.android.material.sidesheet.SideSheetBehavior;

/**
 * Kinds that no caller builds, split out word for word; stays out of the build.
 * FocusChangeHandler's kind 1 (a dashboard card's focus border, elevation and zoom): the playback
 * holder it reads (policy, enabled) is no class of the tree (the series' AutoPlayController is
 * another). PostRunnable's default kind: the side sheet's settle over Material's
 * SideSheetBehavior internals (ap, at).
 */
final class LeftOutKinds {
    final Object first;
    final Object second;
    final Object third;
    final Object target;
    final int value;

    LeftOutKinds(Object first, Object second, Object third, Object target, int value) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.target = target;
        this.value = value;
    }

    /** Kind 1: card focus border, elevation and zoom. */
    private void cardFocus(View v, boolean hasFocus) {
        AutoPlayController playback = (AutoPlayController) first;
        DashboardFragment fragment = (DashboardFragment) playback.policy;
        // Returns before any border, elevation or zoom is applied when isTelevision() is true.
        if (fragment.isTelevision()) return;

        if (hasFocus) {
            if (playback.enabled) {
                ((DashboardFragment) playback.policy).resetScroll();
            } else {
                ((DashboardFragment) playback.policy).hideDetail();
            }
        }

        // Passing null on blur removes the border set while focused.
        GradientDrawable foreground =
                hasFocus ? DashboardFragment.createBorderDrawable(fragment, 14) : null;
        FrameLayout card = (FrameLayout) second;
        card.setForeground(foreground);
        card.setTranslationZ(hasFocus ? fragment.dpToPx(12) : 0f);

        // The overlay zooms 12% over 230 ms, while the card zooms only 4.5% over 170 ms.
        float overlayScale  = hasFocus ? 1.12f : 1.0f;
        float overlayScale2 = hasFocus ? 1.12f : 1.0f;
        ((ImageView) third).animate()
                .scaleX(overlayScale)
                .scaleY(overlayScale2)
                .setDuration(230L)
                .setInterpolator(new DecelerateInterpolator())
                .start();

        float cardScale  = hasFocus ? 1.045f : 1.0f;
        float cardScale2 = hasFocus ? 1.045f : 1.0f;
        // Lifts the card 2 dp while focused; blur returns every animated property to its rest
        // value.
        float cardTranslY = hasFocus ? -fragment.dpToPx(2) : 0f;
        card.animate()
                .scaleX(cardScale)
                .scaleY(cardScale2)
                .translationY(cardTranslY)
                .setDuration(170L)
                .setInterpolator(new DecelerateInterpolator())
                .start();
    }

    /** PostRunnable's default kind. */
    public final void run() {
                SideSheetBehavior sideSheetBehavior = (SideSheetBehavior) this.target;
                View view2 = (View) sideSheetBehavior.ap.get();
                // When the referenced view is null, the call is skipped.
                if (view2 != null) {
                    sideSheetBehavior.at(view2, false, this.value);
                    return;
                }
                return;
    }
}
