/*
 * A no-argument callback that runs one of three UI actions chosen by switchId, casting target,
 * value and extra to the types that action needs; a mismatched pairing fails with
 * ClassCastException only when invoked.
 */
package app.core;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import android.app.Dialog;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.regex.Pattern;

public final class ProgressLambda extends Lambda implements Function0 {
    public final int switchId;
    public final Object target;
    public final int value;
    public final Object extra;

    /**
     * Always builds the progress action (switchId 0).
     */
    public ProgressLambda(ProgressBar progressBar, int i, TextView textView) {
        super(0);
        this.switchId = 0;
        this.target = progressBar;
        this.value = i;
        this.extra = textView;
    }

    @Override
    public final Object invoke() {
        switch (this.switchId) {
            case 0:
                ProgressBar progressBar = (ProgressBar) this.target;
                int i = this.value;
                progressBar.setProgress(i);
                ((TextView) this.extra).setText(i + "%");
                return Unit.INSTANCE;
            case 1:
                Dialog dialog = (Dialog) this.target;
                // The dialog is dismissed before the callback runs, and the callback then receives
                // value boxed as an Integer.
                dialog.dismiss();
                Integer valueOf = Integer.valueOf(this.value);
                ((ValueFunction) this.extra).invoke(Integer.valueOf(valueOf.intValue()));
                return Unit.INSTANCE;
            default:
                Pattern pattern = ((Pattern2) this.target).pattern;
                CharSequence charSequence = (CharSequence) this.extra;
                // value is passed to findMatchAt as the position, together with a matcher over
                // extra.
                return UiUtils.findMatchAt(pattern.matcher(charSequence), this.value, charSequence);
        }
    }

    /**
     * Argument order differs from the first constructor: extra comes before value, and any
     * switchId other than 0 or 1 selects the pattern action.
     */
    public ProgressLambda(Object target, Object extra, int value, int switchId) {
        super(0);
        this.switchId = switchId;
        this.target = target;
        this.extra = extra;
        this.value = value;
    }
}
