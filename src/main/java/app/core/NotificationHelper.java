/*
 * Static forwarder to Notification.Builder.setShowWhen that returns the builder so calls can be
 * chained.
 */
package app.core;

import android.app.Notification;

public abstract class NotificationHelper {
    public static Notification.Builder setShowWhen(final Notification.Builder builder, final boolean show) {
        return builder.setShowWhen(show);
    }
}
