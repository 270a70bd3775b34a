/*
 * Forwards RecyclerView item-touch callbacks to RecyclerTouchListener's single-argument methods,
 * dropping the RecyclerView argument.
 */
package app.core;

import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

public abstract class TouchEventAdapter implements RecyclerTouchListener, RecyclerView.OnItemTouchListener {
    /**
     * Empty by default; subclasses override it to receive forwarded touch events.
     */
    @Override
    public void onTouchEvent(MotionEvent motionEvent) {
    }

    /**
     * Final and empty, so disallow-intercept requests forwarded here have no effect in any
     * subclass.
     */
    @Override
    public final void requestDisallowIntercept(boolean z) {
    }

    // RecyclerView's own item-touch callbacks (addOnItemTouchListener) lead to the two above
    @Override
    public final void onTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
        onTouchEvent(motionEvent);
    }

    @Override
    public final void onRequestDisallowInterceptTouchEvent(boolean z) {
        requestDisallowIntercept(z);
    }
}
