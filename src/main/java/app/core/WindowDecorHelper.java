/*
 * Forwards to Window.setDecorFitsSystemWindows; passing false lets content draw behind the system
 * bars.
 */
package app.core;

import android.view.Window;

public abstract class WindowDecorHelper {
    public static void setDecorFitsSystemWindows(Window window, boolean decorFitsSystemWindows) {
        window.setDecorFitsSystemWindows(decorFitsSystemWindows);
    }
}
