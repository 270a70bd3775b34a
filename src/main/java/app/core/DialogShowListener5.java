/*
 * Sizes and focuses a quick-menu dialog as it appears. When the dialog is shown, the injected
 * function turns a base width (280 or 290, depending on the wide flag) into the window width. The
 * window height is set to wrap its content, and focus moves to the container's second child.
 */
package app.core;

import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.renmerix.mooda.tv.activities.GlossyLiveQuickMenu;

public final class DialogShowListener5 implements DialogInterface.OnShowListener {
    public final LinearLayout container;
    public final GlossyLiveQuickMenu menu;
    public final kotlin.jvm.functions.Function1<? super Integer, Integer> widthProvider;
    public final boolean wide;

    public DialogShowListener5(GlossyLiveQuickMenu glossyLiveQuickMenu, kotlin.jvm.functions.Function1<? super Integer, Integer> valueFunction, boolean z, LinearLayout linearLayout) {
        this.menu = glossyLiveQuickMenu;
        this.widthProvider = valueFunction;
        this.wide = z;
        this.container = linearLayout;
    }

    @Override // android.content.DialogInterface.OnShowListener
    public final void onShow(DialogInterface dialogInterface) {
        int i = GlossyLiveQuickMenu.NONE;
        Window window = this.menu.getWindow();
        if (window != null) {
            // For example, with wide true the function receives 280, and its result becomes the
            // window width. A height of -2 is WRAP_CONTENT; nothing changes when the dialog has no
            // window yet.
            window.setLayout(((Number) this.widthProvider.invoke(Integer.valueOf(this.wide ? 280 : 290))).intValue(), -2);
        }
        // Index 1 is the second child; if the container has fewer children, getChildAt returns
        // null and no focus is requested.
        View childAt = this.container.getChildAt(1);
        if (childAt != null) {
            childAt.requestFocus();
        }
    }
}
