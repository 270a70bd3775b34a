/*
 * Fills in the accessibility node for a TextInputLayout's edit text. It runs the default
 * initialization first, then sets the spoken text from the typed text, hint and placeholder, along
 * with hint state, max length, error, label and traversal links. Finally an object reached through
 * the layout's af field adds to the node; accessibility events go to that same object after the
 * default handling.
 */
package app.core;

import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;

public final class TextInputAccessibilityDelegate extends dq {

    public final TextInputLayout inputLayout;

    public TextInputAccessibilityDelegate(TextInputLayout textInputLayout) {
        this.inputLayout = textInputLayout;
    }

    @Override
    public final void ad(View view, ek nodeInfoCompat) {
        AccessibilityNodeInfo nodeInfo = nodeInfoCompat.aa;
        // The defaults are set first, so the calls below override them.
        this.aa.onInitializeAccessibilityNodeInfo(view, nodeInfo);
        TextInputLayout textInputLayout = this.inputLayout;
        EditText editText = textInputLayout.getEditText();
        CharSequence text = editText != null ? editText.getText() : null;
        CharSequence hint = textInputLayout.getHint();
        CharSequence error = textInputLayout.getError();
        CharSequence placeholderText = textInputLayout.getPlaceholderText();
        int counterMaxLength = textInputLayout.getCounterMaxLength();
        CharSequence counterOverflowDescription = textInputLayout.getCounterOverflowDescription();
        boolean textEmpty = TextUtils.isEmpty(text);
        boolean hasText = !textEmpty;
        boolean hintEmpty = TextUtils.isEmpty(hint);
        boolean hasHint = !hintEmpty;
        // The placeholder joins the hint only while the layout's cu field is false.
        boolean appendPlaceholder = !textInputLayout.cu;
        boolean errorEmpty = TextUtils.isEmpty(error);
        boolean hasError = !errorEmpty;
        // When both are present, the error takes precedence over the counter overflow text.
        boolean hasErrorOrCounter = hasError || !TextUtils.isEmpty(counterOverflowDescription);
        String hintText = hasHint ? hint.toString() : "";
        O30 startLayout = textInputLayout.ae;
        View prefixView = startLayout.ae;
        // A visible prefix view gets this node as its label and is read before it; otherwise the
        // node is read after the start layout's ag view.
        if (prefixView.getVisibility() == 0) {
            nodeInfo.setLabelFor(prefixView);
            nodeInfo.setTraversalAfter(prefixView);
        } else {
            nodeInfo.setTraversalAfter(startLayout.ag);
        }
        // Typed text wins. Without it the hint is used, as "hint, placeholder" when a placeholder
        // is allowed and present; with no hint, the placeholder is used alone.
        if (hasText) {
            nodeInfoCompat.am(text);
        } else if (!TextUtils.isEmpty(hintText)) {
            nodeInfoCompat.am(hintText);
            if (appendPlaceholder && placeholderText != null) {
                nodeInfoCompat.am(hintText + ", " + placeholderText);
            }
        } else if (placeholderText != null) {
            nodeInfoCompat.am(placeholderText);
        }
        if (!TextUtils.isEmpty(hintText)) {
            // From API 26 the hint has a field of its own. Earlier versions fold it into the text,
            // so typed "abc" with hint "Name" reads as "abc, Name".
            if (Build.VERSION.SDK_INT >= 26) {
                nodeInfoCompat.ak(hintText);
            } else {
                if (hasText) {
                    hintText = text + ", " + hintText;
                }
                nodeInfoCompat.am(hintText);
            }
            if (Build.VERSION.SDK_INT >= 26) {
                // The hint counts as showing only while the field is empty.
                nodeInfo.setShowingHintText(textEmpty);
            } else {
                nodeInfoCompat.ah(4, textEmpty);
            }
        }
        // A max length is reported only when the text length equals the counter maximum, and -1
        // otherwise: with a maximum of 10, ten characters report 10 and nine report -1.
        if (text == null || text.length() != counterMaxLength) {
            counterMaxLength = -1;
        }
        nodeInfo.setMaxTextLength(counterMaxLength);
        if (hasErrorOrCounter) {
            nodeInfo.setError(hasError ? error : counterOverflowDescription);
        }
        p0 helperTextView = textInputLayout.am.ay;
        // A present helper text view gets this node as its label.
        if (helperTextView != null) {
            nodeInfo.setLabelFor(helperTextView);
        }
        textInputLayout.af.ab().an(nodeInfoCompat);
    }

    @Override
    public final void ae(View view, AccessibilityEvent accessibilityEvent) {
        super.ae(view, accessibilityEvent);
        this.inputLayout.af.ab().ao(accessibilityEvent);
    }
}
