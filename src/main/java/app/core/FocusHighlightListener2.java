/*
 * Gives a button on one of two search screens a focus highlight and records the focused button on
 * the owning fragment. The constructor fixes the mode in kind. With 0 the fragment is treated as a
 * ModernSearchFragment and the button is filled with its accent color. Any other value treats it
 * as a SeriesSearchFragment, uses a fixed fill and also swaps the text color. On focus gain the
 * GradientDrawable background gets a fill and an outline, and the view grows by 10 percent; on
 * focus loss all three are reset.
 */
package app.core;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.Button;

import androidx.fragment.app.Fragment;

public final class FocusHighlightListener2 implements View.OnFocusChangeListener {
    public final int kind;
    public final Button button;
    public final Fragment fragment;
    /**
     * Base outline unit. The focused outline is twice this, truncated to whole pixels: 1.75f gives
     * (int) 3.5 = 3.
     */
    public final float strokeWidth;

    public FocusHighlightListener2(Button button, Fragment fragment, float f, int i) {
        this.kind = i;
        this.button = button;
        this.fragment = fragment;
        this.strokeWidth = f;
    }

    @Override
    public final void onFocusChange(View view, boolean z) {
        switch (kind) {
            case 0:
                Button button = this.button;
                Drawable background = button.getBackground();
                GradientDrawable gradientDrawable = null;
                // Only a GradientDrawable background can be recolored. Any other background leaves
                // gradientDrawable null, so the color and stroke steps are skipped but the scaling
                // still happens.
                if (background instanceof GradientDrawable) {
                    gradientDrawable = (GradientDrawable) background;
                }
                // The casts below assume kind 0 was built only with a ModernSearchFragment; any
                // other fragment type throws ClassCastException here.
                if (z) {
                    ((ModernSearchFragment) this.fragment).cachedButton = button;
                    ((ModernSearchFragment) this.fragment).pendingFocus = 2;
                    if (gradientDrawable != null) {
                        gradientDrawable.setColor(((ModernSearchFragment) this.fragment).getAccentColor());
                    }
                    if (gradientDrawable != null) {
                        gradientDrawable.setStroke((int) (this.strokeWidth * 2), -1);
                    }
                    view.setScaleX(1.1f);
                    view.setScaleY(1.1f);
                } else {
                    if (gradientDrawable != null) {
                        gradientDrawable.setColor(-13421773);
                    }
                    if (gradientDrawable != null) {
                        // A zero-width stroke removes the outline that focus gain added.
                        gradientDrawable.setStroke(0, 0);
                    }
                    // Scale goes back to 1.0, so the 1.1 enlargement lasts only while the button
                    // has focus.
                    view.setScaleX(1.0f);
                    view.setScaleY(1.0f);
                }
                break;
            default:
                Button button2 = this.button;
                Drawable background2 = button2.getBackground();
                GradientDrawable gradientDrawable2 = null;
                if (background2 instanceof GradientDrawable) {
                    gradientDrawable2 = (GradientDrawable) background2;
                }
                if (z) {
                    ((SeriesSearchFragment) this.fragment).focusButton = button2;
                    ((SeriesSearchFragment) this.fragment).focusTarget = 2;
                    if (gradientDrawable2 != null) {
                        gradientDrawable2.setColor(-38091);
                    }
                    if (gradientDrawable2 != null) {
                        gradientDrawable2.setStroke((int) (this.strokeWidth * 2), -1);
                    }
                    view.setScaleX(1.1f);
                    view.setScaleY(1.1f);
                    // This mode also sets one text color on gain and restores another on loss;
                    // kind 0 never touches the text color.
                    button2.setTextColor(-16777216);
                } else {
                    if (gradientDrawable2 != null) {
                        gradientDrawable2.setColor(-13421773);
                    }
                    if (gradientDrawable2 != null) {
                        gradientDrawable2.setStroke(0, 0);
                    }
                    view.setScaleX(1.0f);
                    view.setScaleY(1.0f);
                    button2.setTextColor(-1);
                    break;
                }
                break;
        }
    }
}
