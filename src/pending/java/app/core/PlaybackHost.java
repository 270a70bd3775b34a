package app.core;

import android.content.Context;

/**
 * handleEvent, handleResult and isSupported report through their boolean whether the host takes
 * the input.
 */
public interface PlaybackHost {
    boolean handleEvent(ListItem event);
    boolean handleResult(ResultValue result);
    void setListener(SelectionCallback listener);
    boolean isSupported(ListItem item);
    boolean isActive();
    void showItem(ListState state, boolean force);
    void attachContext(Context context, ListState state);
    void release();
}
