/*
 * Callbacks for RecyclerView touch handling: deciding whether to intercept, receiving touch
 * events, and hearing disallow-intercept requests.
 */
package app.core;

import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

public interface RecyclerTouchListener {
    void onTouchEvent(MotionEvent e);

    boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e);

    void requestDisallowIntercept(boolean disallowIntercept);
}
