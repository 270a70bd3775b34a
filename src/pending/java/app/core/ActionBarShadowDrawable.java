/*
 * Drawable that paints and outlines by delegating to drawables held on an ActionBarContainer,
 * reading the container's fields again on each call. When the container's aj flag is set only ai
 * is used. Otherwise ag is drawn and then ah on top when ak is set, while the outline comes from
 * ag alone.
 */
package app.core;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Outline;
import android.graphics.drawable.Drawable;

import androidx.appcompat.widget.ActionBarContainer;

public final class ActionBarShadowDrawable extends Drawable {

    public final ActionBarContainer container;

    public ActionBarShadowDrawable(ActionBarContainer actionBarContainer) {
        this.container = actionBarContainer;
    }

    @Override
    public final void draw(Canvas canvas) {
        ActionBarContainer actionBarContainer = this.container;
        if (actionBarContainer.aj) {
            Drawable drawable = actionBarContainer.ai;
            if (drawable != null) {
                drawable.draw(canvas);
                return;
            }
            return;
        }
        Drawable drawable2 = actionBarContainer.ag;
        if (drawable2 != null) {
            drawable2.draw(canvas);
        }
        ActionBarContainer actionBarContainer2 = this.container;
        Drawable drawable3 = actionBarContainer2.ah;
        if (drawable3 != null && actionBarContainer2.ak) {
            drawable3.draw(canvas);
        }
    }

    @Override
    public final int getOpacity() {
        return 0;
    }

    @Override
    public final void getOutline(Outline outline) {
        ActionBarContainer actionBarContainer = this.container;
        // Outline choice follows the same aj flag as draw, but ah never contributes to it.
        if (actionBarContainer.aj) {
            if (actionBarContainer.ai != null) {
                actionBarContainer.ai.getOutline(outline);
            }
        } else {
            Drawable drawable = actionBarContainer.ag;
            if (drawable != null) {
                drawable.getOutline(outline);
            }
        }
    }

    /**
     * Alpha and color filter are ignored here; the delegate drawables keep their own settings.
     */
    @Override
    public final void setAlpha(int i) {
    }

    @Override
    public final void setColorFilter(ColorFilter colorFilter) {
    }
}
