/*
 * Builds and updates a MaterialButton's background from the style values held in its fields.
 * updateInternalBackground builds a RippleDrawable whose content is an InsetDrawable around a
 * two-layer LayerDrawable and whose mask is a white shape. In that LayerDrawable, index 0 is the
 * surface-stroke layer and index 1 is the tinted main shape. The getters walk back down this tree.
 * setShapeAppearance, setInsets and updateTintColors push later changes into it, either in place
 * or by rebuilding. Until the first build, rippleDrawable is null, and the getters return null.
 */
package app.core;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RippleDrawable;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.shape.MaterialShapeDrawable;

import java.util.WeakHashMap;

public final class MaterialButtonBackground
{
    public final MaterialButton button;
    public boolean checkable;
    /**
     * Root of the drawable tree; it is replaced on every rebuild, and the getters read it afresh
     * on each call.
     */
    public RippleDrawable rippleDrawable;
    public ShapeAppearanceModel shapeAppearanceModel;
    public int elevation;
    public int insetTop;
    public int insetBottom;
    public int insetLeft;
    public int insetRight;
    public ColorStateList strokeColor;
    public int strokeWidth;
    public ColorStateList backgroundTintList;
    public PorterDuff.Mode backgroundTintMode;
    public int cornerRadius;
    public ColorStateList rippleColor;
    public boolean useSurfaceColor = false;
    /**
     * When true, setInsets stores the new insets but leaves the background to be rebuilt later.
     */
    public boolean suppressUpdate = false;
    public boolean pressed = false;
    public boolean visible = true;
    /**
     * Mask of the last ripple built, tinted opaque white so the ripple fills the whole shape.
     */
    public MaterialShapeDrawable rippleMask;

    public MaterialButtonBackground(MaterialButton materialButton, ShapeAppearanceModel shapeAppearanceModel)
    {
        this.button = materialButton;
        this.shapeAppearanceModel = shapeAppearanceModel;
    }

    public final MaterialShapeLayer getOuterLayer()
    {
        LayerDrawable layerDrawable;
        // A RippleDrawable built with content and mask has two layers, content at 0 and mask at 1.
        // So with two layers this returns the mask, and a third layer is preferred when present.
        if ((layerDrawable = this.rippleDrawable) != null && layerDrawable.getNumberOfLayers() > 1)
        {
            return (MaterialShapeLayer) (this.rippleDrawable.getNumberOfLayers() > 2 ? this.rippleDrawable.getDrawable(2) : this.rippleDrawable.getDrawable(1));
        }
        else
        {
            return null;
        }
    }

    public final MaterialShapeDrawable getMaterialShapeDrawable(boolean z)
    {
        LayerDrawable layerDrawable;
        if ((layerDrawable = this.rippleDrawable) != null && layerDrawable.getNumberOfLayers() > 0)
        {
            // Path: ripple layer 0 → InsetDrawable → inner LayerDrawable. true picks index 0, the
            // surface-stroke layer; false picks index 1, the main tinted shape.
            return (MaterialShapeDrawable) ((LayerDrawable) ((InsetDrawable) this.rippleDrawable.getDrawable(0)).getDrawable()).getDrawable(!z ? 1 : 0);
        }
        else
        {
            return null;
        }
    }

    public final void setShapeAppearance(ShapeAppearanceModel shapeAppearanceModel)
    {
        // The model is stored first, so a later rebuild uses it even when no drawables exist yet.
        this.shapeAppearanceModel = shapeAppearanceModel;
        if (getMaterialShapeDrawable(false) != null)
        {
            getMaterialShapeDrawable(false).setShapeAppearanceModel(shapeAppearanceModel);
        }
        if (getMaterialShapeDrawable(true) != null)
        {
            getMaterialShapeDrawable(true).setShapeAppearanceModel(shapeAppearanceModel);
        }
        if (getOuterLayer() != null)
        {
            getOuterLayer().setShapeAppearanceModel(shapeAppearanceModel);
        }
    }

    public final void setInsets(int top, int bottom)
    {
        WeakHashMap weakHashMap = ViewCompat2.weakViews;
        // Padding is captured before the insets change so that the old insets can be subtracted
        // afterwards.
        int paddingStart = ViewCompat.getPaddingStart(this.button);
        int paddingTop = this.button.getPaddingTop();
        int paddingEnd = ViewCompat.getPaddingEnd(this.button);
        int paddingBottom = this.button.getPaddingBottom();
        int top2 = this.insetTop;
        int bottom2 = this.insetBottom;
        this.insetBottom = bottom;
        this.insetTop = top;
        if (!this.suppressUpdate)
        {
            updateInternalBackground();
        }
        // Padding moves by the inset change, so content keeps its place inside the inset shape.
        // Example: top padding 20, old insetTop 6, new 10 → 20 + 10 − 6 = 24.
        ViewCompat.setPaddingRelative(this.button, paddingStart, (paddingTop + top) - top2, paddingEnd, (paddingBottom + bottom) - bottom2);
    }

