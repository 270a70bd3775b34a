/*
 * Sets each item's margins from an 8 dp base plus 10% (left and right) or 15% (top and bottom) of
 * one-seventh of the list's content width.
 */
package app.core;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class GridItemDecoration extends RecyclerView.ItemDecoration {
  @Override
  public final void getItemOffsets(
      Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
    // For example, 700 px of content at density 2 gives a column of 100, a base of 16, so 26 px on
    // the sides and 31 px on top and bottom.
    int itemW = Math.max(0, parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight()) / 7;
    float density = parent.getContext().getResources().getDisplayMetrics().density;
    int baseGap = (int)(8 * density + 0.5f);
    int extraX = (int)(itemW * 0.10f);
    int extraY = (int)(itemW * 0.15f);
    int horizontalMargin = baseGap + extraX;
    int verticalMargin = baseGap + extraY;
    outRect.set(horizontalMargin, verticalMargin, horizontalMargin, verticalMargin);
  }
}
