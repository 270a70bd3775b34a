/*
 * Callbacks an implementer supplies to lay out a child and to take part in nested scrolling as it
 * starts, is accepted and pre-scrolls, given the views involved, variant codes, distances and a
 * direction.
 */
package app.core;

import android.view.View;

public interface NestedScrollCallbacks {
    void layoutChild(View child, int l, int t, int r, int b, int direction);

    void onChildStateChanged(int direction, View child);

    void onPreScroll(View target, int variant, int reordered, int[] distances, int deltaX);

    void onScrollAccepted(View child, View target, int variant, int reordered);

    boolean onStartScroll(View target, View grandparent, int variant, int reordered);
}
