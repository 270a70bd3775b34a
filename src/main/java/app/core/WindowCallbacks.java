/*
 * Static helpers that forward a search request or an action-mode start to a Window.Callback and
 * return that callback's own result unchanged.
 */
package app.core;

import android.view.ActionMode;
import android.view.SearchEvent;
import android.view.Window;

public abstract class WindowCallbacks {
    public static boolean requestSearch(Window.Callback window, SearchEvent event) {
        return window.onSearchRequested(event);
    }

    public static ActionMode startActionMode(Window.Callback window, ActionMode.Callback callback, int type) {
        return window.onWindowStartingActionMode(callback, type);
    }
}
