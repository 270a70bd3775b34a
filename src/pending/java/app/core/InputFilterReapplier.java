/*
 * Step that reruns TextProcessor over a TextView's whole text, but only while a given filter is
 * still installed on that view. It then puts the processed text back and restores its selection.
 * Both objects are held weakly, so the step does nothing once either has been collected.
 */
package app.core;

import android.text.InputFilter;
import android.text.Selection;
import android.text.Spannable;
import android.widget.TextView;

import java.lang.ref.WeakReference;

public final class InputFilterReapplier extends Stepper {
    public final WeakReference textViewRef;
    public final WeakReference filterRef;

    public InputFilterReapplier(TextView textView, ProcessingInputFilter inputFilter) {
        this.textViewRef = new WeakReference(textView);
        this.filterRef = new WeakReference(inputFilter);
    }

    @Override
    public final void advance() {
        TextView textView = (TextView) this.textViewRef.get();
        InputFilter inputFilter = (InputFilter) this.filterRef.get();
        if (inputFilter != null && textView != null) {
            InputFilter[] filters = textView.getFilters();
            if (filters != null) {
                for (int i = 0; i < filters.length; i++) {
                    // Filters are matched by identity, and only the first match is handled: every
                    // branch below returns, so later filters are never examined.
                    if (filters[i] == inputFilter) {
                        // A view that is not attached to a window is left unchanged.
                        if (textView.isAttachedToWindow()) {
                            CharSequence text = textView.getText();
                            TextProcessor processor = TextProcessor.getInstance();
                            int i2 = 0;
                            // Null text is processed with a length of 0.
                            if (text != null) {
                                processor.getClass();
                                i2 = text.length();
                            }
                            CharSequence processed = processor.process(text, 0, i2);
                            // Identity check: if the processor returned the same object, the view
                            // is not touched.
                            if (text != processed) {
                                // The selection is read from the processed text before setText and
                                // reapplied to that same object afterward.
                                int selectionStart = Selection.getSelectionStart(processed);
                                int selectionEnd = Selection.getSelectionEnd(processed);
                                textView.setText(processed);
                                if (processed instanceof Spannable) {
                                    Spannable spannable = (Spannable) processed;
                                    // Example: start 4 with end -1 collapses to a cursor at 4.
                                    // When both are -1, no selection is set.
                                    if (selectionStart < 0 || selectionEnd < 0) {
                                        if (selectionStart >= 0) {
                                            Selection.setSelection(spannable, selectionStart);
                                            return;
                                        } else if (selectionEnd >= 0) {
                                            Selection.setSelection(spannable, selectionEnd);
                                            return;
                                        } else {
                                            return;
                                        }
                                    } else {
                                        Selection.setSelection(spannable, selectionStart, selectionEnd);
                                        return;
                                    }
                                } else {
                                    return;
                                }
                            } else {
                                return;
                            }
                        } else {
                            return;
                        }
                    }
                }
            }
        }
    }
}
