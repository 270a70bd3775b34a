/*
 * Runnable that reapplies transition names in pairs: for each index below count, the source view
 * at that index gets the source name at that index and the target view gets the target name, both
 * through ViewHelper.setTransitionName. All four lists need at least count entries; otherwise get
 * throws IndexOutOfBoundsException and the remaining pairs are not set.
 */
package app.core;

import android.view.View;

import java.util.ArrayList;
import java.util.WeakHashMap;

public final class TransitionNameRestorer implements Runnable {
    public final int count;
    public final ArrayList sourceViews;
    public final ArrayList sourceNames;
    public final ArrayList targetViews;
    public final ArrayList targetNames;

    public TransitionNameRestorer(int count, ArrayList sourceViews, ArrayList sourceNames, ArrayList targetViews, ArrayList targetNames) {
        this.count = count;
        this.sourceViews = sourceViews;
        this.sourceNames = sourceNames;
        this.targetViews = targetViews;
        this.targetNames = targetNames;
    }

    @Override
    public final void run() {
        for (int index = 0; index < count; index++) {
            View sourceView = (View) sourceViews.get(index);
            String sourceName = (String) sourceNames.get(index);
            WeakHashMap registry = ViewState.viewRegistry;
            // When one view is both the source and the target at an index, the target name wins
            // because it is set second.
            ViewHelper.setTransitionName(sourceView, sourceName);
            ViewHelper.setTransitionName((View) targetViews.get(index), (String) targetNames.get(index));
        }
    }
}
