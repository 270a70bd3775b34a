package app.core;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

// Focuses a saved row of a fragment's category list and scrolls the row's
// inner films RecyclerView to a saved item position. It reposts itself every
// 16 ms until the item takes focus or the retry counter runs out, then focuses
// the fallback view.
public final class FocusScrollRunnable implements Runnable {

    // 0 = ModernSeriesFragment, any other value = ModernVodFragment.
    public final int mode;

    // Shared by both modes: fragment instance (ModernSeriesFragment or
    // ModernVodFragment), the view whose getView() must still match, the
    // view to focus once the retries are spent, the row position to
    // re-resolve, the inner item position to scroll to, the retry counter,
    // and the category/season id used to validate the row holder.
    public final Fragment fragment;
    public final View container;
    public final View focusTarget;
    public final int position;
    public final int scrollPosition;
    /**
     * Mutable and held by reference, so each pass's decrement carries over to the next post of
     * this same instance.
     */
    public final IntHolder retryCounter;
    public final String itemTag;

    public FocusScrollRunnable(
        Fragment fragment,
        View container,
        View focusTarget,
        int position,
        int scrollPosition,
        IntHolder retryCounter,
        String itemTag,
        int mode
    ) {
        this.mode = mode;
        this.fragment = fragment;
        this.container = container;
        this.focusTarget = focusTarget;
        this.position = position;
        this.scrollPosition = scrollPosition;
        this.retryCounter = retryCounter;
        this.itemTag = itemTag;
    }

