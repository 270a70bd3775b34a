/*
 * Long-press listener for a SpinnerView that reports popupDelegate as its popup and opens the
 * spinner's popup on a long press.
 */
package app.core;

import android.view.View;

public final class SpinnerTouchListener extends LongPressTouchListener {
    public final SpinnerView spinner;
    public final PopupDelegate popupDelegate;

    public SpinnerTouchListener(SpinnerView spinnerCompat, View view, PopupDelegate dropdownPopup) {
        super(view);
        this.spinner = spinnerCompat;
        this.popupDelegate = dropdownPopup;
    }

    @Override
    public final Overlay getPopup() {
        return this.popupDelegate;
    }

    @Override
    public final boolean onLongPress() {
        SpinnerView spinnerCompat = this.spinner;
        // The popup opens only when the internal popup is not already showing, using the spinner's
        // text direction and alignment, yet true is always returned.
        if (!spinnerCompat.getInternalPopup().isShowing()) {
            int textDirection = SpinnerPosition.getTextDirection(spinnerCompat);
            int textAlignment = SpinnerPosition.getTextAlignment(spinnerCompat);
            spinnerCompat.popup.show(textDirection, textAlignment);
        }
        return true;
    }
}
