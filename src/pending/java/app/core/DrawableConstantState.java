/*
 * Shared, mutable state behind PaintDefaults drawables. Both newDrawable overloads build a new
 * PaintDefaults from this same instance and ignore the Resources argument, so every drawable made
 * here is handed this one object. getChangingConfigurations reports the stored mask.
 */
package app.core;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

public final class DrawableConstantState extends Drawable.ConstantState {
    public boolean autoMirrored;
    public Bitmap bitmap;
    public int changingConfigurations;
    public VectorRoot drawableHolder;
    public ColorStateList iconTint;
    public PorterDuff.Mode iconTintMode;
    public boolean hasTint;
    public int alpha;
    public Paint paint;
    public boolean mutated;
    public ColorStateList tint;
    public PorterDuff.Mode tintMode;

    @Override
    public Drawable newDrawable() {
        return new PaintDefaults(this);
    }

    @Override
    public Drawable newDrawable(Resources resources) {
        return new PaintDefaults(this);
    }

    @Override
    public int getChangingConfigurations() {
        return this.changingConfigurations;
    }
}
