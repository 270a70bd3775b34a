/*
 * Margin layout parameters extended with an anchor id and a behavior flag; they can be built from
 * a size, XML attributes, generic params or another instance of this class.
 */
package app.core;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

public final class LayoutParams extends ViewGroup.MarginLayoutParams {
    public int anchorId;
    public int behaviorFlag;

    /**
     * Copies the margins and behaviorFlag from the source, but anchorId is not copied and stays 0.
     */
    public LayoutParams(LayoutParams layoutParams) {
        super(layoutParams);
        this.behaviorFlag = 0;
        this.behaviorFlag = layoutParams.behaviorFlag;
    }

    /**
     * Params of any other type give behaviorFlag 0 and anchorId 0.
     */
    public LayoutParams(ViewGroup.LayoutParams layoutParams) {
        super(layoutParams);
        this.behaviorFlag = 0;
    }

    public LayoutParams(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public LayoutParams(int width, int height) {
        super(width, height);
    }
}
