/*
 * Drives the caption row under a TextInputLayout, in which state 1 shows the error view, state 2
 * the helper view and 0 neither. addHelperView and removeHelperView build the row on first use and
 * count the views it holds, hiding the row once the count returns to zero. setState moves from one
 * state to another either at once or through an AnimatorSet that addAnimators assembles, and
 * shouldAnimate decides which. refreshState works out the next state when an error is cleared, and
 * updatePaddings aligns the row with the edit text.
 */
package app.core;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.core.A80;
import app.core.yA;

import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.WeakHashMap;

public final class TextFieldIndicator
{
    public final Context context;
    public Animator animator;
    /**
     * An appearing caption starts this many pixels above its resting place.
     */
    public final float captionTranslationY;
    /**
     * The state shown now (0 none, 1 error, 2 helper); pendingState is the state being moved to.
     */
    public int currentState;
    public FrameLayout helperFrame;
    public LinearLayout helperLayout;
    public final int hideDuration;
    public final TimeInterpolator hideInterpolator;
    public final TextInputLayout inputLayout;
    public final int showDuration;
    public final TimeInterpolator showInterpolator;
    /**
     * Number of views added through addHelperView and not yet removed.
     */
    public int visibleCount;
    public final int fadeInDuration;
    public final TimeInterpolator translateInterpolator;
    public CharSequence helperText;
    public boolean helperEnabled;
    public ColorStateList helperTextColor;
    public Typeface helperTypeface;
    public HelperTextView helperView;
    public int helperTextAppearance;
    public CharSequence errorMessage;
    public boolean errorEnabled;
    public HelperTextView errorView;
    public CharSequence errorContent;
    public int errorTextAppearance;
    public int errorTextAppearanceStyle;
    public ColorStateList errorTextColor;
    public int pendingState;

    public TextFieldIndicator(final TextInputLayout inputLayout) {
        this.context = inputLayout.getContext();
        this.inputLayout = inputLayout;
        this.captionTranslationY = this.context.getResources().getDimensionPixelSize(DimenResources.design_textinput_caption_translate_y);
        this.fadeInDuration = AccessibilityUtils.getDuration(this.context, AttrIds2.motionDurationShort4, 217);
        this.showDuration = AccessibilityUtils.getDuration(this.context, AttrIds2.motionDurationMedium4, 167);
        this.hideDuration = AccessibilityUtils.getDuration(this.context, AttrIds2.motionDurationShort4, 167);
        this.translateInterpolator = AccessibilityUtils.getInterpolator(this.context, AttrIds2.motionEasingEmphasizedDecelerateInterpolator, InterpolatorTokens.EMPHASIZED_DECELERATE);
        final LinearInterpolator interpolator = InterpolatorTokens.LINEAR;
        this.showInterpolator = AccessibilityUtils.getInterpolator(this.context, AttrIds2.motionEasingEmphasizedDecelerateInterpolator, interpolator);
        this.hideInterpolator = AccessibilityUtils.getInterpolator(this.context, AttrIds2.motionEasingLinearInterpolator, interpolator);
    }

    /**
     * n is the state this view stands for, n2 the state being left and n3 the state being entered;
     * a view that is absent, disabled or tied to neither state gets no animator.
     */
    public final void addAnimators(final ArrayList list, final boolean enabled, final TextView textView, final int n, final int n2, final int n3) {
        if (textView != null && enabled) {
            if (n != n3) {
                if (n != n2) {
                    return;
                }
            }
            int showing;
            // The view fades in to alpha 1 over showDuration when it is the target, and otherwise
            // fades out to 0 over hideDuration.
            if (n3 == n) {
                showing = 1;
            }
            else {
                showing = 0;
            }
            float alpha;
            if (showing != 0) {
                alpha = 1.0f;
            }
            else {
                alpha = 0.0f;
            }
            final ObjectAnimator fadeAnimator = ObjectAnimator.ofFloat(textView, View.ALPHA, new float[] { alpha });
            final int hideDuration = this.hideDuration;
            int duration;
            if (showing != 0) {
                duration = this.showDuration;
            }
            else {
                duration = hideDuration;
            }
            fadeAnimator.setDuration((long) duration);
            TimeInterpolator timeInterpolator;
            if (showing != 0) {
                timeInterpolator = this.showInterpolator;
            }
            else {
                timeInterpolator = this.hideInterpolator;
            }
            fadeAnimator.setInterpolator(timeInterpolator);
            // When a nonzero state is being left, the incoming view waits hideDuration so the
            // outgoing one fades out first; coming from state 0 it starts at once.
            if (n == n3 && n2 != 0) {
                fadeAnimator.setStartDelay((long) hideDuration);
            }
            list.add(fadeAnimator);
            // Only an incoming view that replaces another caption also slides from
            // -captionTranslationY to 0, over fadeInDuration with the same delay. Going from 2 to
            // 1, the helper fades out, then the error fades in and slides down.
            if (n3 != n || n2 == 0) {
                return;
            }
            final ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(textView, View.TRANSLATION_Y, new float[] { -this.captionTranslationY, 0.0f });
            objectAnimator.setDuration((long) this.fadeInDuration);
            objectAnimator.setInterpolator(this.translateInterpolator);
            objectAnimator.setStartDelay((long) hideDuration);
            list.add(objectAnimator);
        }
    }

