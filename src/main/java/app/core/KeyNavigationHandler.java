/*
 * Handles two-argument callbacks in one of three ways, chosen by mode. Modes 0 and 1 react to key
 * events on an item view inside a category row, for a series adapter or a VOD adapter. On a
 * key-down, each runs its adapter hooks; DPAD up/down then records the item's row position for the
 * category and defers to the adapter's vertical-key callback, while other keys run a different
 * adapter callback. Any other mode adds a list item's key to, or removes it from, a
 * hidden-category set stored in SharedPreferences for the given content type.
 */
package app.core;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.view.View;

import java.util.List;
import java.util.Set;

public final class KeyNavigationHandler extends Lambda<Object> implements BinaryFunction {
    /**
     * Selects the branch in invoke: 0 for the series adapter, 1 for the VOD adapter, any other
     * value for the hidden-category toggle.
     */
    public final int mode;
    /**
     * Holds the SeriesCategoryAdapter in mode 0, the VodCategoryAdapter in mode 1 and the item
     * list otherwise; the next two fields also change type with mode (view holder and Category for
     * keys, type-key String and HiddenCategoryManager for the toggle).
     */
    public final Object state;
    public final Object adapterHolder;
    public final Object prefsHolder;

    public KeyNavigationHandler(Object obj, Object obj2, Object obj3, int i) {
        // Arity 2 matches invoke(p1, p2).
        super(2);
        this.mode = i;
        this.state = obj;
        this.adapterHolder = obj2;
        this.prefsHolder = obj3;
    }

