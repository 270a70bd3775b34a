/*
 * Static helpers that forward one value each to a Notification.BigPictureStyle setter, changing
 * the passed style in place.
 */
package app.core;

import android.app.Notification;
import android.graphics.drawable.Icon;

/**
 * Static wrappers around {@link Notification.BigPictureStyle} setters.
 */
public abstract class BigPictureStyles {

  public static void setBigPicture(Notification.BigPictureStyle style, Icon icon) {
    // The setter's returned style is discarded, and the change is visible through the caller's own
    // reference.
    style.bigPicture(icon);
  }

  public static void setShowWhenCollapsed(Notification.BigPictureStyle style, boolean showWhenCollapsed) {
    style.showBigPictureWhenCollapsed(showWhenCollapsed);
  }

  public static void setPictureDescription(Notification.BigPictureStyle style, CharSequence contentDescription) {
    style.setContentDescription(contentDescription);
  }
}
