/*
 * Listens to scroll state changes of a horizontal episode list and, once scrolling stops, selects
 * the episode whose view sits nearest the list's horizontal center. On touch devices a drag clears
 * the current selection and sets scrollFlags, and only the next idle state with that flag set does
 * the snap. On televisions every idle state snaps. The listener shares state with the selector
 * (selectedId), scrollFlags and the adapter (requestToken, pendingEpisodeId), and reports the
 * result through selector.onEpisodeSelected and adapter.bindSelectedEpisode.
 */
package app.core;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public final class CenterSnapScrollListener extends ScrollListener {

    public final EpisodeAdapter selector;

    /**
     * Set by a touch drag and cleared by the next idle state that handles it, so one drag produces
     * at most one snap.
     */
    public final BooleanHolder scrollFlags;

    public final SeasonPagerAdapter adapter;

    public final ItemHolder2 callback;

    public CenterSnapScrollListener(EpisodeAdapter selector, BooleanHolder scrollFlags, SeasonPagerAdapter adapter, ItemHolder2 callback) {
        this.selector = selector;
        this.scrollFlags = scrollFlags;
        this.adapter = adapter;
        this.callback = callback;
    }

    @Override
    public final void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        RecyclerView.LayoutManager rvLayoutManager;
        LinearLayoutManager layoutManager;
        int centerPosition;

        Context context = recyclerView.getContext();
        // Television detection runs once and is cached in AppHelper.cachedIsTelevision, so later scroll
        // events skip the package manager queries.
        Boolean cachedTelevision = AppHelper.cachedIsTelevision;
        boolean television;
        if (cachedTelevision != null) {
            television = cachedTelevision;
        } else {
            PackageManager packageManager = context.getPackageManager();
            // UI mode type 4 is a television
            if ((context.getResources().getConfiguration().uiMode & 0xf) != 4
                    && !packageManager.hasSystemFeature("android.hardware.type.television")
                    && !packageManager.hasSystemFeature("android.software.leanback")
                    && !packageManager.hasSystemFeature("android.software.leanback_only")) {
                television = false;
            } else {
                television = true;
            }
            AppHelper.cachedIsTelevision = television;
        }
        // Televisions are treated as non-touch, so the drag handling below never runs there.
        boolean touchInput = !television;
        // State 1 is SCROLL_STATE_DRAGGING. A drag on a touch device clears the current selection,
        // sets the flag that a snap is owed, bumps the request token (cancelling queued scrolls)
        // and drops the pending episode.
        if (touchInput && newState == 1) {
            selector.selectedId = null;
            scrollFlags.value = true;
            adapter.requestToken += 1L;
            adapter.pendingEpisodeId = null;
        }

        // State 0 is SCROLL_STATE_IDLE. Settling and dragging states return here, so selection
        // happens only once motion has stopped.
        if (newState != 0) {
            return;
        }

        if (!touchInput || scrollFlags.value) {
            // The flag is cleared before any early return below, so a snap that finds nothing is
            // not retried on a later idle state.
            scrollFlags.value = false;
            rvLayoutManager = recyclerView.getLayoutManager();
            if (rvLayoutManager instanceof LinearLayoutManager) {
                layoutManager = (LinearLayoutManager) rvLayoutManager;
            } else {
                layoutManager = null;
            }

            // Layout managers other than LinearLayoutManager produce no snap.
            if (layoutManager == null) {
                return;
            }

            // adapter position of the child closest to the horizontal center
            if (recyclerView.getChildCount() == 0) {
                centerPosition = -1;
            } else {
                int paddingLeft = recyclerView.getPaddingLeft();
                // Center of the padded content area, e.g. width 1000, paddings 40 and 60 gives
                // (1000 - 100) / 2 + 40 = 490.
                int centerX = (recyclerView.getWidth() - recyclerView.getPaddingLeft() - recyclerView.getPaddingRight()) / 2 + paddingLeft;
                int childCount = recyclerView.getChildCount();
                int closestDistance = Integer.MAX_VALUE;
                View closestChild = null;
                for (int index = 0; index < childCount; index++) {
                    View child = recyclerView.getChildAt(index);
                    if (child != null) {
                        int left = child.getLeft();
                        // E.g. a child at left 400 with width 200 has its center at 500, giving a
                        // distance of 10 from 490. The strict comparison keeps the earlier child
                        // when two are equally close.
                        int distance = Math.abs(child.getWidth() / 2 + left - centerX);
                        if (distance < closestDistance) {
                            closestChild = child;
                            closestDistance = distance;
                        }
                    }
                }
                if (closestChild != null) {
                    centerPosition = recyclerView.getChildAdapterPosition(closestChild);
                } else {
                    // Reached only when every child slot was null.
                    centerPosition = layoutManager.findFirstVisibleItemPosition();
                }
            }
            // -1 is RecyclerView.NO_POSITION, returned for a detached child or an empty layout.
            if (centerPosition == -1 || adapter.flatEpisodes.isEmpty()) {
                return;
            }

            // Wraps positions past the list size, e.g. position 7 with 5 episodes gives index 2.
            int safeIndex = centerPosition % adapter.flatEpisodes.size();
            EpisodeItem episodeItem = (EpisodeItem) ListUtils.getOrNull(safeIndex, adapter.flatEpisodes);
            if (episodeItem == null) {
                return;
            }

            // The selector gets the raw adapter position, while the adapter gets the episode and
            // season of the wrapped item.
            selector.onEpisodeSelected(centerPosition);
            adapter.bindSelectedEpisode(callback, episodeItem.episode, episodeItem.season);
        }
    }
}
