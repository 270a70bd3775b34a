/*
 * Adapts an AppDialog to KeyEventListener: each superDispatchKeyEvent call goes to the dialog's
 * dispatchKeyEventToSuper, and its result is returned.
 */
package app.core;

import android.view.KeyEvent;

public final class KeyEventForwarder implements KeyEventListener {
    public final AppDialog delegate;

    public KeyEventForwarder(AppDialog delegate) {
        this.delegate = delegate;
    }

    @Override
    public final boolean superDispatchKeyEvent(KeyEvent keyEvent) {
        return this.delegate.dispatchKeyEventToSuper(keyEvent);
    }
}
