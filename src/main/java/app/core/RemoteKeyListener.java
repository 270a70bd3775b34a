/*
 * Handles remote-control and keyboard keys for list items and grids, and the variant decides what
 * the three untyped slots hold. Every branch acts only on ACTION_DOWN (action 0). It returns true
 * to consume the key, or false to let the view system move focus as usual. Variants 0 and 2 link a
 * bound item to its adapter's handlers, variant 1 maps left, right and select to two callbacks,
 * and the default variant keeps focus inside a GridLayoutManager grid at its top and bottom edges.
 * Key codes are KeyEvent constants: 4 BACK, 19/20 DPAD_UP/DOWN, 21/22 DPAD_LEFT/RIGHT, 23
 * DPAD_CENTER and 66 ENTER.
 */
package app.core;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.functions.Function0;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewParent;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public final class RemoteKeyListener implements View.OnKeyListener {
    public final int variant;
    public final Object primary;
    public final Object secondary;
    public final Object tertiary;

    /**
     * Arguments come in the order primary, secondary, tertiary, then variant; onKey decides per
     * variant what each slot holds.
     */
    public RemoteKeyListener(Object obj, Object obj2, Object obj3, int i) {
        this.variant = i;
        this.primary = obj;
        this.secondary = obj2;
        this.tertiary = obj3;
    }

    @Override
    public final boolean onKey(View view, int i, KeyEvent keyEvent) {
        boolean z = false;
        switch (this.variant) {
            case 0: {
                if (keyEvent.getAction() != 0) {
                    return false;
                }
                SearchResultViewHolder searchResultViewHolder = (SearchResultViewHolder) this.primary;
                int adapterPosition = searchResultViewHolder.getBindingAdapterPosition();
                // -1 is RecyclerView.NO_POSITION: a holder that is not bound to an item lets the
                // key pass.
                if (adapterPosition == -1) {
                    return false;
                }
                FilmPosterAdapter filmPosterAdapter = (FilmPosterAdapter) this.secondary;
                // The adapter's clickHandler runs for BACK, for UP on the first row and for LEFT
                // on item 0; those keys are consumed even when the handler is null.
                Function0 retryLastContinueWatching = filmPosterAdapter.clickHandler;
                if (i != 4) {
                    // UP treats visibleCount as the row width. With 5 per row, position 3 is in
                    // row 0 and calls the handler, while position 7 is in row 1 and moves focus
                    // normally.
                    if (i != 19) {
                        if (i != 21) {
                            if (i != 23 && i != 66) {
                                return false;
                            }
                            // Select and Enter read the position again, mark it as selected, and
                            // pass the bound Film to the adapter's imageLoader.
                            int adapterPosition2 = searchResultViewHolder.getBindingAdapterPosition();
                            if (adapterPosition2 == -1) {
                                return false;
                            }
                            filmPosterAdapter.setSelectedPosition(adapterPosition2);
                            filmPosterAdapter.imageLoader.invoke((Film) this.tertiary);
                            return true;
                        } else if (adapterPosition != 0) {
                            return false;
                        } else {
                            if (retryLastContinueWatching != null) {
                                retryLastContinueWatching.invoke();
                            }
                            return true;
                        }
                    } else if (adapterPosition / filmPosterAdapter.visibleCount != 0) {
                        return false;
                    } else {
                        if (retryLastContinueWatching != null) {
                            retryLastContinueWatching.invoke();
                        }
                        return true;
                    }
                } else {
                    if (retryLastContinueWatching != null) {
                        retryLastContinueWatching.invoke();
                    }
                    return true;
                }
            }
            case 1: {
                if (keyEvent.getAction() != 0) {
                    return false;
                }
                // BACK is consumed only on television, where the fragment's exitToSeries handles
                // it; on other devices the normal back handling runs.
                if (i != 4) {
                    // primary runs on LEFT. secondary runs on RIGHT, DPAD_CENTER and ENTER: 23
                    // breaks out of the switch and 66 skips the switch, so both reach the same
                    // call.
                    Function0 thunk = (Function0) this.secondary;
                    if (i != 66) {
                        switch (i) {
                            case 21:
                                ((Function0) this.primary).invoke();
                                return true;
                            case 22:
                                thunk.invoke();
                                return true;
                            case 23:
                                break;
                            default:
                                return false;
                        }
                    }
                    thunk.invoke();
                    return true;
                } else if (!((SeriesSearchFragment) this.tertiary).isTelevision()) {
                    return false;
                } else {
                    ((SeriesSearchFragment) this.tertiary).exitToSeries();
                    return true;
                }
            }
            case 2: {
                if (keyEvent.getAction() != 0) {
                    return false;
                }
                // BACK on television calls returnToResults on the fragment held in primary; on
                // other devices the key passes.
                if (i != 4) {
                    // Select or Enter opens the bound Series through the adapter's
                    // itemClickHandler; other keys are not consumed.
                    if (i == 23 || i == 66) {
                        ((SeriesAdapter) this.secondary).itemClickHandler.invoke((Series) this.tertiary);
                        z = true;
                    }
                    return z;
                } else if (!((SeriesSearchFragment) this.primary).isTelevision()) {
                    return false;
                } else {
                    ((SeriesSearchFragment) this.primary).returnToResults();
                    return true;
                }
            }
            default: {
                if (keyEvent.getAction() != 0) {
                    return false;
                }
                // primary supplies the RecyclerView and is invoked again at each use instead of
                // being kept; secondary and tertiary supply a flag and a container view for the UP
                // case.
                RecyclerView recyclerView = (RecyclerView) ((Function0) this.primary).invoke();
                androidx.recyclerview.widget.RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                GridLayoutManager gridLayoutManager = null;
                if (layoutManager instanceof GridLayoutManager) {
                    gridLayoutManager = (GridLayoutManager) layoutManager;
                }
                if (gridLayoutManager == null) {
                    // Only grids are handled; any other layout manager leaves the key to default
                    // handling.
                    return false;
                }
                View focusedChild = ((RecyclerView) ((Function0) this.primary).invoke()).findFocus();
                if (focusedChild == null) {
                    return false;
                }
                // Walk up to the direct child of the RecyclerView that holds the focus.
                while (focusedChild != null && !Intrinsics.areEqual(focusedChild.getParent(), ((Function0) this.primary).invoke())) {
                    ViewParent parent = focusedChild.getParent();
                    if (!(parent instanceof View)) {
                        // A parent that is not a View means the walk reached the top of the view
                        // tree without meeting the RecyclerView, so focus lies outside it.
                        parent = null;
                    }
                    focusedChild = (View) parent;
                }
                if (focusedChild == null) {
                    return false;
                }
                int position = ((RecyclerView) ((Function0) this.primary).invoke()).getChildAdapterPosition(focusedChild);
                if (position == -1) {
                    return false;
                }
                int spanCount = gridLayoutManager.getSpanCount();
                // Clamping to 1 keeps the row divisions below from dividing by zero.
                if (spanCount < 1) {
                    spanCount = 1;
                }
                if (i != 19) {
                    if (i != 20) {
                        // Only UP and DOWN are handled in this variant.
                        return false;
                    }
                    RecyclerView recyclerView2 = (RecyclerView) ((Function0) this.primary).invoke();
                    androidx.recyclerview.widget.RecyclerView.LayoutManager layoutManager2 = recyclerView2.getLayoutManager();
                    GridLayoutManager gridLayoutManager2 = null;
                    if (layoutManager2 instanceof GridLayoutManager) {
                        gridLayoutManager2 = (GridLayoutManager) layoutManager2;
                    }
                    if (gridLayoutManager2 == null) {
                        return false;
                    }
                    RecyclerView.Adapter adapter = recyclerView2.getAdapter();
                    if (adapter == null) {
                        return false;
                    }
                    int itemCount = adapter.getItemCount();
                    if (position >= 0 && position < itemCount) {
                        int spanCount2 = gridLayoutManager2.getSpanCount();
                        if (spanCount2 < 1) {
                            spanCount2 = 1;
                        }
                        int lastPosition = itemCount - 1;
                        // DOWN in the last row is consumed so that focus cannot leave the grid
                        // downward. With 10 items and 4 columns, position 9 is in row 2, so
                        // position 8 also sits in row 2 and its key is consumed.
                        if (position / spanCount2 != lastPosition / spanCount2) {
                            // In that grid position 5 has item 9 below it, so default movement
                            // applies. Position 6 would point at 10, past the end, so focus goes
                            // to item 9 instead.
                            if (position + spanCount2 < itemCount) {
                                return false;
                            }
                            // No item directly below: move the focus to the last item.
                            View findViewByPosition = gridLayoutManager2.findViewByPosition(lastPosition);
                            if (findViewByPosition != null) {
                                // 130 is View.FOCUS_DOWN; if the last item has no laid-out view,
                                // the key is not consumed.
                                z = findViewByPosition.requestFocus(130);
                            }
                            return z;
                        }
                        return true;
                    } else {
                        return false;
                    }
                } else if (position >= spanCount) {
                    return false;
                } else {
                    // UP on the first row (positions 0 to 3 with 4 columns) passes only when
                    // secondary returns false and the tertiary view shows tv_appearance_settings,
                    // so that focus can move up to it.
                    if (!((Boolean) ((Function0) this.secondary).invoke())) {
                        View view6 = (View) ((Function0) this.tertiary).invoke();
                        if (view6 != null) {
                            View findViewById = view6.findViewById(ResourceIds.tv_appearance_settings);
                            if (findViewById != null && findViewById.getVisibility() == 0) {
                                return false;
                            }
                        }
                    }
                    // Otherwise the key is consumed: a null container view or an absent or hidden
                    // settings view keeps focus in the grid.
                    return true;
                }
            }
        }
    }
}
