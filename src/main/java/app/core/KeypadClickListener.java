/*
 * Handles clicks on the keypad keys of a traceroute dialog fragment, editing that fragment's
 * target input. Action 0 replaces the whole input with the key, puts the caret at the end, clears
 * the error and focuses the start button. Action 1 treats "⌫" as a backspace over the selection or
 * the character before the caret, and passes every other key to insertText. Replacing and
 * backspacing do nothing while isRunning() is true; keys passed to insertText are not checked
 * here.
 */
package app.core;

import kotlin.ranges.RangesKt;

import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

public final class KeypadClickListener implements View.OnClickListener {

    // 0 = replaces the target input's text with the key and moves focus
    //     to the start button.
    // 1 = inserts the key into the target input, handles "⌫"
    //     backspace specially.
    public final int action;

    public final String key;

    // Outer fragment: running flag, targetInput, insertText(String)
    // and startButton.
    public final TracerouteDialogFragment keypad;

    /**
     * Argument order alone selects the mode: keypad first gives action 0, key first gives action
     * 1.
     */
    public KeypadClickListener(TracerouteDialogFragment keypad, String key) {
        this.action = 0;
        this.keypad = keypad;
        this.key = key;
    }

    public KeypadClickListener(String key, TracerouteDialogFragment keypad) {
        this.action = 1;
        this.key = key;
        this.keypad = keypad;
    }

    @Override
    public final void onClick(View view) {
        if (this.action != 0) {
            if (this.key.equals("⌫")) {
                if (!this.keypad.isRunning()) {
                    EditText input = null;
                    if (this.keypad.targetInput == null) {
                        input = null;
                    } else {
                        input = this.keypad.targetInput;
                    }

                    Editable text = input.getText();
                    if (text != null) {
                        TextView selectionView = null;
                        if (this.keypad.targetInput == null) {
                            selectionView = null;
                        } else {
                            selectionView = this.keypad.targetInput;
                        }

                        // The selection ends can come in either order, so min and max normalise
                        // them, and coerceIn keeps both within 0..length. Example: "abc" selected
                        // from 3 to 1 gives start 1 and end 3.
                        int selectionMin = Math.min(selectionView.getSelectionStart(), this.keypad.targetInput.getSelectionEnd());
                        int fallback = 0;
                        int length = text.length();
                        int start = RangesKt.coerceIn(selectionMin, 0, length);
                        int selectionMax = Math.max(this.keypad.targetInput.getSelectionStart(), this.keypad.targetInput.getSelectionEnd());
                        length = text.length();
                        // Clamping end to at least start keeps the delete range valid even when
                        // the raw values are out of range.
                        int end = RangesKt.coerceIn(selectionMax, start, length);
                        if (start != end) {
                            text.delete(start, end);
                        } else if (start > 0) {
                            text.delete(start - 1, start);
                        }

                        EditText selectionTarget = null;
                        if (this.keypad.targetInput == null) {
                            selectionTarget = null;
                        } else {
                            selectionTarget = this.keypad.targetInput;
                        }

                        // Trace: "abc" with the caret at 3 deletes "c" and leaves the cursor at 2.
                        // A range delete leaves the cursor at start. A caret at 0 gives -1, which
                        // falls back to 0.
                        int cursor = start;
                        if (start == end) {
                            cursor = start - 1;
                        }

                        int newSelection;
                        if (cursor < 0) {
                            newSelection = fallback;
                        } else {
                            newSelection = cursor;
                        }

                        selectionTarget.setSelection(newSelection);
                        TextView errorTarget = null;
                        if (this.keypad.targetInput == null) {
                            errorTarget = null;
                        } else {
                            errorTarget = this.keypad.targetInput;
                        }

                        // Clears any error shown on the input once it has been edited.
                        errorTarget.setError((CharSequence) null);
                    }
                }
            } else {
                this.keypad.insertText(this.key);
            }
        } else if (!this.keypad.isRunning()) {
            TextView textTarget = null;
            if (this.keypad.targetInput == null) {
                textTarget = null;
            } else {
                textTarget = this.keypad.targetInput;
            }

            // The key replaces all existing text rather than being inserted at the caret.
            textTarget.setText((CharSequence) this.key);
            EditText selectionTarget = null;
            if (this.keypad.targetInput == null) {
                selectionTarget = null;
            } else {
                selectionTarget = this.keypad.targetInput;
            }

            EditText lengthSource = null;
            if (this.keypad.targetInput == null) {
                lengthSource = null;
            } else {
                lengthSource = this.keypad.targetInput;
            }

            // Sets the caret to the new length, so key "5" leaves text "5" with the caret at 1.
            selectionTarget.setSelection(lengthSource.length());
            TextView errorTarget = null;
            if (this.keypad.targetInput == null) {
                errorTarget = null;
            } else {
                errorTarget = this.keypad.targetInput;
            }

            errorTarget.setError((CharSequence) null);
            View focusView = null;
            if (this.keypad.startButton == null) {
                focusView = null;
            } else {
                focusView = this.keypad.startButton;
            }

            // Focus moves from the keypad to the start button after the input is filled.
            focusView.requestFocus();
        }

    }
}
