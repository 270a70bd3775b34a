/*
 * Static helper that adds a message to a MessagingStyle's history and returns that same style, so
 * calls can be chained.
 */
package app.core;

import android.app.Notification;

public abstract class NotificationMessages {
    public static Notification.MessagingStyle addHistoricMessage(Notification.MessagingStyle messagingStyle,
            Notification.MessagingStyle.Message message) {
        return messagingStyle.addHistoricMessage(message);
    }
}
