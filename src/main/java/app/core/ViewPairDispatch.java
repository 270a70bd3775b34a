package app.core;

import kotlin.Unit;
import kotlin.jvm.internal.Lambda;

import android.os.Handler;
import android.view.View;

/**
 * Two-argument callback for ModernSeriesFragment, chosen by caseIndex. Index 0 selects a series
 * under a given category. Index 1 handles a key press on a view: it cancels the pending runnable,
 * then shows the player, moves focus or opens search. Any other index scrolls to a category
 * position, either at once or after a short debounce on mainHandler. The key case returns
 * Boolean.TRUE on every path, so each key it sees counts as consumed.
 */
public final class ViewPairDispatch extends Lambda<Object> implements BinaryFunction {

    public ViewPairDispatch(ModernSeriesFragment owner, int caseIndex) {
        super(2);
        this.caseIndex = caseIndex;
        this.owner = owner;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        switch (caseIndex) {
            case 0: {
                Series item = (Series) p1;
                String category = (String) p2;
                owner.onSeriesSelected(item, category, true);
                return Unit.INSTANCE;
            }
            case 1: {
                View source = (View) p1;
                int keyCode = ((Number) p2).intValue();
                Runnable pending = owner.pendingRunnable;
                if (pending != null) {
                    // A queued action is cancelled first, so it can't fire after this key press.
                    owner.mainHandler.removeCallbacks(pending);
                }

                owner.pendingRunnable = null;
                // While a selection or a focus restore is pending, the key is swallowed with no
                // action.
                if (owner.hasSelection || owner.focusRestorePending) {
                    return Boolean.TRUE;
                } else {
                    if (owner.hasContent) {
                        owner.showPlayer();
                    } else {
                        // Without a focus controller the key counts as handled.
                        boolean handled = true;
                        SeriesCategoryAdapter rowsModel = owner.rowsModel;
                        if (rowsModel != null) {
                            ActionCallback controller = rowsModel.focusController;
                            if (controller != null) {
                                // Key code 19 is DPAD_UP and moves focus by -1; every other code
                                // moves it by +1.
                                int direction = keyCode == 19 ? -1 : 1;
                                handled = controller.handleFocusMove(direction, source);
                            }
                        }

                        // An Up press the controller doesn't handle, such as one at the top row,
                        // opens the series search.
                        if (!handled && keyCode == 19) {
                            owner.openSeriesSearch();
                        }
                    }

                    return Boolean.TRUE;
                }
            }
            default: {
                int index = ((Number) p1).intValue();
                boolean immediate = (Boolean) p2;
                // Out-of-range positions such as -1 or categories.size() are ignored, leaving any
                // earlier scheduled scroll in place.
                if (index >= 0 && index < owner.categories.size()) {
                    Runnable pending = owner.delayedRestore;
                    Handler handler = owner.mainHandler;
                    if (pending != null) {
                        // Cancelling the earlier scroll means only the latest position is used.
                        handler.removeCallbacks(pending);
                    }

                    owner.delayedRestore = null;
                    String key = ((Category) owner.categories.get(index)).getId();
                    DelayedScroll scroll = new DelayedScroll(owner, immediate, key, 1);
                    if (immediate) {
                        scroll.run();
                    } else {
                        owner.delayedRestore = scroll;
                        // Debounce of 140 ms: three moves within that window give a single scroll,
                        // to the last category.
                        handler.postDelayed(scroll, 140L);
                    }
                }

                return Unit.INSTANCE;
            }
        }
    }

    public final ModernSeriesFragment owner;
    public final int caseIndex;

}
