/*
 * Contract for objects that accept a window callback and a window title.
 */
package app.core;

import android.view.Window;

public interface WindowCallbacks2 {
    void setWindowCallback(Window.Callback callback);

    void setWindowTitle(CharSequence charSequence);
}
