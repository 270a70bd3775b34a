package app.core;

import android.view.View;
import android.view.ViewTreeObserver;

import com.renmerix.mooda.tv.activities.GlossyChannelFavoriteGesture;

/**
 * Kind 0 of FocusChangeDispatcher, split out word for word: the focus listener of
 * GlossyChannelFavoriteGesture, which builds its own (private) listener, so nothing constructs
 * this kind. It stays out of the build (README).
 */
public final class LeftOutFocusKinds implements ViewTreeObserver.OnGlobalFocusChangeListener {
    public final int kind;
    public final Object target;

    public LeftOutFocusKinds(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onGlobalFocusChanged(View oldFocus, View newFocus) {
        switch (kind) {
            case 0:
                GlossyChannelFavoriteGesture viewShorts = (GlossyChannelFavoriteGesture) target;
                GlossyChannelFavoriteGesture.Target currentTarget = viewShorts.currentTarget;
                View row = currentTarget != null ? currentTarget.row : null;
                // Focus moving outside the current target row ends the gesture. Without a target
                // row nothing changes.
                if (row != null && newFocus != row && !row.hasFocus()) {
                    viewShorts.gestureActive = false;
                }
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
