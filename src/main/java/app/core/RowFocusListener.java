package app.core;

import android.view.View;

/**
 * Focus of a plain list row (the settings' language list, the message list): the focused row
 * grows a little so the D-pad position shows, and shrinks back when focus leaves.
 */
public final class RowFocusListener implements View.OnFocusChangeListener {
    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        float scale = hasFocus ? 1.04f : 1.0f;
        v.animate().scaleX(scale).scaleY(scale).setDuration(150L).start();
    }
}
