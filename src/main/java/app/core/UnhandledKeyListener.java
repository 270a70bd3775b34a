/*
 * Implements Android's callback for key events that no view in the hierarchy consumed.
 */
package app.core;

import android.view.KeyEvent;
import android.view.View;

public final class UnhandledKeyListener implements View.OnUnhandledKeyEventListener {
    @Override
    public final boolean onUnhandledKeyEvent(View view, KeyEvent event) {
        throw null;
    }
}
