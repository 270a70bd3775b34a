/*
 * Item decoration that strokes one line over the RecyclerView's canvas for each entry in its
 * keyline list, using values read from the attached CarouselLayoutManager. One paint is shared by
 * all lines and reconfigured on every draw call.
 */
package app.core;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.carousel.CarouselLayoutManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** A decoration that draws the keylines of a {@link CarouselLayoutManager}. */
public final class CarouselDebugDecoration extends ViewDecoration {

  public final Paint debugPaint = new Paint();
  public final List<CarouselKeyline> keylines = Collections.unmodifiableList(new ArrayList<CarouselKeyline>());

  /**
   * The initial stroke width of 5 and magenta color apply only until drawDebugLines replaces them.
   */
  public CarouselDebugDecoration() {
    debugPaint.setStrokeWidth(5);
    debugPaint.setColor(Color.MAGENTA);
  }

  @Override
  public void drawDebugLines(Canvas c, RecyclerView parent) {
    debugPaint.setStrokeWidth(
        parent.getResources().getDimension(DimenResources.m3_carousel_debug_keyline_width));
    for (CarouselKeyline keyline : keylines) {
      debugPaint.setColor(ColorUtils.blend(Color.MAGENTA, Color.BLUE, 0.0f));
      // When ai() returns true, the segment runs along x = 0 between aa.ae() and aa.aa().
      // Otherwise it runs along y = 0 between aa.ab() and aa.ac(). The cast requires the parent's
      // layout manager to be a CarouselLayoutManager.
      if (((CarouselLayoutManager) parent.getLayoutManager()).ai()) {
        c.drawLine(
            0,
            ((CarouselLayoutManager) parent.getLayoutManager()).aa.ae(),
            0,
            ((CarouselLayoutManager) parent.getLayoutManager()).aa.aa(),
            debugPaint);
      } else {
        c.drawLine(
            ((CarouselLayoutManager) parent.getLayoutManager()).aa.ab(),
            0,
            ((CarouselLayoutManager) parent.getLayoutManager()).aa.ac(),
            0,
            debugPaint);
      }
    }
  }
}
