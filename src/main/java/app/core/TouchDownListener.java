package app.core;

import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.functions.Function0;

/**
 * A touch on the series rows is the user taking over: a focus restore still pending is dropped
 * (as a key press does in KeyNavigationHandler). The touch itself goes on to the list.
 */
public final class TouchDownListener implements RecyclerView.OnItemTouchListener, View.OnTouchListener {
    public final SeriesCategoryAdapter adapter;

    public TouchDownListener(SeriesCategoryAdapter adapter) {
        this.adapter = adapter;
    }

    private void onDown(MotionEvent event) {
        if (event.getActionMasked() != MotionEvent.ACTION_DOWN || !adapter.pendingFocus) {
            return;
        }
        adapter.detachCount++;
        adapter.pendingFocus = false;
        Function0 interaction = adapter.onUserInteraction;
        if (interaction != null) {
            interaction.invoke();
        }
    }

    @Override
    public final boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent event) {
        onDown(event);
        return false;
    }

    @Override
    public final void onTouchEvent(RecyclerView recyclerView, MotionEvent event) {
    }

    @Override
    public final void onRequestDisallowInterceptTouchEvent(boolean disallow) {
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        onDown(event);
        return false;
    }
}
