/*
 * Static helpers that build a MessagingStyle message from text, timestamp and sender, and attach a
 * data MIME type and URI to one.
 */
package app.core;

import android.app.Notification;
import android.net.Uri;

public abstract class NotificationCompatMessaging {
    public static Notification.MessagingStyle.Message newMessage(CharSequence text, long timestamp, CharSequence sender) {
        return new Notification.MessagingStyle.Message(text, timestamp, sender);
    }

    public static Notification.MessagingStyle.Message withData(Notification.MessagingStyle.Message message, String dataMimeType, Uri dataUri) {
        // setData returns the same message, so calls can be chained.
        return message.setData(dataMimeType, dataUri);
    }
}
