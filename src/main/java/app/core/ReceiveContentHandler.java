/*
 * Handles content received by a TextView by writing each clip item's text into its Editable. The
 * first item with non-null text replaces the current selection, and later items are inserted at
 * the selection end, each after a newline. Content whose source is 2 is returned unchanged.
 * Otherwise null is returned after the items are processed.
 */
package app.core;

import android.content.ClipData;
import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import java.util.Objects;

public final class ReceiveContentHandler implements OnReceiveContentListener2 {
    @Override
    public final DelegateWrapper onReceiveContent(View view, DelegateWrapper delegateWrapper) {
        if (Log.isLoggable("ReceiveContent", 3)) {
            Objects.toString(delegateWrapper);
        }
        if (delegateWrapper.delegate.getSource() == 2) {
            return delegateWrapper;
        }
        ContentInfoProvider contentInfo = delegateWrapper.delegate;
        ClipData clipData = contentInfo.getClipData();
        int flags = contentInfo.getFlags();
        // The view must be a TextView whose text is Editable, or these casts throw
        // ClassCastException.
        TextView textView = (TextView) view;
        Editable editable = (Editable) textView.getText();
        Context context = textView.getContext();
        boolean replaced = false;
        for (int i = 0; i < clipData.getItemCount(); i++) {
            ClipData.Item itemAt = clipData.getItemAt(i);
            CharSequence coerceToStyledText;
            // Flag bit 1 asks for plain text: items are coerced to text and their spans are
            // dropped. Without it, styled text is kept.
            if ((flags & 1) != 0) {
                coerceToStyledText = itemAt.coerceToText(context);
                // Plain-text flag: drop any styling spans
                if (coerceToStyledText instanceof Spanned) {
                    coerceToStyledText = coerceToStyledText.toString();
                }
            } else {
                coerceToStyledText = itemAt.coerceToStyledText(context);
            }
            if (coerceToStyledText != null) {
                if (replaced) {
                    // Items after the first are separated from earlier text by a newline written
                    // at the current selection end.
                    editable.insert(Selection.getSelectionEnd(editable), "\n");
                    editable.insert(Selection.getSelectionEnd(editable), coerceToStyledText);
                } else {
                    // Orders and clamps a selection that may be reversed or negative. For example,
                    // start 7 and end 3 give the range 3..7, with the cursor moved to 7 before the
                    // replace.
                    int selectionStart = Selection.getSelectionStart(editable);
                    int selectionEnd = Selection.getSelectionEnd(editable);
                    int max = Math.max(0, Math.min(selectionStart, selectionEnd));
                    int max2 = Math.max(0, Math.max(selectionStart, selectionEnd));
                    Selection.setSelection(editable, max2);
                    editable.replace(max, max2, coerceToStyledText);
                    replaced = true;
                }
            }
        }
        return null;
    }
}
