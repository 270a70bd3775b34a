package app.core;

import android.view.View;

/**
 * Bounds of a view being animated: the top-left and bottom-right corners arrive in separate
 * updates, and the view is laid out once both have arrived as often.
 */
public final class PointHolder {
    public final View view;
    public int left;
    public int top;
    public int right;
    public int bottom;
    public int xUpdates;
    public int yUpdates;

    public PointHolder(View view) {
        this.view = view;
    }
}
