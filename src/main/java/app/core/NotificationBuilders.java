/*
 * Static helpers that forward to Notification.Builder setters and to build(), each returning the
 * builder's own result so calls can be chained; the abstract class holds no state.
 */
package app.core;

import android.app.Notification;

public abstract class NotificationBuilders {

    public static Notification.Builder withPriority(Notification.Builder builder, int priority) {
        return builder.setPriority(priority);
    }

    public static Notification.Builder withSubText(Notification.Builder builder, CharSequence subText) {
        return builder.setSubText(subText);
    }

    /**
     * The flag goes straight to setUsesChronometer, which shows elapsed time in place of the
     * timestamp.
     */
    public static Notification.Builder withChronometer(Notification.Builder builder, boolean usePeriodTimer) {
        return builder.setUsesChronometer(usePeriodTimer);
    }

    public static Notification buildNotification(Notification.Builder builder) {
        return builder.build();
    }
}
