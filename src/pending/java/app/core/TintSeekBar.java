/*
 * Extends SeekBar and hands tick-mark handling to a TintHelper. The constructor loads the helper
 * from the XML attributes, and onDraw paints tick marks over the bar. The state callbacks keep the
 * tick-mark drawable in step with the view.
 */
package app.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;

public final class TintSeekBar extends SeekBar {
    public final TintHelper helper;

    public TintSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs, androidx.appcompat.R.attr.seekBarStyle);
        int i = androidx.appcompat.R.attr.seekBarStyle;
        ViewInflater.checkTheme(getContext(), this);
        TintHelper tintHelper = new TintHelper(this);
        this.helper = tintHelper;
        // The helper reads attrs with seekBarStyle as the default style attribute, the same one
        // passed to the superclass.
        tintHelper.loadFromAttributes(attrs, i);
    }

    @Override
    public final synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        helper.drawTickMarks(canvas);
    }

    @Override
    public final void drawableStateChanged() {
        super.drawableStateChanged();
        TintHelper tintHelper = this.helper;
        Drawable tickMark = tintHelper.tickMark;
        if (tickMark != null && tickMark.isStateful()) {
            View view = tintHelper.view;
            // setState returns true only when the new state changes the drawable, so a redraw is
            // requested only then.
            if (tickMark.setState(view.getDrawableState())) {
                view.invalidateDrawable(tickMark);
            }
        }
    }

    @Override
    public final void jumpDrawablesToCurrentState() {
        super.jumpDrawablesToCurrentState();
        Drawable tickMark = helper.tickMark;
        if (tickMark != null) {
            // Skips any running state transition so the tick mark matches the view's current state
            // at once.
            tickMark.jumpToCurrentState();
        }
    }
}
