/*
 * Handles key events for dialogs, with the kind code picking the behaviour. Kinds 0 to 2 consume
 * the Back key and dismiss the target dialog when Back is released, letting other keys pass
 * through. Any other kind drives D-pad focus over the views from the target's focus navigator. Up
 * and down move focus by one, left and right refocus the current view, and a select key records
 * the focused view on press and clicks it on release. The navigator's pressedView carries that
 * state between the down and up events.
 */
package app.core;

import kotlin.collections.CollectionsKt;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;

import com.renmerix.mooda.tv.activities.MainActivity;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public final class DialogKeyListener implements DialogInterface.OnKeyListener {

    /**
     * Kinds 0 and 1 dismiss only on an uncanceled release, and kind 2 dismisses on any release.
     * The target must be a Dialog for kinds 0 to 2 and a DevicePairingDialog otherwise.
     */
    public final int kind;
    public final View.OnCreateContextMenuListener target;

    public DialogKeyListener(View.OnCreateContextMenuListener target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        switch (kind) {
            case 0: {
                // Reading the field makes sure MainActivity is initialized.
                AtomicInteger counter = MainActivity.instanceCounter;
                if (keyCode != KeyEvent.KEYCODE_BACK) {
                    return false;
                }
                if (event.getAction() == KeyEvent.ACTION_UP && !event.isCanceled()) {
                    ((Dialog) target).dismiss();
                }
                // Back is consumed on both press and release, so the dialog's default Back
                // handling never sees it.
                return true;
            }
            case 1:
                if (keyCode != KeyEvent.KEYCODE_BACK) {
                    return false;
                }
                if (event.getAction() == KeyEvent.ACTION_UP && !event.isCanceled()) {
                    ((Dialog) target).dismiss();
                }
                return true;
            case 2:
                if (keyCode != KeyEvent.KEYCODE_BACK) {
                    return false;
                }
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    ((Dialog) target).dismiss();
                }
                return true;
            default: {
                TvFocusNavigator navigator = ((DevicePairingDialog) target).focusNavigator;
                // Up/down move the focus by one, left/right keep it in place.
                Integer step;
                switch (event.getKeyCode()) {
                    case KeyEvent.KEYCODE_DPAD_UP:
                        step = -1;
                        break;
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        step = 1;
                        break;
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        step = 0;
                        break;
                    default:
                        step = null;
                        break;
                }
                boolean isSelectKey = CollectionsKt.listOf(new Integer[]{KeyEvent.KEYCODE_DPAD_CENTER,
                        KeyEvent.KEYCODE_ENTER, KeyEvent.KEYCODE_NUMPAD_ENTER}).contains(event.getKeyCode());
                // Keys that neither move focus nor select are left to other handlers. Past this
                // point the event is always consumed, even when no view is focusable.
                if (step == null && !isSelectKey) {
                    return false;
                }
                // Candidates are collected again on each event, keeping only shown, enabled and
                // focusable views in provider order.
                Iterable views = (Iterable) navigator.viewsProvider.invoke();
                ArrayList<View> focusable = new ArrayList<>();
                for (Object item : views) {
                    View view = (View) item;
                    if (view.isShown() && view.isEnabled() && view.isFocusable()) {
                        focusable.add(view);
                    }
                }
                if (!focusable.isEmpty()) {
                    if (step != null) {
                        // Any navigation key drops a pending press, so a select released after
                        // focus has moved does not click.
                        navigator.pressedView = null;
                        if (event.getAction() == KeyEvent.ACTION_DOWN) {
                            int focusedIndex = -1;
                            int index = 0;
                            for (View view : focusable) {
                                if (view.hasFocus()) {
                                    focusedIndex = index;
                                    break;
                                }
                                index++;
                            }
                            // With nothing focused, focus goes to the first candidate; otherwise
                            // focused index plus step is kept within the list, e.g. index
                            // 2 with up gives 1.
                            int targetIndex = 0;
                            if (focusedIndex >= 0) {
                                // Past either end, focus stays put: index 0 with up gives -1,
                                // which is coerced back to 0.
                                targetIndex = kotlin.ranges.RangesKt.coerceIn(step.intValue() + focusedIndex, 0,
                                        CollectionsKt.getLastIndex(focusable));
                            }
                            focusable.get(targetIndex).requestFocus();
                        }
                    } else if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
                        View focused = null;
                        for (View view : focusable) {
                            if (view.hasFocus()) {
                                focused = view;
                                break;
                            }
                        }
                        if (focused == null) {
                            focused = focusable.get(0);
                        }
                        focused.requestFocus();
                        navigator.pressedView = focused;
                    } else if (event.getAction() == KeyEvent.ACTION_UP) {
                        View pressed = (View) navigator.pressedView;
                        navigator.pressedView = null;
                        // A click happens only if the release was not canceled and the view
                        // recorded at press is still a candidate and still focused. Because
                        // pressedView was cleared just before, a second release cannot click
                        // again.
                        if (!event.isCanceled() && focusable.contains(pressed) && pressed != null
                                && pressed.hasFocus()) {
                            pressed.performClick();
                        }
                    }
                }
                return true;
            }
        }
    }
}
