/*
 * Adds a DrawPostListener to the decor view of each activity seen for the first time, until
 * attached becomes true. The set holds activities through weak keys, so tracking an activity does
 * not keep it from being garbage-collected.
 */
package app.core;

import android.app.Activity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

public final class ViewDrawTracker implements ActivityCallback {
    public final Set attachedActivities = Collections.newSetFromMap(new WeakHashMap());
    public volatile boolean attached;

    public ViewDrawTracker() {
    }

    @Override
    public final void onActivityAttached(Activity activity) {
        if (this.attached) {
            return;
        }
        // add returns false for an activity already in the set, so repeat calls never stack a
        // second draw listener.
        if (this.attachedActivities.add(activity)) {
            Window window = activity.getWindow();
            View decorView = window.getDecorView();
            final ViewTreeObserver vto = decorView.getViewTreeObserver();
            vto.addOnDrawListener(new DrawPostListener(this, decorView));
        }
    }
}
