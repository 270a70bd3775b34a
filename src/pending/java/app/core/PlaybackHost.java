/*
 * Declares eight operations over appcompat's MenuBuilder and MenuItemImpl types. They cover
 * handling events and results, a selection listener, a support check, an active flag, showing,
 * attaching a context, and release.
 */
package app.core;

import androidx.appcompat.view.menu.MenuItemImpl;
import androidx.appcompat.view.menu.MenuBuilder;
import android.content.Context;

public interface PlaybackHost {
    boolean handleEvent(MenuItemImpl event);
    boolean handleResult(ResultValue result);
    void setListener(SelectionCallback listener);
    boolean isSupported(MenuItemImpl item);
    boolean isActive();
    void showItem(MenuBuilder state, boolean force);
    void attachContext(Context context, MenuBuilder state);
    void release();
}
