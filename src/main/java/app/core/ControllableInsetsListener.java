/*
 * Keeps a shared AtomicBoolean in step with whether the input-method (IME) inset type is among the
 * window's controllable insets, updating it on every change callback.
 */
package app.core;

import android.view.WindowInsets;
import android.view.WindowInsetsController;

import java.util.concurrent.atomic.AtomicBoolean;

public final class ControllableInsetsListener implements WindowInsetsController.OnControllableInsetsChangedListener
{
    public final AtomicBoolean imeVisible;


    public ControllableInsetsListener(AtomicBoolean imeVisible)
    {
        this.imeVisible = imeVisible;
    }


    @Override
    public void onControllableInsetsChanged(WindowInsetsController controller, int typeMask)
    {
        // Example: a mask containing the IME bit stores true; a mask of 0 stores false.
        this.imeVisible.set((typeMask & WindowInsets.Type.ime()) != 0);
    }
}
