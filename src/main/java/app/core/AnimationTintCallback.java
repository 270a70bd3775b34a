/*
 * Reapplies the owner's current tint to an animated drawable when its animation starts and when it
 * ends. Each event reads owner.source afresh, so a tint list changed between start and end is
 * picked up. A null tint list leaves the drawable untouched on both events.
 */
package app.core;

import androidx.core.graphics.drawable.DrawableCompat;
import android.content.res.ColorStateList;
import android.graphics.drawable.Animatable2;
import android.graphics.drawable.Drawable;

public final class AnimationTintCallback extends Animatable2.AnimationCallback {

    public AnimationTintCallback(SourceHolder sourceHolder) {
        this.owner = sourceHolder;
    }

    public final SourceHolder owner;

    @Override
    public final void onAnimationEnd(Drawable drawable) {
        ColorStateList colorStateList = this.owner.source.tintList;
        if (colorStateList != null) {
            DrawableCompat.setTintList(drawable, colorStateList);
        }
    }

    @Override
    public final void onAnimationStart(Drawable drawable) {
        TintSource tintSource = this.owner.source;
        ColorStateList colorStateList = tintSource.tintList;
        if (colorStateList == null) {
            return;
        }
        // At start the tint list is reduced to one color for source.state, falling back to the
        // list's default color when that state has no match.
        DrawableCompat.setTint(drawable, colorStateList.getColorForState(tintSource.state, colorStateList.getDefaultColor()));
    }
}
