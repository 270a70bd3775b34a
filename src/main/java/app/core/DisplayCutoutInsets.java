/*
 * Wraps platform WindowInsets to expose the display cutout. Consuming the cutout passes the
 * consumed platform insets to WindowInsetsWrapper.forView with a null view, and the cutout is
 * returned wrapped, or null when the platform reports none. Equality compares both the platform
 * and the root insets, while the hash uses only the platform insets; this stays consistent, since
 * equal objects always share equal platform insets.
 */
package app.core;

import android.view.DisplayCutout;
import android.view.WindowInsets;

import java.util.Objects;

public class DisplayCutoutInsets extends ConsumableWindowInsets {
  public DisplayCutoutInsets(WindowInsetsWrapper root, WindowInsets src) {
    super(root, src);
  }

  @Override
  public WindowInsetsWrapper consumeDisplayCutout() {
    return WindowInsetsWrapper.forView(null, platformInsets.consumeDisplayCutout());
  }

  @Override
  public DisplayCutoutWrapper getDisplayCutout() {
    DisplayCutout displayCutout = platformInsets.getDisplayCutout();
    return displayCutout == null ? null : new DisplayCutoutWrapper(displayCutout);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof DisplayCutoutInsets)) {
      return false;
    }
    DisplayCutoutInsets that = (DisplayCutoutInsets) o;
    return Objects.equals(platformInsets, that.platformInsets)
            && Objects.equals(rootInsets, that.rootInsets);
  }

  @Override
  public int hashCode() {
    return platformInsets.hashCode();
  }
}
