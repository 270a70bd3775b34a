/*
 * Supplies a view's outline from the chip's current drawable, so shadow and clipping follow the
 * chip's shape. When the chip has no drawable, the outline is made fully transparent instead.
 */
package app.core;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipDrawable;

public final class ChipOutlineProvider extends ViewOutlineProvider {
    public final Chip chip;

    public ChipOutlineProvider(Chip chip) {
        this.chip = chip;
    }

    @Override // android.view.ViewOutlineProvider
    public final void getOutline(View view, Outline outline) {
        ChipDrawable drawable = (ChipDrawable) this.chip.getChipDrawable();
        if (drawable != null) {
            drawable.getOutline(outline);
        } else {
            // Outline alpha 0 means the view casts no shadow when there is no shape to copy.
            outline.setAlpha(0.0f);
        }
    }
}
