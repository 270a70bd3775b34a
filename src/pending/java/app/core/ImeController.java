/*
 * Shows and hides the on-screen keyboard through a WindowInsetsController. It tries the stored
 * controller first, then the view's own, and falls back to the BoundedBuffer implementation when
 * neither exists. Hiding also registers a controllable-insets listener for a moment and may call
 * InputMethodManager directly before asking the controller to hide the IME.
 */
package app.core;

import android.os.Build;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.inputmethod.InputMethodManager;

import java.util.concurrent.atomic.AtomicBoolean;

public final class ImeController extends BoundedBuffer {
    /**
     * Both view and insetsController may be null, and each method checks them before use.
     */
    public View view;
    public WindowInsetsController insetsController;

    public ImeController(Object obj) {
        super(obj);
    }

    @Override
    public final void showIme() {
        View view = this.view;
        // Below API 33 the input method manager's isActive result is read and then discarded.
        if (view != null && Build.VERSION.SDK_INT < 33) {
            ((InputMethodManager) view.getContext().getSystemService("input_method")).isActive();
        }
        WindowInsetsController windowInsetsController = this.insetsController;
        if (windowInsetsController == null) {
            if (view != null) {
                windowInsetsController = view.getWindowInsetsController();
            } else {
                windowInsetsController = null;
            }
        }
        if (windowInsetsController != null) {
            windowInsetsController.show(WindowInsets.Type.ime());
        } else {
            super.showIme();
        }
    }

    @Override
    public final void hideIme() {
        WindowInsetsController windowInsetsController = this.insetsController;
        View view2 = this.view;
        if (windowInsetsController == null) {
            if (view2 != null) {
                windowInsetsController = view2.getWindowInsetsController();
            } else {
                windowInsetsController = null;
            }
        }
        if (windowInsetsController != null) {
            // The flag starts false and is shared with the listener. hideSoftInputFromWindow runs
            // only if the flag is still false after registration and a view is present.
            AtomicBoolean atomicBoolean = new AtomicBoolean(false);
            ControllableInsetsListener controllableInsetsListener = new ControllableInsetsListener(atomicBoolean);
            windowInsetsController.addOnControllableInsetsChangedListener(controllableInsetsListener);
            if (!atomicBoolean.get() && view2 != null) {
                Object systemService = view2.getContext().getSystemService("input_method");
                InputMethodManager inputMethodManager = (InputMethodManager) systemService;
                inputMethodManager.hideSoftInputFromWindow(view2.getWindowToken(), 0);
            }
            // The listener is removed before hide, so it exists only for the flag check above.
            windowInsetsController.removeOnControllableInsetsChangedListener(controllableInsetsListener);
            windowInsetsController.hide(WindowInsets.Type.ime());
            return;
        }
        super.hideIme();
    }
}
