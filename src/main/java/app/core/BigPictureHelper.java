/*
 * Static bridge that sets a BigPictureStyle's large icon from an Icon by calling bigLargeIcon.
 */
package app.core;

import android.app.Notification;
import android.graphics.drawable.Icon;

public abstract class BigPictureHelper {

   public static void setLargeIcon(Notification.BigPictureStyle builder, Icon icon) {
      builder.bigLargeIcon(icon);
   }
}
