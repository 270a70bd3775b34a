package app.core;

import android.os.Build;
import android.view.View;
import android.view.WindowInsets;

import java.util.Objects;

/**
 * Wraps platform window insets in an implementation chosen by API level.
 */
public final class WindowInsetsWrapper {

  public final InsetsController impl;

  public static WindowInsetsWrapper CONSUMED;

  static {
    // R is API 30, the same threshold the constructor uses for ConsumedInsetsCompat.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
      CONSUMED = ConsumedInsetsCompat.CONSUMED;
    } else {
      CONSUMED = InsetsController.consumedInsets;
    }
  }

  /**
   * Returns the insets reduced by the given amounts, never below zero, or the same insets when
   * nothing changes.
   */
  public static EdgeInsets subtractInsets(
      EdgeInsets insets, int left, int top, int right, int bottom) {
    // Clamped at zero; for example, a left inset of 10 minus 24 gives 0, not -14.
    int newLeft = Math.max(0, insets.left - left);
    int newTop = Math.max(0, insets.top - top);
    int newRight = Math.max(0, insets.right - right);
    int newBottom = Math.max(0, insets.bottom - bottom);
    // Returns the original object when nothing changed instead of allocating a new EdgeInsets.
    return ((newLeft == insets.left) && (newTop == insets.top) && (newRight == insets.right)
            && (newBottom == insets.bottom))
        ? insets
        : EdgeInsets.of(newLeft, newTop, newRight, newBottom);
  }

  /**
   * Wraps {@link WindowInsets}; when the view is attached, its root insets and root view are
   * passed on as well.
   *
   * @param view the view to take the root insets from, or null.
   * @param insets the framework insets.
   */
  public static WindowInsetsWrapper forView(View view, WindowInsets insets) {
    WindowInsetsWrapper result =
        new WindowInsetsWrapper(Objects.requireNonNull(insets));
    // Root insets and the root view are added only for an attached view; a null or detached view
    // yields a wrapper without them.
    if (view != null && ViewAttachCheck.isAttached(view)) {
      WindowInsetsWrapper rootInsets = WindowInsetsHelper.getRootInsets(view);
      InsetsController resultImpl = result.impl;
      resultImpl.setRootInsets(rootInsets);
      resultImpl.setRootView(view.getRootView());
    }
    return result;
  }

  /**
   * Picks the implementation by SDK level: 30 and up, 29, 28, and a legacy fallback below that.
   */
  public WindowInsetsWrapper(WindowInsets insets) {
    int sdk = Build.VERSION.SDK_INT;
    if (sdk >= 30) {
      impl = new ConsumedInsetsCompat(this, insets);
    } else if (sdk >= 29) {
      impl = new InsetsImpl(this, insets);
    } else if (sdk >= 28) {
      impl = new DisplayCutoutInsets(this, insets);
    } else {
      impl = new ConsumableWindowInsets(this, insets);
    }
  }

  /**
   * Builds on the base InsetsController instead of an API-specific one.
   */
  public WindowInsetsWrapper() {
    InsetsController impl;
    impl = new InsetsController(this);
    this.impl = impl;
  }

  /**
   * Returns the framework insets instance, or null when the implementation holds none.
   */
  public final WindowInsets toWindowInsets() {
    if (impl instanceof WindowInsetsHolder) {
      return ((WindowInsetsHolder) impl).platformInsets;
    }
    return null;
  }

  @Override
  public boolean equals(Object other) {
    if (this == other) {
      return true;
    }
    if (!(other instanceof WindowInsetsWrapper)) {
      return false;
    }
    WindowInsetsWrapper otherInsets = (WindowInsetsWrapper) other;
    return ObjectUtils.equal(impl, otherInsets.impl);
  }

  @Override
  public int hashCode() {
    return impl == null ? 0 : impl.hashCode();
  }

  /** Returns the top inset. */
  public final int getTop() {
    // All four getters read the system insets from the implementation.
    return impl.getSystemInsets().top;
  }

  /** Returns the left inset. */
  public final int getLeft() {
    return impl.getSystemInsets().left;
  }

  /** Returns the right inset. */
  public final int getRight() {
    return impl.getSystemInsets().right;
  }

  /** Returns the bottom inset. */
  public final int getBottom() {
    return impl.getSystemInsets().bottom;
  }
}
