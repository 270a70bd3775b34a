package app.core;

import android.graphics.drawable.GradientDrawable;
import android.view.View;
import kotlin.jvm.functions.Function0;
import com.renmerix.mooda.tv.R;
import androidx.core.content.ContextCompat;
import android.widget.TextView;
import android.content.res.ColorStateList;
import android.app.Activity;
import android.animation.ObjectAnimator;
import android.animation.AnimatorSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.List;

/**
 * Kinds 0, 1 and 2 of FocusChangeListener3, moved out word for word: nothing in the program constructs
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
            // Mode 2 expects an activity, a TextView supplier, a label string and a Boolean
            // supplier.
            case 2: {
                final Activity activity = (Activity)parent;
                final boolean animatedFocusEnabled = ThemeHelper.isAnimatedFocusEnabled(activity);
                final Function0 function0 = (Function0)parent2;
                final String s = (String)parent3;
                if (animatedFocusEnabled) {
                    final Object tag = view.getTag();
                    AnimatorSet set;
                    if (tag instanceof AnimatorSet) {
                        set = (AnimatorSet)tag;
                    }
                    else {
                        set = null;
                    }
                    // A pulse left in the view tag by the other branch is cancelled so two
                    // animations do not fight over scale.
                    if (set != null) {
                        set.cancel();
                    }
                    view.animate().cancel();
                    view.setBackgroundTintList(null);
                    view.setBackground(ThemeHelper.createCheckableBackground(activity));
                    view.animate().scaleX(b ? 1.06f : 1.0f).scaleY(!b ? 1.0f : 1.06f).alpha(b ? 1.0f : 0.6f)
                            .setDuration(180L).start();
                    // The label is shown only on gain; losing focus leaves the text as it was.
                    if (b) {
                        ((TextView)function0.invoke()).setText(s);
                        ((TextView)function0.invoke()).setVisibility(0);
                    }
                }
                else {
                    final Function0 function2 = (Function0)parent4;
                    if (b) {
                        view.animate().cancel();
                        float n2;
                        // The supplier is read once for each end of the pulse. true gives 1.12 to
                        // 1.22, false gives 1.5 to 1.6.
                        if ((Boolean)function2.invoke()) {
                            n2 = 1.12f;
                        }
                        else {
                            n2 = 1.5f;
                        }
                        float n3;
                        if ((Boolean)function2.invoke()) {
                            n3 = 1.22f;
                        }
                        else {
                            n3 = 1.6f;
                        }
                        final ObjectAnimator ofFloat = ObjectAnimator.ofFloat(view, "scaleX", new float[] { n2, n3 });
                        final ObjectAnimator ofFloat2 = ObjectAnimator.ofFloat(view, "scaleY", new float[] { n2, n3 });
                        ofFloat.setRepeatCount(-1);
                        ofFloat.setRepeatMode(2);
                        ofFloat.setDuration(800L);
                        ofFloat2.setRepeatCount(-1);
                        ofFloat2.setRepeatMode(2);
                        ofFloat2.setDuration(800L);
                        final AnimatorSet set2 = new AnimatorSet();
                        set2.playTogether(ofFloat, ofFloat2);
                        set2.start();
                        // The set is stored in the tag so the loss path, or the animated branch,
                        // can cancel it later.
                        view.setTag(set2);
                        view.setBackgroundResource(R.drawable.bg_menu_glow);
                        // If the theme colour cannot be resolved, the view falls back to the
                        // untinted glow.
                        try {
                            view.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(activity,
                                    ThemeManager.getThemeColor(activity))));
                        }
                        catch (Exception ex) {
                            view.setBackgroundTintList(null);
                        }
                        ((TextView)function0.invoke()).setText(s);
                        ((TextView)function0.invoke()).setVisibility(0);
                        view.setAlpha(1.0f);
                        if (view instanceof ImageView) {
                            ((ImageView)view).clearColorFilter();
                        }
                    }
                    else {
                        final Object tag2 = view.getTag();
                        AnimatorSet set3;
                        if (tag2 instanceof AnimatorSet) {
                            set3 = (AnimatorSet)tag2;
                        }
                        else {
                            set3 = null;
                        }
                        if (set3 != null) {
                            set3.cancel();
                        }
                        // On loss the alpha follows the supplier: 1.0 when true, 0.6 when false.
                        view.animate().scaleX(1.0f).scaleY(1.0f)
                                .alpha(((Boolean)function2.invoke()).booleanValue() ? 1.0f : 0.6f).setDuration(200L)
                                .start();
                        view.setBackground(null);
                        if (view instanceof ImageView) {
                            ((ImageView)view).clearColorFilter();
                        }
                    }
                }
                return;
            }
        }
    }
}
