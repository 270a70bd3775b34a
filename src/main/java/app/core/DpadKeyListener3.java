/*
 * Routes D-pad presses on the search screen between its fields and its keypad, with the mode fixed
 * when the listener is built. Mode 0 handles only Up, and every other mode handles Down and Right.
 * A handled press returns true so the view does nothing more with it. Key releases and all other
 * keys return false.
 */
package app.core;

import android.view.KeyEvent;
import android.view.View;

public final class DpadKeyListener3 implements View.OnKeyListener {
        public final int mode;
        public final SearchScreen card;

        public DpadKeyListener3(SearchScreen heroCard, int i) {
            this.mode = i;
            this.card = heroCard;
        }

        @Override
        public final boolean onKey(View v, int keyCode, KeyEvent event) {
            switch (this.mode) {
                case 0:
                    // Keycode 19 is KEYCODE_DPAD_UP and action 0 is ACTION_DOWN, so only the press
                    // opens the keypad, not the release.
                    if (keyCode != 19 || event.getAction() != 0) {
                        return false;
                    }
                    this.card.showKeypad();
                    // getChildAt returns null when the keypad has fewer than 41 children, so the
                    // focus call is guarded.
                    View childAt = this.card.keypad.getChildAt(40);
                    if (childAt != null) {
                        childAt.requestFocus();
                    }
                    return true;
                default:
                    if (event.getAction() != 0) {
                        return false;
                    }
                    switch (keyCode) {
                        case 20: // AŞAĞI OK TUŞU
                            View childAt2 = this.card.keypad.getChildAt(0);
                            if (childAt2 != null) {
                                childAt2.requestFocus();
                            }
                            return true;
                        case 22: // SAĞ OK TUŞU
                            this.card.labelSource.invoke();
                            return true;
                        default:
                            return false;
                    }
            }
        }
    }
