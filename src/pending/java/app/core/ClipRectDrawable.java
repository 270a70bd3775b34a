/*
 * Draws the parent shape with the area inside state.clipRect left out, so the shape shows only
 * around that rectangle. An empty rectangle draws the shape normally. setClipRect changes the
 * rectangle held in the state and redraws only on a real change. mutate swaps in a new
 * ClipRectState built from the current one.
 */
package app.core;

import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.os.Build;

/**
 * A shape drawable that leaves out its clip rectangle when it draws its shape.
 */
public final class ClipRectDrawable extends ShapeDrawableBase {

  public ClipRectState state;

  public ClipRectDrawable(ClipRectState state) {
    super(state);
    this.state = state;
  }

  public static final int DEFAULT_FLAGS = 0;

  @Override
  public final void drawShape(Canvas canvas) {
    // RectF.isEmpty is true whenever left >= right or top >= bottom, so any degenerate rectangle
    // skips clipping.
    if (state.clipRect.isEmpty()) {
      super.drawShape(canvas);
    } else {
      // save and restore keep the clip-out from affecting whatever is drawn on the canvas
      // afterwards.
      canvas.save();

      // Android O and later go through CanvasHelper.clipOut; older levels use clipRect with
      // DIFFERENCE for the same exclusion.
      if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
        CanvasHelper.clipOut(canvas, state.clipRect);
      } else {
        canvas.clipRect(state.clipRect, Region.Op.DIFFERENCE);
      }

      super.drawShape(canvas);
      canvas.restore();
    }
  }

  public final void setClipRect(float left, float top, float right, float bottom) {
    final RectF rect = state.clipRect;

    // Exact float comparison skips invalidateSelf when all four edges are unchanged.
    if (left != rect.left || top != rect.top || right != rect.right || bottom != rect.bottom) {
      rect.set(left, top, right, bottom);
      invalidateSelf();
    }
  }

  @Override
  public final Drawable mutate() {
    state = new ClipRectState(state);
    return this;
  }
}