    @Override // app.core.BinaryFunction
    public final Object invoke(Object p1, Object p2) {
        // Stays false unless a vertical-key callback reports the event handled, so key-ups and
        // non-vertical keys are never consumed.
        boolean z = false;
        switch (this.mode) {
            case 0:
                View itemView = (View) p1;
                android.view.KeyEvent event = (android.view.KeyEvent) p2;
                int action = event.getAction();
                SeriesCategoryAdapter seriesCategoryAdapter = (SeriesCategoryAdapter) this.state;
                // Action 0 is ACTION_DOWN; clearing the flag here makes the interaction hook fire
                // only on the first key-down after the flag is set, and the counter rises once
                // with it.
                if (action == 0 && seriesCategoryAdapter.pendingFocus) {
                    seriesCategoryAdapter.detachCount++;
                    seriesCategoryAdapter.pendingFocus = false;
                    Function0 function0 = seriesCategoryAdapter.onUserInteraction;
                    if (function0 != null) {
                        function0.invoke();
                    }
                }
                // DPAD up / down
                boolean z2 = event.getKeyCode() == 19 || event.getKeyCode() == 20;
                if (event.getAction() == 0) {
                    if (z2) {
                        // Position of this item in the row's RecyclerView; -1 (NO_POSITION) means
                        // the view is not bound to an item, so nothing is recorded.
                        int adapterPosition = ((CategoryViewHolder) this.adapterHolder).filmsRecycler.getChildAdapterPosition(itemView);
                        if (adapterPosition != -1) {
                            // The store is static and keyed by category id, so every adapter
                            // instance reads the last position saved for that category.
                            SeriesCategoryAdapter.positions.setPosition(adapterPosition, ((Category) this.prefsHolder).getId());
                        }
                        BinaryFunction binaryFunction = seriesCategoryAdapter.onVerticalKey;
                        if (binaryFunction != null) {
                            // The key code is passed on so the callback can tell up from down; its
                            // Boolean becomes the result.
                            z = ((Boolean) binaryFunction.invoke(itemView, Integer.valueOf(event.getKeyCode()))).booleanValue();
                        }
                    } else {
                        // Any other key-down runs this callback, and the result still stays false.
                        ActionCallback actionCallback = seriesCategoryAdapter.focusController;
                        if (actionCallback != null) {
                            actionCallback.run();
                        }
                    }
                }
                return Boolean.valueOf(z);
            case 1:
                View itemView2 = (View) p1;
                android.view.KeyEvent event2 = (android.view.KeyEvent) p2;
                VodCategoryAdapter vodCategoryAdapter = (VodCategoryAdapter) this.state;
                // Unlike mode 0, every key-down cancels a pending scroll and runs the close hook,
                // with no one-shot flag.
                if (event2.getAction() == 0) {
                    vodCategoryAdapter.cancelPendingScroll();
                    Function0 function02 = vodCategoryAdapter.onClose;
                    if (function02 != null) {
                        function02.invoke();
                    }
                }
                // DPAD up / down
                boolean z3 = event2.getKeyCode() == 19 || event2.getKeyCode() == 20;
                if (event2.getAction() == 0) {
                    if (z3) {
                        int adapterPosition2 = ((CategoryViewHolder) this.adapterHolder).filmsRecycler.getChildAdapterPosition(itemView2);
                        if (adapterPosition2 != -1) {
                            // Same position bookkeeping as mode 0, but in the VOD adapter's static
                            // store.
                            VodCategoryAdapter.sizeCalculator.setPosition(adapterPosition2, ((Category) this.prefsHolder).getId());
                        }
                        BinaryFunction binaryFunction2 = vodCategoryAdapter.onScroll;
                        if (binaryFunction2 != null) {
                            z = ((Boolean) binaryFunction2.invoke(itemView2, Integer.valueOf(event2.getKeyCode()))).booleanValue();
                        }
                    } else {
                        ActionCallback actionCallback2 = vodCategoryAdapter.scrollHandler;
                        if (actionCallback2 != null) {
                            actionCallback2.run();
                        }
                    }
                }
                return Boolean.valueOf(z);
            default:
                // p1 is an index into the item list and p2 the new checked state: true hides the
                // item's key, false unhides it; an index out of range makes List.get throw.
                int intValue = ((Number) p1).intValue();
                boolean booleanValue = ((Boolean) p2).booleanValue();
                String contentType = (String) ((SelectedItem) ((List) this.state).get(intValue)).first;
                String str = (String) this.adapterHolder;
                // The hash switch narrows the type key, and equals confirms it, so a string other
                // than live_tv, vod or series changes nothing. Example: index 2, true and key
                // "vod" add the third item's first value to the VOD set and save it under
                // hidden_vod_categories.
                int hashCode = str.hashCode();
                HiddenCategoryManager binarizerWrapper = (HiddenCategoryManager) this.prefsHolder;
                if (hashCode != -905838985) {
                    if (hashCode != 116939) {
                        if (hashCode == 184289973 && str.equals("live_tv")) {
                            if (booleanValue) {
                                // The current set is turned into a mutable set so it can be
                                // changed and written back whole; adding a key already present or
                                // removing one that is absent still rewrites the preference, and
                                // apply saves it asynchronously.
                                Set<String> hidden = ListUtils.toMutableSet(binarizerWrapper.getLiveTvSet());
                                hidden.add(contentType);
                                ((SharedPreferences) binarizerWrapper.prefs).edit().putStringSet("hidden_live_tv_categories", hidden).apply();
                            } else {
                                Set<String> hidden = ListUtils.toMutableSet(binarizerWrapper.getLiveTvSet());
                                hidden.remove(contentType);
                                ((SharedPreferences) binarizerWrapper.prefs).edit().putStringSet("hidden_live_tv_categories", hidden).apply();
                            }
                        }
                    } else if (str.equals("vod")) {
                        if (booleanValue) {
                            Set<String> hidden = ListUtils.toMutableSet(binarizerWrapper.getVodSet());
                            hidden.add(contentType);
                            ((SharedPreferences) binarizerWrapper.prefs).edit().putStringSet("hidden_vod_categories", hidden).apply();
                        } else {
                            Set<String> hidden = ListUtils.toMutableSet(binarizerWrapper.getVodSet());
                            hidden.remove(contentType);
                            ((SharedPreferences) binarizerWrapper.prefs).edit().putStringSet("hidden_vod_categories", hidden).apply();
                        }
                    }
                } else if (str.equals("series")) {
                    if (booleanValue) {
                        Set<String> hidden = ListUtils.toMutableSet(binarizerWrapper.getSeriesSet());
                        hidden.add(contentType);
                        ((SharedPreferences) binarizerWrapper.prefs).edit().putStringSet("hidden_series_categories", hidden).apply();
                    } else {
                        Set<String> hidden = ListUtils.toMutableSet(binarizerWrapper.getSeriesSet());
                        hidden.remove(contentType);
                        ((SharedPreferences) binarizerWrapper.prefs).edit().putStringSet("hidden_series_categories", hidden).apply();
                    }
                }
                // This mode returns Unit instead of a Boolean like the key modes.
                return Unit.INSTANCE;
        }
    }
}
