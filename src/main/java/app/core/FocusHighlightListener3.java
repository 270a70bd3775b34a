/*
 * Switches focus styling by the mode number given at construction. In every mode, gaining focus
 * asks the search screen to show its keypad, and the background is rebuilt from
 * AppHelper.createAppearanceDrawable with the new focus state. Mode 0 restyles and scales the view
 * that changed focus, while any other mode restyles only the stored text view.
 */
package app.core;

import android.view.View;
import android.widget.TextView;

public final class FocusHighlightListener3 implements View.OnFocusChangeListener {

    public final int type;

    public final SearchScreen searchScreen;

    public final TextView textView;

    public FocusHighlightListener3(SearchScreen searchScreen, TextView textView, int i) {
        this.type = i;
        this.searchScreen = searchScreen;
        this.textView = textView;
    }

    @Override // android.view.View.OnFocusChangeListener
    public final void onFocusChange(View view, boolean z) {
        switch (this.type) {
            case 0:
                if (z) {
                    this.searchScreen.showKeypad();
                }
                view.setBackground(AppHelper.createAppearanceDrawable(this.textView.getContext(), z, 7.0f));
                // Cancelling first stops an unfinished scale from a quick focus flip fighting the
                // new one; focus grows to 1.08 and blur returns to 1.0, both over 140 ms.
                view.animate().cancel();
                view.animate().scaleX(z ? 1.08f : 1.0f).scaleY(z ? 1.08f : 1.0f).setDuration(140L).start();
                return;
            default:
                if (z) {
                    this.searchScreen.showKeypad();
                }
                TextView textView = this.textView;
                textView.setBackground(AppHelper.createAppearanceDrawable(textView.getContext(), z, 10.0f));
                return;
        }
    }
}