    public final void updateInternalBackground()
    {
        // Main layer: carries the background tint and mode, plus the button's stroke width and
        // color.
        MaterialShapeDrawable materialShapeDrawable = new MaterialShapeDrawable(this.shapeAppearanceModel);
        materialShapeDrawable.initContext(this.button.getContext());
        DrawableTintHelper.setTintList(materialShapeDrawable, this.backgroundTintList);
        PorterDuff.Mode mode = this.backgroundTintMode;
        if (mode != null)
        {
            DrawableTintHelper.setTintMode(materialShapeDrawable, mode);
        }
        materialShapeDrawable.drawableState.strokeWidth = this.strokeWidth;
        materialShapeDrawable.invalidateSelf();
        ShapeDrawableState state = materialShapeDrawable.drawableState;
        // Compared by reference; on a change, onStateChange makes the drawable pick up the new
        // color for its current state.
        if (state.strokeColor != this.strokeColor)
        {
            state.strokeColor = this.strokeColor;
            materialShapeDrawable.onStateChange(materialShapeDrawable.getState());
        }
        int i = 0;
        // Surface layer: tint 0 makes its fill transparent, and it draws only a stroke of the same
        // width. That stroke is transparent unless useSurfaceColor picks the theme's colorSurface.
        MaterialShapeDrawable materialShapeDrawable2 = new MaterialShapeDrawable(this.shapeAppearanceModel);
        materialShapeDrawable2.setTint(0);
        float f = this.strokeWidth;
        if (this.useSurfaceColor)
        {
            i = DialogHelpers.resolveColor(com.google.android.material.R.attr.colorSurface, this.button);
        }
        materialShapeDrawable2.drawableState.strokeWidth = f;
        materialShapeDrawable2.invalidateSelf();
        ColorStateList surfaceColor = ColorStateList.valueOf(i);
        ShapeDrawableState state2 = materialShapeDrawable2.drawableState;
        if (state2.strokeColor != surfaceColor)
        {
            state2.strokeColor = surfaceColor;
            materialShapeDrawable2.onStateChange(materialShapeDrawable2.getState());
        }
        this.rippleMask = new MaterialShapeDrawable(this.shapeAppearanceModel);
        DrawableTintHelper.setTint(this.rippleMask, -1);
        // The insets are applied here through the InsetDrawable, so changing them needs a rebuild,
        // as setInsets does.
        this.rippleDrawable = new RippleDrawable(RippleColorUtils.toRippleColor(this.rippleColor), new InsetDrawable(new LayerDrawable(new Drawable[]{materialShapeDrawable2, materialShapeDrawable}), this.insetLeft, this.insetTop, this.insetRight, this.insetBottom), this.rippleMask);
        this.button.setInternalBackground(this.rippleDrawable);
        MaterialShapeDrawable materialShapeDrawable3 = getMaterialShapeDrawable(false);
        if (materialShapeDrawable3 != null)
        {
            // Elevation and the button's current pressed or focused state go to the main layer of
            // the new tree, which would otherwise start without them.
            materialShapeDrawable3.setElevation(this.elevation);
            materialShapeDrawable3.setState(this.button.getDrawableState());
        }
    }

    /**
     * Refreshes stroke width and colors on the existing layers without rebuilding. It does nothing
     * before the first build, and the surface layer is updated only when the main layer exists.
     */
    public final void updateTintColors()
    {
        MaterialShapeDrawable materialShapeDrawable;
        MaterialShapeDrawable materialShapeDrawable2;
        int i = 0;
        if ((materialShapeDrawable = getMaterialShapeDrawable(false)) != null)
        {
            materialShapeDrawable.drawableState.strokeWidth = this.strokeWidth;
            materialShapeDrawable.invalidateSelf();
            ShapeDrawableState state = materialShapeDrawable.drawableState;
            if (state.strokeColor != this.strokeColor)
            {
                state.strokeColor = this.strokeColor;
                materialShapeDrawable.onStateChange(materialShapeDrawable.getState());
            }
            if ((materialShapeDrawable2 = getMaterialShapeDrawable(true)) != null)
            {
                float f = this.strokeWidth;
                if (this.useSurfaceColor)
                {
                    i = DialogHelpers.resolveColor(com.google.android.material.R.attr.colorSurface, this.button);
                }
                materialShapeDrawable2.drawableState.strokeWidth = f;
                materialShapeDrawable2.invalidateSelf();
                ColorStateList surfaceColor = ColorStateList.valueOf(i);
                ShapeDrawableState state2 = materialShapeDrawable2.drawableState;
                if (state2.strokeColor != surfaceColor)
                {
                    state2.strokeColor = surfaceColor;
                    materialShapeDrawable2.onStateChange(materialShapeDrawable2.getState());
                }
            }
        }
    }
}
