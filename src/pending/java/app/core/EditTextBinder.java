/*
 * Moves a TextFieldDelegate's text watcher and end-icon wiring from the EditText it last tracked
 * to the one currently inside the given TextInputLayout.
 */
package app.core;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;

public final class EditTextBinder {
    public final TextFieldDelegate delegate;

    public EditTextBinder(TextFieldDelegate textFieldDelegate) {
        this.delegate = textFieldDelegate;
    }

    public final void attachLayout(TextInputLayout textInputLayout) {
        TextFieldDelegate textFieldDelegate = this.delegate;
        // The same EditText, including both being null, returns early, so the watcher is never
        // added twice.
        if (textFieldDelegate.editText == textInputLayout.getEditText()) {
            return;
        }
        TextView textView = textFieldDelegate.editText;
        TextWatcherImpl textWatcherImpl = textFieldDelegate.watcher;
        if (textView != null) {
            textView.removeTextChangedListener(textWatcherImpl);
            View.OnFocusChangeListener onFocusChangeListener = textFieldDelegate.editText.getOnFocusChangeListener();
            // Only the end-icon delegate's own focus listener is cleared; a listener set elsewhere
            // stays in place.
            if (onFocusChangeListener == textFieldDelegate.endIconDelegate().focusListener()) {
                textFieldDelegate.editText.setOnFocusChangeListener(null);
            }
        }
        EditText editText = textInputLayout.getEditText();
        // The field is updated even when the new value is null, and the end-icon delegate then
        // receives that same value.
        textFieldDelegate.editText = editText;
        if (editText != null) {
            editText.addTextChangedListener(textWatcherImpl);
        }
        textFieldDelegate.endIconDelegate().setEditText(textFieldDelegate.editText);
        textFieldDelegate.setEndIconDelegate(textFieldDelegate.endIconDelegate());
    }
}
