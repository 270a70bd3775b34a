/*
 * Array adapter for a dropdown that highlights the row whose text equals the owning
 * DropdownTextView's current text. updateColors derives two color lists from the owner's
 * selectedRippleColor and selectedItemColor, and getView uses them to give the matching row a
 * solid background, wrapped in a ripple when a ripple list exists, while other rows get their
 * background cleared. updateColors runs at construction and has to be called again if the owner's
 * colors change.
 */
package app.core;

import androidx.core.graphics.ColorUtils;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.WeakHashMap;

public final class TintedArrayAdapter extends ArrayAdapter {
    public ColorStateList rippleColors;
    public ColorStateList textColors;
    public final DropdownTextView owner;

    public TintedArrayAdapter(DropdownTextView owner, Context context, int i, String[] items) {
        super(context, i, items);
        this.owner = owner;
        updateColors();
    }

    public final void updateColors() {
        DropdownTextView owner = this.owner;
        ColorStateList colorStateList = owner.selectedRippleColor;
        // Without a ripple color both lists stay null, so getView falls back to a plain color
        // background.
        if (!((colorStateList != null) == true)) {
            colorStateList = null;
        } else {
            // The ripple list keeps the source's color for the one state in its first entry and
            // uses transparent for every other state.
            colorStateList = new ColorStateList(new int[][]{new int[]{16842919}, new int[0]}, new int[]{colorStateList.getColorForState(new int[]{16842919}, 0), 0});
        }
        this.rippleColors = colorStateList;
        // Selected and hovered states, when not pressed, composite the ripple color for that state
        // over selectedItemColor; every other state uses selectedItemColor alone, and a zero item
        // color leaves the list null.
        this.textColors = (owner.selectedItemColor == 0 || owner.selectedRippleColor == null) ? null : new ColorStateList(new int[][]{new int[]{android.R.attr.state_selected, -android.R.attr.state_pressed}, new int[]{android.R.attr.state_hovered, -android.R.attr.state_pressed}, new int[0]}, new int[]{ColorUtils.compositeColors(owner.selectedRippleColor.getColorForState(new int[]{android.R.attr.state_selected, -android.R.attr.state_pressed}, 0), owner.selectedItemColor), ColorUtils.compositeColors(owner.selectedRippleColor.getColorForState(new int[]{android.R.attr.state_hovered, -android.R.attr.state_pressed}, 0), owner.selectedItemColor), owner.selectedItemColor});
    }

    @Override // android.widget.ArrayAdapter, android.widget.Adapter
    public final View getView(int i, View view, ViewGroup viewGroup) {
        View view2 = super.getView(i, view, viewGroup);
        if (view2 instanceof TextView) {
            TextView textView = (TextView) view2;
            DropdownTextView textField = this.owner;
            // Rows match by exact text, so two rows with the same text are both highlighted.
            boolean contentEquals = textField.getText().toString().contentEquals(textView.getText());
            Drawable background = null;
            if (contentEquals && textField.selectedItemColor != 0) {
                ColorDrawable colorDrawable = new ColorDrawable(textField.selectedItemColor);
                if (this.rippleColors != null) {
                    DrawableTintHelper.setTintList(colorDrawable, textColors);
                    background = new RippleDrawable(this.rippleColors, colorDrawable, null);
                } else {
                    background = colorDrawable;
                }
            }
            WeakHashMap weakHashMap = ViewCompat2.viewMap;
            // Passing null clears any highlight a recycled view still carries from an earlier row.
            ViewCompat3.setBackground(textView, background);
        }
        return view2;
    }
}
