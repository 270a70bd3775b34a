/*
 * Passes through a platform BackEvent's touch coordinates, progress and swipe edge, each getter
 * reading the event directly; callers reach them through the one shared instance,
 * EntityMetadataHolder.
 */
package app.core;

import android.window.BackEvent;

/**
 * Reads the fields of a platform BackEvent (API 34).
 */
public final class BackEventHelper {
    public static final BackEventHelper EntityMetadataHolder = new BackEventHelper();

    public final float touchX(BackEvent backEvent) {
        return backEvent.getTouchX();
    }

    public final float touchY(BackEvent backEvent) {
        return backEvent.getTouchY();
    }

    public final float progress(BackEvent backEvent) {
        return backEvent.getProgress();
    }

    public final int swipeEdge(BackEvent backEvent) {
        return backEvent.getSwipeEdge();
    }
}
