/*
 * Zero-argument action that passes the captured container, list and frame to
 * AppConfig.arrangeViews and returns Unit.
 */
package app.core;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public final class LayoutAction extends Lambda implements Function0 {
    public final int kind;
    public final LinearLayout container;
    public final List items;
    public final FrameLayout frame;

    public LayoutAction(LinearLayout linearLayout, ArrayList arrayList, FrameLayout frameLayout, int i) {
        super(0);
        this.kind = i;
        this.container = linearLayout;
        this.items = arrayList;
        this.frame = frameLayout;
    }

    @Override
    public final Object invoke() {
        // Both cases make the same call, so the kind given to the constructor does not change what
        // runs.
        switch (this.kind) {
            case 0:
                // The cast back to ArrayList holds because the constructor accepts only an
                // ArrayList.
                AppConfig.arrangeViews(this.container, (ArrayList) this.items, this.frame);
                return Unit.INSTANCE;
            default:
                AppConfig.arrangeViews(this.container, (ArrayList) this.items, this.frame);
                return Unit.INSTANCE;
        }
    }
}
