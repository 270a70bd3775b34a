/*
 * Static helpers that each forward to one setter on Notification.Builder or
 * Notification.Action.Builder and return the builder that setter gives back, so calls can be
 * chained. The class is abstract and holds no state. Every wrapped setter was added in API level
 * 24, so these helpers must only be reached on such devices.
 */
package app.core;

import android.app.Notification;
import android.widget.RemoteViews;

public abstract class NotificationBuilders2 {
    /**
     * Layout used when the notification is expanded.
     */
    public static Notification.Builder withCustomBigContentView(Notification.Builder builder, RemoteViews remoteViews) {
        Notification.Builder builder1 = builder.setCustomBigContentView(remoteViews);
        return builder1;
    }

    /**
     * Layout used for the heads-up popup.
     */
    public static Notification.Builder withCustomHeadsUpContentView(Notification.Builder builder, RemoteViews remoteViews) {
        Notification.Builder builder1 = builder.setCustomHeadsUpContentView(remoteViews);
        return builder1;
    }

    /**
     * Layout used for the collapsed notification.
     */
    public static Notification.Builder withCustomContentView(Notification.Builder builder, RemoteViews remoteViews) {
        Notification.Builder builder1 = builder.setCustomContentView(remoteViews);
        return builder1;
    }

    /**
     * Earlier replies shown under the inline reply field.
     */
    public static Notification.Builder withRemoteInputHistory(Notification.Builder builder, CharSequence[] charSequences) {
        Notification.Builder builder1 = builder.setRemoteInputHistory(charSequences);
        return builder1;
    }

    /**
     * Lets the system offer generated replies for this action.
     */
    public static Notification.Action.Builder withAllowGeneratedReplies(Notification.Action.Builder builder, boolean z) {
        Notification.Action.Builder builder1 = builder.setAllowGeneratedReplies(z);
        return builder1;
    }
}
