/*
 * Routes key events for several unrelated screens through one View.OnKeyListener. The int passed
 * to the constructor picks a branch of onKey, and the Object passed with it is cast to the type
 * that branch expects. The branches cover stepping focus in a list, moving focus into a row, back
 * handling, stopping focus at the ends of a horizontal list, opening a dialog, edge handling in a
 * grid of themes, and relaying keys to a web page. Returning true consumes the key; returning
 * false lets the framework's normal focus search run. A kind paired with a non-null target of the
 * wrong type fails with ClassCastException on the first key that reaches the cast.
 */
package app.core;

import kotlin.jvm.functions.Function1;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public final class KeyHandler2 implements android.view.View.OnKeyListener {

    /**
     * Selects the branch of onKey; values 0 to 5 map to their own cases and every other value
     * falls to the web-view branch.
     */
    public final int kind;

    /**
     * Cast in onKey to the type the chosen branch needs: EpisodeAdapter, LinearLayout,
     * MessagesFragment, RecyclerView, SettingsFragment, ThemeHolder or WebViewVodFragment.
     */
    public final Object target;

    public KeyHandler2(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        int intValue;
        int i = this.kind;
        Object obj = this.target;
        switch (i) {
            case 0:
                // Only ACTION_DOWN is acted on. DPAD_UP (19) passes -1 and DPAD_DOWN (20) passes
                // +1 to onItemFocus, and both keys are consumed even when no callback is set, so
                // the framework does not move focus itself.
                if (keyEvent.getAction() == 0) {
                    final Function1 function1 = ((EpisodeAdapter) obj).onItemFocus;
                    if (keyCode == 19) {
                        if (function1 != null) {
                            function1.invoke(-1);
                        }
                    } else if (keyCode != 20) {
                        return false;
                    } else {
                        if (function1 != null) {
                            function1.invoke(1);
                        }
                    }
                    return true;
                }
                return false;
            case 1:
                // DPAD_RIGHT (22) on press sends focus to the layout's child at index 1; the key
                // is consumed even when that child is missing.
                if (keyCode == 22 && keyEvent.getAction() == 0) {
                    final LinearLayout linearLayout = (LinearLayout) obj;
                    View childAt = linearLayout.getChildAt(1);
                    if (childAt != null) {
                        childAt.requestFocus();
                    }
                    return true;
                }
                return false;
            case 2:
                // BACK (4) on press goes to the fragment's own back handling and is consumed, so
                // the system back action does not run for this view.
                if (keyEvent.getAction() == 0 && keyCode == 4) {
                    ((MessagesFragment) obj).handleBackPress();
                    return true;
                }
                return false;
            case 3:
                // Consumes DPAD_LEFT at the first item and DPAD_RIGHT at the last item so focus
                // cannot leave the list sideways; elsewhere it returns false and the default focus
                // search moves along the list. A missing LinearLayoutManager or adapter also
                // returns false.
                if (keyEvent.getAction() == 0 && (keyCode == 22 || keyCode == 21)) {
                    final RecyclerView recyclerView = (RecyclerView) obj;
                    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();

                    final LinearLayoutManager linearLayoutManager = layoutManager instanceof LinearLayoutManager ? (LinearLayoutManager) layoutManager : null;
                    if (linearLayoutManager == null) {
                        return false;
                    }
                    RecyclerView.Adapter adapter = recyclerView.getAdapter();
                    if (adapter == null) {
                        return false;
                    }
                    if (keyCode != 21) {
                        if (keyCode != 22) {
                            return false;
                        }
                        // The position comes from the focused item's holder. Without a focused
                        // holder, or with position -1 (no position), it falls back to
                        // linearLayoutManager.findFirstVisibleItemPosition().
                        final View focus = recyclerView.findFocus();
                        Integer num = null;
                        if (focus != null) {
                            final RecyclerView.ViewHolder viewHolder = recyclerView.findContainingViewHolder(focus);
                            if (viewHolder != null) {
                                final int position = viewHolder.getBindingAdapterPosition();
                                if (position != -1) {
                                    num = position;
                                }
                                if (num != null) {
                                    intValue = num;
                                } else {
                                    intValue = linearLayoutManager.findFirstVisibleItemPosition();
                                }
                            } else {
                                intValue = linearLayoutManager.findFirstVisibleItemPosition();
                            }
                        } else {
                            intValue = linearLayoutManager.findFirstVisibleItemPosition();
                        }
                        // Consumes only at or past the last index: with 10 items, position 9 gives
                        // 9 < 9, which is false, so the key is consumed, while position 5 returns
                        // false.
                        if (intValue < adapter.getItemCount() - 1) {
                            return false;
                        }
                    } else {
                        final View focus = recyclerView.findFocus();
                        Integer num = null;
                        if (focus != null) {
                            final RecyclerView.ViewHolder viewHolder = recyclerView.findContainingViewHolder(focus);
                            if (viewHolder != null) {
                                final int position = viewHolder.getBindingAdapterPosition();
                                if (position != -1) {
                                    num = position;
                                }
                                if (num != null) {
                                    intValue = num;
                                } else {
                                    intValue = linearLayoutManager.findFirstVisibleItemPosition();
                                }
                            } else {
                                intValue = linearLayoutManager.findFirstVisibleItemPosition();
                            }
                        } else {
                            intValue = linearLayoutManager.findFirstVisibleItemPosition();
                        }
                        // Mirrors the right-key check: only position 0, or -1 when no item is
                        // visible, reaches the final return true.
                        if (intValue > 0) {
                            return false;
                        }
                    }
                    return true;
                }
                return false;
            case 4:
                // Acts on ACTION_UP (1), not on press, for DPAD_CENTER (23) or ENTER (66), so the
                // dialog opens when the key is released.
                if (keyEvent.getAction() == 1 && (keyCode == 23 || keyCode == 66)) {
                    ((SettingsFragment) obj).showRendererModeDialog();
                    return true;
                }
                return false;
            case 5:
                if (keyEvent.getAction() == 0) {
                    final ThemeHolder themeHolder = (ThemeHolder) obj;
                    // Works only while the holder's view sits directly in a RecyclerView with a
                    // GridLayoutManager and the holder has a binding position; otherwise the key
                    // is not consumed.
                    ViewParent parent = themeHolder.itemView.getParent();

                    final RecyclerView recyclerView2 = parent instanceof RecyclerView ? (RecyclerView) parent : null;
                    if (recyclerView2 == null) {
                        return false;
                    }
                    RecyclerView.LayoutManager layoutManager2 = recyclerView2.getLayoutManager();

                    final GridLayoutManager gridLayoutManager = layoutManager2 instanceof GridLayoutManager ? (GridLayoutManager) layoutManager2 : null;
                    if (gridLayoutManager != null && (intValue = themeHolder.getBindingAdapterPosition()) != -1) {
                        final int n2 = gridLayoutManager.getSpanCount();
                        int n3;
                        // A span count below 1 is treated as 1 so the row arithmetic below never
                        // divides by zero.
                        if (n2 < 1) {
                            n3 = 1;
                        } else {
                            n3 = n2;
                        }
                        // DPAD_UP in the first row, meaning a position below the span count such
                        // as position 2 with span 4, is consumed so focus stays in the grid; rows
                        // below return false for normal movement.
                        if (keyCode == 19) {
                            if (intValue >= n3) {
                                return false;
                            }
                            // Leave the key to the settings panel when it is shown
                            View settingsView = themeHolder.itemView.getRootView().findViewById(ViewIds.tv_appearance_settings);
                            if (settingsView != null && settingsView.getVisibility() == 0) {
                                return false;
                            }
                            return true;
                        } else {
                            // Only DPAD_DOWN remains; any other key is left to the framework.
                            if (keyCode != 20) {
                                return false;
                            }
                            RecyclerView.LayoutManager layoutManager3 = recyclerView2.getLayoutManager();

                            final GridLayoutManager gridLayoutManager2 = layoutManager3 instanceof GridLayoutManager ? (GridLayoutManager) layoutManager3 : null;
                            if (gridLayoutManager2 == null) {
                                return false;
                            }
                            RecyclerView.Adapter adapter2 = recyclerView2.getAdapter();
                            if (adapter2 == null) {
                                return false;
                            }
                            int itemCount = adapter2.getItemCount();
                            if (intValue >= 0 && intValue < itemCount) {
                                final int n4 = gridLayoutManager2.getSpanCount();
                                int n5;
                                if (n4 < 1) {
                                    n5 = 1;
                                } else {
                                    n5 = n4;
                                }
                                // Compares the item's row with the last item's row. With 10 items
                                // and span 4 the last row is 9 / 4 = 2. Position 5 has item 9
                                // below it and returns false. Position 6 has nothing at 10, so
                                // focus jumps to item 9 with FOCUS_DOWN (130). Positions 8 and 9
                                // are in the last row and are consumed.
                                if (intValue / n5 != (itemCount - 1) / n5) {
                                    if (intValue + n5 < itemCount) {
                                        return false;
                                    }
                                    // Returns false, leaving the framework to search, when the
                                    // last item's view is not laid out or does not take focus.
                                    View viewByPosition = gridLayoutManager2.findViewByPosition(itemCount - 1);
                                    return viewByPosition != null && viewByPosition.requestFocus(130);
                                }
                                return true;
                            }
                            return false;
                        }
                    }
                    return false;
                }
                return false;
            default:
                // Every other kind relays D-pad and confirm keys to the page script as key names
                // and consumes them; the script expression is guarded, so a page without
                // window.xtreamApp ignores it.
                if (keyEvent.getAction() == 0) {
                    final WebViewVodFragment webViewVodFragment = (WebViewVodFragment) obj;
                    // BACK sends Escape and then, 100 ms later, runs TaskRunnable4 with code 6 on
                    // the web view's message queue; the key is consumed.
                    if (keyCode == 4) {
                        webViewVodFragment.webView.evaluateJavascript("window.xtreamApp && window.xtreamApp.handleKeyPress('Escape')", null);
                        webViewVodFragment.webView.postDelayed(new TaskRunnable4(webViewVodFragment, 6), 100);
                        return true;
                    }
                    switch (keyCode) {
                        case 19:
                            webViewVodFragment.webView.evaluateJavascript("window.xtreamApp && window.xtreamApp.handleKeyPress('ArrowUp')", null);
                            return true;
                        case 20:
                            webViewVodFragment.webView.evaluateJavascript("window.xtreamApp && window.xtreamApp.handleKeyPress('ArrowDown')", null);
                            return true;
                        case 21:
                            webViewVodFragment.webView.evaluateJavascript("window.xtreamApp && window.xtreamApp.handleKeyPress('ArrowLeft')", null);
                            return true;
                        case 22:
                            webViewVodFragment.webView.evaluateJavascript("window.xtreamApp && window.xtreamApp.handleKeyPress('ArrowRight')", null);
                            return true;
                        case 23:
                            webViewVodFragment.webView.evaluateJavascript("window.xtreamApp && window.xtreamApp.handleKeyPress('Enter')", null);
                            return true;
                        default:
                            // Space (62) and ENTER (66) are handled in a nested switch; ENTER
                            // sends the same 'Enter' name as DPAD_CENTER (23), and any other key
                            // returns false.
                            switch (keyCode) {
                                case 62:
                                    webViewVodFragment.webView.evaluateJavascript("window.xtreamApp && window.xtreamApp.handleKeyPress(' ')", null);
                                    return true;
                                case 66:
                                    webViewVodFragment.webView.evaluateJavascript("window.xtreamApp && window.xtreamApp.handleKeyPress('Enter')", null);
                                    return true;
                                default:
                                    return false;
                            }
                    }
                } else {
                    return false;
                }
        }
    }
}
