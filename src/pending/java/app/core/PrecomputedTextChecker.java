/*
 * Reports a CharSequence as unsupported exactly when it is a PrecomputedText; the int argument
 * goes to the superclass.
 */
package app.core;

import android.text.PrecomputedText;

public final class PrecomputedTextChecker extends TrailerConfigFactory {
    public PrecomputedTextChecker(int i) {
        super(i);
    }

    @Override
    public final boolean isUnsupported(CharSequence charSequence) {
        return charSequence instanceof PrecomputedText;
    }
}
