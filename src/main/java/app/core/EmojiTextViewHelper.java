/*
 * Wraps the AndroidX emoji2 helper for a TextView, reading the emojiCompatEnabled style attribute
 * and forwarding the all-caps and enabled switches. loadEmojiAttributes is meant to run with the
 * view's AttributeSet and feeds its result into setVisibleFlag.
 */
package app.core;

import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

public final class EmojiTextViewHelper {
    public final androidx.emoji2.viewsintegration.EmojiTextViewHelper emojiHelper;
    public final TextView textView;

    public EmojiTextViewHelper(TextView textView) {
        this.textView = textView;
        this.emojiHelper = new androidx.emoji2.viewsintegration.EmojiTextViewHelper(textView, false);
    }

    public final void loadEmojiAttributes(AttributeSet attributeSet, int defStyleAttr) {
        // The attributes are resolved against AppCompatTextView's styleable with defStyleRes 0, so
        // only the XML attributes, the view's theme and defStyleAttr can set the flag.
        TypedArray obtainStyledAttributes = this.textView.getContext().obtainStyledAttributes(attributeSet, androidx.appcompat.R.styleable.AppCompatTextView, defStyleAttr, 0);
        boolean enabled;
        try {
            // Emoji compat is on unless the attribute turns it off
            enabled = obtainStyledAttributes.hasValue(androidx.appcompat.R.styleable.AppCompatTextView_emojiCompatEnabled)
                    ? obtainStyledAttributes.getBoolean(androidx.appcompat.R.styleable.AppCompatTextView_emojiCompatEnabled, true) : true;
        } finally {
            // The TypedArray is recycled in finally, so it is returned even if reading the
            // attribute throws.
            obtainStyledAttributes.recycle();
        }
        setVisibleFlag(enabled);
    }

    /**
     * The first sets the helper's all-caps mode, the second turns emoji processing on or off.
     */
    public final void setEnabledFlag(boolean flag) {
        this.emojiHelper.setAllCaps(flag);
    }

    public final void setVisibleFlag(boolean flag) {
        this.emojiHelper.setEnabled(flag);
    }
}
