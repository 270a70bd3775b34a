/*
 * TextView helper that passes filter, enabled and visible calls to a TextFilterHelper only while
 * EmojiCompatState.instance is set. With no instance, filters come back unchanged and the enabled
 * flag is ignored. The visible flag is written straight into the delegate's transformationEnabled
 * field.
 */
package app.core;

import android.text.InputFilter;
import android.widget.TextView;

public final class TextViewEmojiHelper extends UiUtils2 {
    public final TextFilterHelper delegate;

    public TextViewEmojiHelper(TextView textView) {
        this.delegate = new TextFilterHelper(textView);
    }

    @Override
    public final InputFilter[] applyFilters(InputFilter[] inputFilterArr) {
        // The expression (instance != null ? 1 : 0) ^ 1 is 1 exactly when instance is null, which
        // selects the pass-through branch.
        return ((EmojiCompatState.instance != null ? 1 : 0) ^ 1) != 0 ? inputFilterArr : this.delegate.applyFilters(inputFilterArr);
    }

    @Override
    public final void setEnabledFlag(boolean z) {
        if (((EmojiCompatState.instance != null ? 1 : 0) ^ 1) != 0) {
            return;
        }
        this.delegate.setEnabledFlag(z);
    }

    @Override
    public final void setVisibleFlag(boolean z) {
        int i = (EmojiCompatState.instance != null ? 1 : 0) ^ 1;
        TextFilterHelper textFilterHelper = this.delegate;
        if (i != 0) {
            textFilterHelper.transformationEnabled = z;
        } else {
            textFilterHelper.setVisibleFlag(z);
        }
    }
}
