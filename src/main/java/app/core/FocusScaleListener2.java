/*
 * Gives focus feedback: a focused view grows and lifts, and an unfocused one goes back to normal
 * size and flat.
 */
package app.core;

import android.app.Activity;
import android.view.View;

public final class FocusScaleListener2 implements View.OnFocusChangeListener {
    public final boolean scaleOnFocus;
    public final Activity activity;

    public FocusScaleListener2(Activity activity, boolean scaleOnFocus) {
        this.scaleOnFocus = scaleOnFocus;
        this.activity = activity;
    }

    @Override // android.view.View.OnFocusChangeListener
    public final void onFocusChange(View view, boolean z) {
        if (this.scaleOnFocus) {
            float f = 1.025f;
            if (!z) {
                f = 1.0f;
            }
            float f2 = 1.04f;
            if (!z) {
                f2 = 1.0f;
            }
            // Focus gained scales the view to 1.025 wide and 1.04 tall over 130 ms, and focus lost
            // returns both to 1.0.
            view.animate().scaleX(f).scaleY(f2).setDuration(130L).start();
            // The elevation is 12 dp when focused and 0 when not, converted to pixels with the
            // activity's metrics.
            view.setElevation(TvHelpers.dpToPxSmall(this.activity, z ? 12 : 0));
        }
    }
}
