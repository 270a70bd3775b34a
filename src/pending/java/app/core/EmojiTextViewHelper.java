package app.core;

import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Ties a TextView to an emoji helper built from that same view. The flag setters below forward to
 * that helper.
 */
public final class EmojiTextViewHelper {
    public final CodedOutput emojiHelper;
    public final TextView textView;

    public EmojiTextViewHelper(TextView textView) {
        this.textView = textView;
        this.emojiHelper = new CodedOutput(textView);
    }

    public final void loadEmojiAttributes(AttributeSet attributeSet, int defStyleAttr) {
        // defStyleRes is 0, so only the theme attribute passed in can supply defaults.
        TypedArray obtainStyledAttributes = this.textView.getContext().obtainStyledAttributes(attributeSet, Styleable.AppCompatTextView, defStyleAttr, 0);
        boolean enabled;
        try {
            // Emoji compat is on unless the attribute turns it off
            enabled = obtainStyledAttributes.hasValue(Styleable.AppCompatTextView_emojiCompatEnabled)
                    ? obtainStyledAttributes.getBoolean(Styleable.AppCompatTextView_emojiCompatEnabled, true) : true;
        } finally {
            // Recycled in finally so the array is returned even when a read throws.
            obtainStyledAttributes.recycle();
        }
        setVisibleFlag(enabled);
    }

    /**
     * Both setters need the helper to be a TransformingSpliterator; any other type throws
     * ClassCastException.
     */
    public final void setEnabledFlag(boolean flag) {
        ((TransformingSpliterator) this.emojiHelper.helper).setEnabledFlag(flag);
    }

    public final void setVisibleFlag(boolean flag) {
        ((TransformingSpliterator) this.emojiHelper.helper).setVisibleFlag(flag);
    }
}