    public final void addHelperView(final TextView textView, int visible) {
        // The row is built once: a horizontal LinearLayout added to the input layout at full width
        // and wrapped height, holding a FrameLayout of zero width and weight 1 that takes the
        // spare width.
        if (this.helperLayout == null && this.helperFrame == null) {
            final Context context = this.context;
            this.helperLayout = new LinearLayout(context);
            this.helperLayout.setOrientation(0);
            final LinearLayout helperLayout = this.helperLayout;
            final TextInputLayout inputLayout = this.inputLayout;
            inputLayout.addView(helperLayout, -1, -2);
            this.helperFrame = new FrameLayout(context);
            final LinearLayout.LayoutParams linearLayout$LayoutParams = new LinearLayout.LayoutParams(0, -2, 1.0f);
            this.helperLayout.addView(this.helperFrame, linearLayout$LayoutParams);
            // Paddings need the edit text, so they are set here only if it already exists.
            if (inputLayout.getEditText() != null) {
                this.updatePaddings();
            }
        }
        // Indexes 0 and 1 share the frame; any other index is appended to the row at its own
        // wrapped size.
        if (visible != 0 && visible != 1) {
            final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-2, -2);
            this.helperLayout.addView(textView, layoutParams);
        }
        else {
            this.helperFrame.setVisibility(0);
            this.helperFrame.addView(textView);
        }
        // Every add makes the row visible and raises the count.
        this.helperLayout.setVisibility(0);
        ++this.visibleCount;
    }

    public final void cancelAnimator() {
        final Animator animator = this.animator;
        if (animator != null) {
            animator.cancel();
        }
    }

    /**
     * Maps a state to its caption view: 1 gives the error view, 2 the helper view and anything
     * else null.
     */
    public final TextView getTextView(final int n) {
        if (n != 1) {
            if (n != 2) {
                return null;
            }
            return this.helperView;
        }
        else {
            return this.errorView;
        }
    }

    public final void refreshState() {
        this.errorContent = null;
        // The running animation is cancelled first, so the previous set does not keep running next
        // to the new transition.
        this.cancelAnimator();
        // While an error is shown, the target becomes the helper if it is enabled and has text,
        // and no caption otherwise; in other states pendingState is used as already set.
        if (this.currentState == 1) {
            if (this.helperEnabled && !TextUtils.isEmpty(this.helperText)) {
                this.pendingState = 2;
            }
            else {
                this.pendingState = 0;
            }
        }
        // Comparing the error view's text with the empty string makes a nonempty error count as a
        // change to animate.
        this.setState(this.currentState, this.pendingState, this.shouldAnimate(this.errorView, ""));
    }

    public final void removeHelperView(final TextView textView, int visible) {
        final ViewGroup helperLayout = this.helperLayout;
        // Nothing happens if the row was never built, and the count is left as it is.
        if (helperLayout == null) {
            return;
        }
        // Uses the same split as addHelperView, with indexes 0 and 1 leaving the frame and others
        // the row; calls must mirror earlier adds, or the count drifts.
        if ((visible == 0 || visible == 1) && this.helperFrame != null) {
            visible = 1;
        }
        else {
            visible = 0;
        }
        if (visible != 0) {
            this.helperFrame.removeView(textView);
        }
        else {
            helperLayout.removeView(textView);
        }
        visible = this.visibleCount - 1;
        this.visibleCount = visible;
        // With no views left, the row becomes GONE and stops taking space.
        if (visible == 0) {
            this.helperLayout.setVisibility(8);
        }
    }

    public final boolean shouldAnimate(final TextView textView, final CharSequence charSequence) {
        final TextInputLayout inputLayout = this.inputLayout;
        final WeakHashMap weakHashMap = ViewCompat2.cache;
        boolean b = false;
        // Animation needs the input layout attached and enabled, plus some change: a different
        // target state, no view, or text other than charSequence.
        if (ViewAttachCheck.isAttached(inputLayout) && inputLayout.isEnabled() && (this.pendingState != this.currentState || textView == null || !TextUtils.equals(textView.getText(), charSequence))) {
            b = true;
        }
        return b;
    }

    public final void setState(final int n, final int n2, final boolean b) {
        // Equal from and to states return early, without touching the input layout.
        if (n == n2) {
            return;
        }
        if (b) {
            // Both caption views get animators for the same transition; the listener receives the
            // states and views at both ends, and currentState is not assigned on this path.
            final AnimatorSet animator = new AnimatorSet();
            this.animator = animator;
            final ArrayList<ObjectAnimator> list = new ArrayList<ObjectAnimator>();
            this.addAnimators(list, this.helperEnabled, this.helperView, 2, n, n2);
            this.addAnimators(list, this.errorEnabled, this.errorView, 1, n, n2);
            yA.bo(animator, list);
            final TextView textView = this.getTextView(n);
            final TextView textView2 = this.getTextView(n2);
            animator.addListener(new AnimationEndListener(this, n2, textView, n, textView2));
            animator.start();
        }
        else if (n != n2) {
            // In an immediate switch the incoming view becomes VISIBLE at full alpha and the
            // outgoing one INVISIBLE, so it keeps its space.
            if (n2 != 0) {
                final TextView textView3 = this.getTextView(n2);
                if (textView3 != null) {
                    textView3.setVisibility(0);
                    textView3.setAlpha(1.0f);
                }
            }
            if (n != 0) {
                final TextView textView4 = this.getTextView(n);
                if (textView4 != null) {
                    textView4.setVisibility(4);
                    // Leaving the error state also clears the error text.
                    if (n == 1) {
                        textView4.setText(null);
                    }
                }
            }
            // Only the immediate path records the new state here.
            this.currentState = n2;
        }
        final TextInputLayout inputLayout = this.inputLayout;
        inputLayout.ar();
        inputLayout.au(b, false);
        inputLayout.ax();
    }

    public final void updatePaddings() {
        // Needs both the row and the edit text; otherwise the paddings are left unchanged.
        if (this.helperLayout != null) {
            final TextInputLayout inputLayout = this.inputLayout;
            if (inputLayout.getEditText() != null) {
                final EditText editText = inputLayout.getEditText();
                final Context context = this.context;
                final boolean largeFontScale = UiUtils2.isLargeFontScale(context);
                final LinearLayout helperLayout = this.helperLayout;
                final int material_helper_text_font_1_3_padding_horizontal = DimenResources.material_helper_text_font_1_3_padding_horizontal;
                final WeakHashMap weakHashMap = ViewCompat2.cache;
                final int paddingStart = A80.af(editText);
                int n;
                // Under a large font scale the fixed font_1_3 dimensions replace the start and end
                // values taken from the edit text, and the top padding switches from the default
                // dimension to the font_1_3 one; the bottom padding is always 0.
                if (largeFontScale) {
                    n = context.getResources().getDimensionPixelSize(material_helper_text_font_1_3_padding_horizontal);
                }
                else {
                    n = paddingStart;
                }
                final int material_helper_text_font_1_3_padding_top = DimenResources.material_helper_text_font_1_3_padding_top;
                final int dimensionPixelSize = context.getResources().getDimensionPixelSize(DimenResources.material_helper_text_default_padding_top);
                int n2;
                if (largeFontScale) {
                    n2 = context.getResources().getDimensionPixelSize(material_helper_text_font_1_3_padding_top);
                }
                else {
                    n2 = dimensionPixelSize;
                }
                final int material_helper_text_font_1_3_padding_horizontal2 = DimenResources.material_helper_text_font_1_3_padding_horizontal;
                final int paddingEnd = A80.ae(editText);
                int n3;
                if (largeFontScale) {
                    n3 = context.getResources().getDimensionPixelSize(material_helper_text_font_1_3_padding_horizontal2);
                }
                else {
                    n3 = paddingEnd;
                }
                A80.ak(helperLayout, n, n2, n3, 0);
            }
        }
    }
}
