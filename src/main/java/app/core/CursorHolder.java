package app.core;

import android.database.Cursor;

/**
 * A cursor that a list shows and that CursorObserver (mode 0) requeries when its content changes:
 * enabled turns the requery on, requerySucceeded keeps whether the last one gave valid data.
 */
public class CursorHolder {
    public boolean enabled;
    public Cursor cursor;
    public boolean requerySucceeded;
}
