/*
 * Read access to a group of child views: count, index lookup, child at index, and end and limit
 * values.
 */
package app.core;

import android.view.View;

public interface ChildViewAccessor {
    int getChildCount();

    int getChildEnd(View view);

    int getChildLimit();

    int indexOfChild(View view);

    View getChildAt(int i);
}
