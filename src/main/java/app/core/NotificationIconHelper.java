/*
 * Static pass-throughs to the Icon-based Notification calls, each returning what the platform
 * returns; setSmallIcon takes an Object and casts it to Icon, so any other type throws
 * ClassCastException.
 */
package app.core;

import android.app.Notification;
import android.app.PendingIntent;
import android.graphics.drawable.Icon;

public abstract class NotificationIconHelper {
    public static Notification.Action.Builder createActionBuilder(Icon icon, CharSequence title, PendingIntent intent) {
        return new Notification.Action.Builder(icon, title, intent);
    }

    public static Notification.Builder setLargeIcon(Notification.Builder builder, Icon icon) {
        return builder.setLargeIcon(icon);
    }

    public static Notification.Builder setSmallIcon(Notification.Builder builder, Object icon) {
        return builder.setSmallIcon((Icon) icon);
    }
}
