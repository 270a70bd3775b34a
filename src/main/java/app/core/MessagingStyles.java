package app.core;

import android.app.Notification;
import android.app.Person;

/**
 * `Notification.MessagingStyle` helpers: creation for a `Person` and setting
 * the group-conversation flag.
 */
public abstract class MessagingStyles {
    /**
     * The Person-based constructor requires API 28 or higher.
     */
    public static Notification.MessagingStyle createMessagingStyle(Person person) {
        return new Notification.MessagingStyle(person);
    }

    /**
     * Returns the same style object, so calls can be chained.
     */
    public static Notification.MessagingStyle withGroupConversation(Notification.MessagingStyle messagingStyle, boolean z) {
        return messagingStyle.setGroupConversation(z);
    }
}
