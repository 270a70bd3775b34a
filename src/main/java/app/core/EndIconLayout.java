package app.core;

import android.view.View;
import android.widget.LinearLayout;

import com.google.android.material.internal.CheckableImageButton;
import com.google.android.material.textfield.TextInputLayout;

/**
 * The end part of a text field: the end icon button and the suffix text, beside the field's
 * TextInputLayout. The end-icon delegates read their layout, icon and context from it.
 */
public class EndIconLayout extends LinearLayout {
    public final TextInputLayout textInputLayout;
    public final CheckableImageButton endIconView;
    public CharSequence suffixText;

    public EndIconLayout(TextInputLayout textInputLayout) {
        super(textInputLayout.getContext());
        this.textInputLayout = textInputLayout;
        this.endIconView = new CheckableImageButton(getContext());
        // The icon starts hidden; a delegate shows it when its state asks for it.
        this.endIconView.setVisibility(View.GONE);
        addView(this.endIconView);
    }

    public boolean isEndIconVisible() {
        return this.endIconView.getVisibility() == View.VISIBLE;
    }

    public void setEndIconVisible(boolean visible) {
        this.endIconView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Brings the icon's drawable state up to date; force also jumps running state animations to
     * their end.
     */
    public void refreshIconState(boolean force) {
        this.endIconView.refreshDrawableState();
        if (force) {
            this.endIconView.jumpDrawablesToCurrentState();
        }
    }
}
