/*
 * Focus listener that restyles a view each time its focus changes. A focused view gets a lighter
 * rounded fill with a 4-pixel border in strokeColor; an unfocused view gets a darker fill and no
 * border.
 */
package app.core;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

public final class FocusHighlightListener implements View.OnFocusChangeListener {
    public final int strokeColor;

    public FocusHighlightListener(int strokeColor) {
        this.strokeColor = strokeColor;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        // A fresh drawable is built on every change, so no drawable state carries over between
        // focus and blur, and the view's earlier background is replaced.
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(Color.parseColor(hasFocus ? "#555555" : "#333333"));
        gradientDrawable.setCornerRadius(16.0f);
        if (hasFocus) {
            gradientDrawable.setStroke(4, this.strokeColor);
        }
        view.setBackground(gradientDrawable);
    }
}
