/*
 * Runs one of several small deferred actions, mostly UI updates, that share one shape: a target
 * object and an int value. The variant chosen at construction decides how run casts the target and
 * uses the value. Most cases move focus to a list row, refresh one adapter item with a payload, or
 * update a badge. Because the target is cast only inside run, a wrong target type fails only when
 * the action runs.
 */
package app.core;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.media3.common.Player;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.sidesheet.SideSheetBehavior;
import com.renmerix.mooda.tv.activities.MoviePlayerActivity;
import com.renmerix.mooda.tv.activities.SeriesPlayerActivity;

public final class PostRunnable implements Runnable {
    public final int variant;
    public final Object target;
    public final int value;

    /**
     * Both constructors fill the same three fields and differ only in argument order, (target,
     * value, variant) here and (value, target, variant) below.
     */
    public PostRunnable(Object obj, int i, int i2) {
        this.variant = i2;
        this.target = obj;
        this.value = i;
    }

    public PostRunnable(int i, Object obj, int i2) {
        this.variant = i2;
        this.value = i;
        this.target = obj;
    }

    @Override // java.lang.Runnable
    public final void run() {
        View view;
        switch (this.variant) {
            case 0:
                // The stored value is raised by one before the call, so a runnable built with 2
                // calls syncWithRetry with 3.
                PreferenceSync.INSTANCE.syncWithRetry(this.value + 1, (Context) this.target);
                return;
            case 1:
                TextView textView = (TextView) this.target;
                int i = this.value;
                // Any count above zero makes the badge visible (0), and counts over nine collapse
                // to "9+", so 12 shows "9+" and 4 shows "4"; zero or a negative count hides it (8,
                // gone).
                if (i > 0) {
                    textView.setVisibility(0);
                    textView.setText(i > 9 ? "9+" : String.valueOf(i));
                    return;
                } else {
                    textView.setVisibility(8);
                    return;
                }
            case 2:
                ModernSearchFragment modernSearchFragment = (ModernSearchFragment) this.target;
                RecyclerView recyclerView = modernSearchFragment.resultsRecycler;
                // The value is an adapter position; if that row has no bound view holder yet,
                // focus goes to the results list itself instead.
                RecyclerView.ViewHolder findViewHolderForAdapterPosition = (recyclerView == null ? null : recyclerView).findViewHolderForAdapterPosition(this.value);
                if (findViewHolderForAdapterPosition != null && (view = findViewHolderForAdapterPosition.itemView) != null) {
                    view.requestFocus();
                    return;
                } else {
                    RecyclerView recyclerView2 = modernSearchFragment.resultsRecycler;
                    (recyclerView2 != null ? recyclerView2 : null).requestFocus();
                    return;
                }
            case 3:
                int i2 = this.value;
                // -1 stands for no position, and a position at or past the current item count is
                // skipped, so a list that shrank before this ran is not notified out of range.
                if (i2 == -1) {
                    return;
                }
                SeriesCategoryAdapter seriesCategoryAdapter = (SeriesCategoryAdapter) this.target;
                if (i2 < seriesCategoryAdapter.items.size()) {
                    seriesCategoryAdapter.notifyItemChanged(i2, "focus_preserve");
                    return;
                }
                return;
            case 4:
                ModernVodFragment modernVodFragment = (ModernVodFragment) this.target;
                RecyclerView recyclerView3 = modernVodFragment.categoryRecycler;
                // Unlike the search cases, nothing takes focus here when the category row is not
                // bound.
                RecyclerView.ViewHolder findViewHolderForAdapterPosition2 = (recyclerView3 != null ? recyclerView3 : null).findViewHolderForAdapterPosition(this.value);
                if (findViewHolderForAdapterPosition2 == null || (view = findViewHolderForAdapterPosition2.itemView) == null) {
                    return;
                }
                view.requestFocus();
                return;
            case 6:
                ((ResourcesCompat.FontCallback) this.target).onFontRetrievalFailed(this.value);
                return;
            case 7:
                ((FilmPosterAdapter) this.target).notifyItemChanged(this.value, "selection");
                return;
            case 9:
                SeriesSearchFragment seriesSearchFragment = (SeriesSearchFragment) this.target;
                RecyclerView recyclerView4 = seriesSearchFragment.resultsList;
                // Same steps as the main search case: focus the row if it is bound, otherwise
                // focus the results list.
                RecyclerView.ViewHolder findViewHolderForAdapterPosition3 = (recyclerView4 == null ? null : recyclerView4).findViewHolderForAdapterPosition(this.value);
                if (findViewHolderForAdapterPosition3 != null && (view = findViewHolderForAdapterPosition3.itemView) != null) {
                    view.requestFocus();
                    return;
                } else {
                    RecyclerView recyclerView5 = seriesSearchFragment.resultsList;
                    (recyclerView5 != null ? recyclerView5 : null).requestFocus();
                    return;
                }
            case 10:
                RecyclerView.LayoutManager layoutManager = ((RecyclerView) this.target).getLayoutManager();
                // The row is looked up through the layout manager by position, so nothing happens
                // if there is no layout manager or the row is not currently laid out.
                if (layoutManager != null && (view = layoutManager.findViewByPosition(this.value)) != null) {
                    view.requestFocus();
                    return;
                }
                return;
            // Variants 5, 8 and any other value not listed above land here and do nothing.
            default:
                // The side sheet's settle (Material's SideSheetBehavior internals) is built by
                // no caller and waits in LeftOutKinds.
                return;
        }
    }
}
