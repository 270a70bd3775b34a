package app.core;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

/**
 * Wraps a text view's action mode callback on API 26 and 27 (see IndexMath.wrapActionModeCallback);
 * every call goes to the wrapped callback, which unwrapActionModeCallback hands back.
 */
public final class ActionModeCallbackWrapper implements ActionMode.Callback {
    public final ActionMode.Callback wrapped;
    public final TextView textView;

    public ActionModeCallbackWrapper(ActionMode.Callback wrapped, TextView textView) {
        this.wrapped = wrapped;
        this.textView = textView;
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        return wrapped.onCreateActionMode(mode, menu);
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        return wrapped.onPrepareActionMode(mode, menu);
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        return wrapped.onActionItemClicked(mode, item);
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        wrapped.onDestroyActionMode(mode);
    }
}
