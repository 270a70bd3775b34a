/*
 * Static pass-throughs to Notification.Builder.addPerson and setCategory, each returning the same
 * builder so calls can be chained.
 */
package app.core;

import android.app.Notification;

public abstract class NotificationBuilderCompat {
    public static Notification.Builder addPerson(Notification.Builder builder, String str) {
        return builder.addPerson(str);
    }

    public static Notification.Builder setCategory(Notification.Builder builder, String str) {
        return builder.setCategory(str);
    }
}
