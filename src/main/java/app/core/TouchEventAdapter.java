/*
 * No-op base for RecyclerTouchListener, so subclasses override only the callbacks they need.
 */
package app.core;

import android.view.MotionEvent;

public abstract class TouchEventAdapter implements RecyclerTouchListener {
    @Override
    public void onTouchEvent(MotionEvent motionEvent) {
    }

    @Override
    public final void requestDisallowIntercept(boolean z) {
    }
}
