/*
 * Wraps another corner size and adds a fixed offset to it, never returning less than zero. Nested
 * wrappers collapse into one, so equality compares the innermost size and the summed offset.
 */
package app.core;

import com.google.android.material.shape.CornerSize;

import android.graphics.RectF;

import java.util.Arrays;

public final class AdjustedCornerSize implements CornerSize {

  public final CornerSize wrapped;
  public final float offset;

  public AdjustedCornerSize(float adjustment, CornerSize wrapped) {
    // Flattens nesting: an adjustment of 2 around one of 3 around base B becomes a single wrapper
    // of B with offset 5.
    while (wrapped instanceof AdjustedCornerSize) {
      adjustment += ((AdjustedCornerSize) wrapped).offset;
      wrapped = ((AdjustedCornerSize) wrapped).wrapped;
    }
    this.wrapped = wrapped;
    this.offset = adjustment;
  }

  @Override
  public final float getCornerSize(RectF bounds) {
    // Example: a wrapped size of 4 with offset -6 gives max(0, -2) = 0.
    return Math.max(0, wrapped.getCornerSize(bounds) + offset);
  }

  @Override
  public final boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }

    if (!(obj instanceof AdjustedCornerSize)) {
      return false;
    }

    AdjustedCornerSize that = (AdjustedCornerSize) obj;

    return wrapped.equals(that.wrapped) && offset == that.offset;
  }

  @Override
  public final int hashCode() {
    return Arrays.hashCode(new Object[] {wrapped, offset});
  }
}
