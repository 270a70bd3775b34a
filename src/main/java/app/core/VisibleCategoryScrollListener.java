/*
 * Scroll listener for the VOD fragment's category list. When scrolling starts, it stops trailers
 * and playback and requests a throttled refresh. When scrolling goes idle, it loads each category
 * in the visible range, plus one row more, and records ids so each is started once. While
 * scrolling, at most about every 33 ms, it shows each row's film counter only when most of that
 * row is inside the list's bounds.
 */
package app.core;

import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

public final class VisibleCategoryScrollListener extends ScrollListener {

    /**
     * Time in milliseconds of the last counter-visibility pass, used to throttle onScrolled.
     */
    public long lastScrollTime;
    public final ModernVodFragment owner;

    public VisibleCategoryScrollListener(ModernVodFragment modernVodFragment) {
        this.owner = modernVodFragment;
    }

    @Override
    public final void onScrollStateChanged(RecyclerView recyclerView, int i) {
        super.onScrollStateChanged(recyclerView, i);
        ModernVodFragment modernVodFragment = this.owner;
        // State 0 is idle; any other state means dragging or settling.
        if (i != 0) {
            TrailerManager.reset();
            modernVodFragment.pausePlayback();
            ModernVodFragment.throttledRefresh(modernVodFragment);
        }
        if (i == 0) {
            modernVodFragment.getClass();
            try {
                RecyclerView recyclerView2 = modernVodFragment.categoryRecycler;
                RecyclerView.LayoutManager layoutManager = recyclerView2.getLayoutManager();
                LinearLayoutManager linearLayoutManager = layoutManager instanceof LinearLayoutManager ? (LinearLayoutManager) layoutManager : null;
                if (linearLayoutManager == null) {
                    return;
                }
                int ap = linearLayoutManager.findFirstVisibleItemPosition();
                // The +1 preloads one row past the last visible one, and the next line clamps the
                // end to the last index. For example, rows 2–5 visible with 10 categories load
                // 2..6, but with 4 categories they load 2..3.
                int aq = linearLayoutManager.findLastVisibleItemPosition() + 1;
                ArrayList arrayList = modernVodFragment.categories;
                int min = Math.min(aq, arrayList.size() - 1);
                if (ap <= min) {
                    while (true) {
                        // A first position of -1 (nothing laid out) is skipped by this range
                        // check, and the loop then stops when ap reaches min.
                        if (ap >= 0 && ap < arrayList.size()) {
                            Category categoryItem = (Category) arrayList.get(ap);
                            RestFallbackTimer taskRegistry = modernVodFragment.backgroundTasks;
                            String id = categoryItem.getId();
                            // The id is marked before onCategorySelected runs, so a repeat idle
                            // event never selects the same category twice while its id stays in
                            // the map.
                            if (!((ConcurrentHashMap) taskRegistry.callback).containsKey(id)) {
                                ((ConcurrentHashMap) taskRegistry.callback).put(id, Boolean.TRUE);
                                modernVodFragment.onCategorySelected(categoryItem);
                            }
                        }
                        if (ap == min) {
                            return;
                        } else {
                            ap++;
                        }
                    }
                }
            } catch (Exception e) {
                Log.e("ModernVodFragment", "Error in loadVisibleCategories", e);
            }
        }
    }

    @Override
    public final void onScrolled(RecyclerView recyclerView, int i, int i2) {
        super.onScrolled(recyclerView, i, i2);
        long currentTimeMillis = System.currentTimeMillis();
        // A 33 ms gap caps counter updates at roughly 30 per second.
        if (currentTimeMillis - this.lastScrollTime > 33) {
            ModernVodFragment modernVodFragment = this.owner;
            RecyclerView recyclerView2 = modernVodFragment.categoryRecycler;
            RecyclerView.LayoutManager layoutManager = recyclerView2.getLayoutManager();
            LinearLayoutManager linearLayoutManager = layoutManager instanceof LinearLayoutManager ? (LinearLayoutManager) layoutManager : null;
            if (linearLayoutManager != null) {
                int[] iArr = new int[2];
                int[] iArr2 = new int[2];
                RecyclerView recyclerView3 = modernVodFragment.categoryRecycler;
                recyclerView3.getLocationOnScreen(iArr2);
                // The list's top and bottom on screen bound the visible window that every row is
                // measured against.
                int i3 = iArr2[1];
                RecyclerView recyclerView4 = modernVodFragment.categoryRecycler;
                int height = recyclerView4.getHeight() + i3;
                int itemCount = linearLayoutManager.getItemCount();
                // All adapter positions are walked, but only rows with a bound view holder are
                // adjusted.
                for (int i4 = 0; i4 < itemCount; i4++) {
                    RecyclerView recyclerView5 = modernVodFragment.categoryRecycler;
                    RecyclerView.ViewHolder findViewHolderForAdapterPosition = recyclerView5.findViewHolderForAdapterPosition(i4);
                    if (findViewHolderForAdapterPosition != null) {
                        TextView textView = (TextView) findViewHolderForAdapterPosition.itemView.findViewById(ViewIds.filmCounter);
                        if (textView != null) {
                            View view = findViewHolderForAdapterPosition.itemView;
                            view.getLocationOnScreen(iArr);
                            int i5 = iArr[1];
                            // Visible height is the overlap of the row with the list window,
                            // clamped at 0. For example, a list spanning 100–600 and a 100-pixel
                            // row at 560 gives 600−560 = 40, a ratio of 0.4, so the counter is set
                            // to 4 (INVISIBLE), which keeps its layout space.
                            int max = Math.max(0, Math.min(view.getHeight() + i5, height) - Math.max(i5, i3));
                            int height2 = view.getHeight();
                            // show the counter only when more than 80% of the row is on screen
                            textView.setVisibility((height2 > 0 ? (float) max / height2 : 0.0f) > 0.8f ? 0 : 4);
                        }
                    }
                }
            }
            // The timestamp advances only when a pass actually ran.
            this.lastScrollTime = currentTimeMillis;
        }
        // A zero delta, as RecyclerView sends after a layout pass, triggers no refresh.
        if (i == 0 && i2 == 0) {
            return;
        }
        ModernVodFragment.throttledRefresh(this.owner);
    }
}
