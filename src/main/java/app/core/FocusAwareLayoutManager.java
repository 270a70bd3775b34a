/*
 * LinearLayoutManager with non-reversed layout whose focus-search fallback stops focus from
 * leaving the list sideways.
 */
package app.core;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public final class FocusAwareLayoutManager extends LinearLayoutManager {
    public FocusAwareLayoutManager(Context context, int orientation) {
        super(context, orientation, false);
    }

    // keeps focus on the current view when a left/right focus search finds nothing
    @Override
    public android.view.View onFocusSearchFailed(View view, int i, RecyclerView.Recycler recycler, RecyclerView.State state) {
        android.view.View onFocusSearchFailed = super.onFocusSearchFailed(view, i, recycler, state);
        // 17 and 66 are View.FOCUS_LEFT and View.FOCUS_RIGHT. Other directions, including up and
        // down, still return the superclass result, which may be null.
        return (onFocusSearchFailed == null && (i == 17 || i == 66)) ? view : onFocusSearchFailed;
    }
}
