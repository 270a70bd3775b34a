/*
 * Static helpers that forward ListView scroll checks and scroll-by calls directly to the platform
 * methods.
 */
package app.core;

import android.widget.ListView;

public abstract class ListViewScrollCompat {
    public static boolean canScrollList(ListView listView, int direction) {
        return listView.canScrollList(direction);
    }

    public static void scrollListBy(ListView listView, int y) {
        listView.scrollListBy(y);
    }
}
