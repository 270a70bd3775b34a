package app.core;

import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.List;

/**
 * Kinds 0 and 1 of FocusChangeListener3, moved out word for word: nothing in the program constructs
 * them (CardViewHolder builds kind 3 only). Kind 0 reads an autoplay controller's owner and enabled
 * flag that AutoPlayController does not have, kind 1 a tab strip nothing describes (TabStrip,
 * TabEntry). Stays out of the build.
 */
public final class LeftOutFocusListenerKinds implements View.OnFocusChangeListener {
    public final Object clickListener;
    public final Object itemsList;
    public final Object defaultTextColor;
    public final Object callback;
    public final int value;

    public LeftOutFocusListenerKinds(final Object parent, final Object parent2, final Object parent3, final Object parent4, final int value) {
        this.clickListener = parent;
        this.itemsList = parent2;
        this.defaultTextColor = parent3;
        this.callback = parent4;
        this.value = value;
    }

    @Override
    public final void onFocusChange(final View view, final boolean b) {
        GradientDrawable noDrawable = null;
        final Object parent4 = this.callback;
        final Object parent2 = this.itemsList;
        final Object parent3 = this.defaultTextColor;
        final Object parent = this.clickListener;
        switch (this.value) {
            // Mode 0 expects controller, frame, overlay view and image. Nothing happens on a
            // television.
            case 0: {
                final float n = 1.0f;
                final AutoPlayController controller = (AutoPlayController)parent;
                final DashboardFragment owner = (DashboardFragment)controller.owner;
                if (!owner.isTelevision()) {
                    // Only focus gain triggers the controller action. Loss just reverses the
                    // visuals below.
                    if (b) {
                        final boolean enabled = controller.enabled;
                        final DashboardFragment fragment = (DashboardFragment)controller.owner;
                        if (enabled) {
                            fragment.resetScroll();
                        }
                        else {
                            fragment.hideDetail();
                        }
                    }
                    final GradientDrawable borderDrawable = b ? DashboardFragment.createBorderDrawable(owner, 16) : noDrawable;
                    final View frameLayout = (FrameLayout)parent2;
                    frameLayout.setForeground(borderDrawable);
                    // Raises the focused frame by 18 dp so it draws above its neighbours, and
                    // drops it back to 0 on loss.
                    frameLayout.setTranslationZ(b ? owner.dpToPx(18) : 0.0f);
                    ((View)parent3).animate().alpha(b ? 0.64f : 0.18f).setDuration(200L).start();
                    ((ImageView)parent4).animate().scaleX(b ? 1.1f : 1.0f).scaleY(!b ? 1.0f : 1.1f).setDuration(220L)
                            .setInterpolator(new DecelerateInterpolator()).start();
                    // Scales to 1.065 and lifts 3 dp on focus. The values return to 1 and 0 on
                    // loss.
                    frameLayout.animate().scaleX(b ? 1.065f : 1.0f).scaleY(b ? 1.065f : n)
                            .translationY(b ? -(float)owner.dpToPx(3) : 0.0f).setDuration(190L)
                            .setInterpolator(new DecelerateInterpolator()).start();
                }
                return;
            }
            // Mode 1 refreshes the tabs on both gain and loss of focus.
            case 1:
                TabStrip.refreshTabs((List)parent, (LinearLayout)parent2, (TabStrip)parent3, (TabEntry)parent4);
                return;
        }
    }
}
