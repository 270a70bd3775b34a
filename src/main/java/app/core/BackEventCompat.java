/*
 * Copies the touch position, progress and swipe edge out of a platform BackEvent into final
 * fields, reading each one through the shared BackEventHelper instance. Because the values are
 * copied, the object stays usable after the platform event has gone. toString prints all four
 * values.
 */
package app.core;

import android.window.BackEvent;

public final class BackEventCompat {

    public final float touchX;

    public final float touchY;
    public final float progress;

    public final int swipeEdge;

    public BackEventCompat(BackEvent backEvent) {
        // All four values are read through the same helper before any field is assigned.
        BackEventHelper backEventHelper = BackEventHelper.EntityMetadataHolder;
        float touchX = backEventHelper.touchX(backEvent);
        float touchY = backEventHelper.touchY(backEvent);
        float progress = backEventHelper.progress(backEvent);
        int swipeEdge = backEventHelper.swipeEdge(backEvent);
        this.touchX = touchX;
        this.touchY = touchY;
        this.progress = progress;
        this.swipeEdge = swipeEdge;
    }

    public final String toString() {
        return "BackEventCompat{touchX=" + this.touchX + ", touchY=" + this.touchY + ", progress=" + this.progress + ", swipeEdge=" + this.swipeEdge + '}';
    }
}
