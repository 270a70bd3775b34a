/*
 * A one-argument function that edits a FrameLayout.LayoutParams in place and returns Unit. It
 * places and sizes the layout from two dimensions, size1 and size2, and mode picks one of three
 * layouts.
 */
package app.core;

import kotlin.Unit;
import kotlin.jvm.internal.Lambda;

import android.widget.FrameLayout;

public final class LayoutParamsModifier extends Lambda implements ValueFunction {
    public final int mode;
    public final int size1;
    public final int size2;

    /**
     * The constructor takes (size1, size2, mode), so mode comes last here although it is the first
     * field.
     */
    public LayoutParamsModifier(int i, int i2, int i3) {
        super(1);
        this.mode = i3;
        this.size1 = i;
        this.size2 = i2;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.mode) {
            case 0:
                FrameLayout.LayoutParams layout = (FrameLayout.LayoutParams) obj;
                layout.gravity = 49;
                int maxWidth = (int) (this.size1 * 0.4f);
                // Width is 40% of size1 and height is 18% of size2, each raised to at least 1 px.
                // For example, size1 = 2 gives 0.8, which truncates to 0 and is then raised to 1.
                layout.width = maxWidth >= 1 ? maxWidth : 1;
                int pillHeight = (int) (this.size2 * 0.18f);
                layout.height = pillHeight >= 1 ? pillHeight : 1;
                layout.topMargin = (int) (this.size2 * 0.16f);
                return Unit.INSTANCE;
            case 1:
                FrameLayout.LayoutParams layout2 = (FrameLayout.LayoutParams) obj;
                layout2.gravity = 49;
                // A width of -1 is MATCH_PARENT. In this mode size1 drives the top margin (1000
                // gives 410) and size2 drives both side margins (1000 gives 70 each).
                layout2.width = -1;
                layout2.topMargin = (int) (this.size1 * 0.41f);
                layout2.setMarginStart((int) (this.size2 * 0.07f));
                layout2.setMarginEnd((int) (this.size2 * 0.07f));
                return Unit.INSTANCE;
            default:
                FrameLayout.LayoutParams layout3 = (FrameLayout.LayoutParams) obj;
                layout3.gravity = 81;
                // In the default mode the height is size1 unscaled and the bottom margin is 10% of
                // size2; the width keeps its current value.
                layout3.height = this.size1;
                layout3.bottomMargin = (int) (this.size2 * 0.1f);
                return Unit.INSTANCE;
        }
    }
}
