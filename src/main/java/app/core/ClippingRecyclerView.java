/*
 * RecyclerView whose drawing can be cut off at its top edge, and in vertical-only mode also at its
 * own bottom, without narrowing the sides; the two flags are plain properties read on every draw.
 */
package app.core;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

public final class ClippingRecyclerView extends RecyclerView {
    public boolean protectHeading;
    public boolean clipVerticallyOnly;

    public ClippingRecyclerView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public final void dispatchDraw(Canvas canvas) {
        if (this.clipVerticallyOnly || this.protectHeading) {
            int save = canvas.save();
            // clipRect intersects with the current clip, so the wide horizontal span (for width
            // 300, from -300 to 600) leaves the sides as they were, top 0 removes anything above
            // the view, and the bottom is the view height only in vertical-only mode, otherwise
            // the existing clip's bottom.
            canvas.clipRect(-(float) getWidth(), 0.0f, getWidth() * 2.0f, this.clipVerticallyOnly ? getHeight() : canvas.getClipBounds().bottom);
            super.dispatchDraw(canvas);
            // Restoring to the saved count keeps this clip from applying to whatever the parent
            // draws next.
            canvas.restoreToCount(save);
            return;
        }
        super.dispatchDraw(canvas);
    }

    public final boolean getClipVerticallyOnly() {
        return this.clipVerticallyOnly;
    }

    public final boolean getProtectHeading() {
        return this.protectHeading;
    }

    public final void setClipVerticallyOnly(boolean z) {
        this.clipVerticallyOnly = z;
    }

    public final void setProtectHeading(boolean z) {
        this.protectHeading = z;
    }
}