    @Override
    public final void run() {
        // The casts below depend on mode matching the fragment type; a mismatch throws
        // ClassCastException.
        if (this.mode != 0) {
            ModernVodFragment vodFragment = (ModernVodFragment) this.fragment;

            // Same guard ladder as the series branch, but on VOD state
            // (hasSavedFocus / isExpanded) and without the empty-state check.
            if (this.container == vodFragment.getView() &&
                !vodFragment.isHidden() &&
                !vodFragment.hasSavedFocus &&
                !vodFragment.isExpanded &&
                !this.focusTarget.hasFocus()) {

                // As in the series branch: if focus already sits on an item of some row's inner
                // films list, stop without retrying or focusing the fallback.
                View focused = (vodFragment.categoryRecycler == null ? null : vodFragment.categoryRecycler).findFocus();
                View currentFocus = null;
                if (focused != null) {
                    currentFocus = (vodFragment.categoryRecycler == null ? null : vodFragment.categoryRecycler).findContainingItemView(focused);
                }
                RecyclerView itemContainer;
                View focusedFilm = null;
                if (currentFocus != null &&
                    (itemContainer = currentFocus.findViewById(ViewIds.filmsRecyclerView)) != null &&
                    focused != null) {
                    focusedFilm = itemContainer.findContainingItemView(focused);
                }
                // Returning here leaves the retry counter untouched and ends the chain.
                if (focusedFilm != null) {
                    return;
                }

                RecyclerView.ViewHolder rowHolder = (vodFragment.categoryRecycler == null ? null : vodFragment.categoryRecycler).findViewHolderForAdapterPosition(this.position);
                CategoryViewHolder rowVodHolder = null;
                if (rowHolder instanceof CategoryViewHolder) {
                    rowVodHolder = (CategoryViewHolder) rowHolder;
                }

                RecyclerView innerFilms = null;
                if (rowVodHolder != null) {
                    Object filmCategoryId = rowVodHolder.categoryId;
                    CategoryViewHolder validVodRowHolder = rowVodHolder;
                    // The holder at this position may have been rebound to another category. A
                    // category id that differs from itemTag counts as no row, so this pass only
                    // spends a retry.
                    if (!ObjectUtils.equal(filmCategoryId, this.itemTag)) {
                        validVodRowHolder = null;
                    }
                    if (validVodRowHolder != null) {
                        innerFilms = validVodRowHolder.filmsRecycler;
                    }
                }

                if (innerFilms != null) {
                    int maxFilmPositions = 0;
                    RecyclerView.Adapter filmAdapter = innerFilms.getAdapter();

                    int n = this.scrollPosition;
                    if (filmAdapter != null) {
                        maxFilmPositions = filmAdapter.getItemCount();
                    }
                    // A null adapter gives 0 items, so nothing is scrolled and the pass still
                    // spends a retry.
                    if (n < maxFilmPositions) {
                        RecyclerView.ViewHolder filmHolder = innerFilms.findViewHolderForAdapterPosition(n);

                        View filmView = null;
                        if (filmHolder != null) {
                            filmView = filmHolder.itemView;
                        }
                        // isShown() needs the view and all its ancestors visible and attached. A
                        // successful requestFocus ends the chain with no repost.
                        if (filmView != null &&
                            filmView.isShown() &&
                            filmView.requestFocus()) {
                            return;
                        }
                        // Brings the item to the list's start edge so a later pass can find its
                        // holder. Other layout managers are not scrolled.
                        if (innerFilms.getLayoutManager() instanceof LinearLayoutManager) {
                            ((LinearLayoutManager) innerFilms.getLayoutManager()).scrollToPositionWithOffset(this.scrollPosition, 0);
                        }
                    }
                }

                // Worked numbers: starting at 10, passes 1 to 9 repost after 16 ms each and pass
                // 10 focuses the fallback, about 144 ms after the first pass. A start of 0 or
                // below falls back on the first pass.
                this.retryCounter.retries = this.retryCounter.retries - 1;
                int remainingRetries = this.retryCounter.retries;
                if (remainingRetries > 0) {
                    View categoryRecycler = vodFragment.categoryRecycler == null ? null : vodFragment.categoryRecycler;
                    // Reposts this same instance, so position, scrollPosition and itemTag stay
                    // fixed across retries.
                    categoryRecycler.postDelayed(this, 16);
                    return;
                }

                // Reached only when the retries reach zero or below; a failed guard above never
                // focuses the fallback.
                this.focusTarget.requestFocus();
                return;
            }

            return;
        }

        // Series branch. Visibility 0 is View.VISIBLE, so a shown empty state stops it.
        ModernSeriesFragment seriesFragment = (ModernSeriesFragment) this.fragment;

        // Stop immediately if the fragment's view has changed, it is hidden,
        // its state flags are set, the empty state is shown or the fallback
        // view already has focus. Otherwise keep nudging until the inner item
        // takes focus, or the retry budget is spent.
        if (this.container == seriesFragment.getView() &&
            !seriesFragment.isHidden() &&
            !seriesFragment.focusRestorePending &&
            !seriesFragment.hasContent &&
            ((seriesFragment.emptyStateView == null ? null : seriesFragment.emptyStateView).getVisibility() != 0) &&
            !this.focusTarget.hasFocus()) {

            // Skip if the user has already moved focus into the inner
            // film/episode RecyclerView of any category — a late retry
            // would otherwise yank focus back to the restored row.
            View focused = (seriesFragment.episodeList == null ? null : seriesFragment.episodeList).findFocus();
            View currentFocus = null;
            if (focused != null) {
                currentFocus = (seriesFragment.episodeList == null ? null : seriesFragment.episodeList).findContainingItemView(focused);
            }
            RecyclerView itemContainer;
            View focusedEpisode = null;
            if (currentFocus != null &&
                (itemContainer = currentFocus.findViewById(ViewIds.filmsRecyclerView)) != null &&
                focused != null) {
                focusedEpisode = itemContainer.findContainingItemView(focused);
            }
            if (focusedEpisode != null) {
                return;
            }

            RecyclerView.ViewHolder rowHolder = (seriesFragment.episodeList == null ? null : seriesFragment.episodeList).findViewHolderForAdapterPosition(this.position);
            CategoryViewHolder rowViewHolder = null;
            if (rowHolder instanceof CategoryViewHolder) {
                rowViewHolder = (CategoryViewHolder) rowHolder;
            }

            RecyclerView innerList = null;
            if (rowViewHolder != null) {
                // Series rows are checked by categoryId; the remaining steps match the VOD
                // branch.
                Object categoryId = rowViewHolder.categoryId;
                CategoryViewHolder validRowHolder = rowViewHolder;
                if (!ObjectUtils.equal(categoryId, this.itemTag)) {
                    validRowHolder = null;
                }
                if (validRowHolder != null) {
                    innerList = validRowHolder.filmsRecycler;
                }
            }

            if (innerList != null) {
                int maxItemPositions = 0;
                RecyclerView.Adapter innerAdapter = innerList.getAdapter();

                int n = this.scrollPosition;
                if (innerAdapter != null) {
                    maxItemPositions = innerAdapter.getItemCount();
                }
                if (n < maxItemPositions) {
                    RecyclerView.ViewHolder targetHolder = innerList.findViewHolderForAdapterPosition(n);

                    View targetView = null;
                    if (targetHolder != null) {
                        targetView = targetHolder.itemView;
                    }
                    if (targetView != null &&
                        targetView.isShown() &&
                        targetView.requestFocus()) {
                        return;
                    }
                    if (innerList.getLayoutManager() instanceof LinearLayoutManager) {
                        ((LinearLayoutManager) innerList.getLayoutManager()).scrollToPositionWithOffset(this.scrollPosition, 0);
                    }
                }
            }

            // Same shared retry budget and 16 ms cadence as the VOD branch, posted on episodeList.
            this.retryCounter.retries = this.retryCounter.retries - 1;
            int remainingRetries = this.retryCounter.retries;
            if (remainingRetries > 0) {
                View episodeList = seriesFragment.episodeList == null ? null : seriesFragment.episodeList;
                episodeList.postDelayed(this, 16);
                return;
            }

            this.focusTarget.requestFocus();
            return;
        }

        return;
    }
}
