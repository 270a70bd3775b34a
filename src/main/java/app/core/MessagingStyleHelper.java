/*
 * Static wrappers for building a Notification.MessagingStyle and calling its addMessage and
 * setConversationTitle setters. Both setters return the same style object, so calls can be
 * chained.
 */
package app.core;

import android.app.Notification;

public abstract class MessagingStyleHelper {
    public static Notification.MessagingStyle addMessage(Notification.MessagingStyle messagingStyle, Notification.MessagingStyle.Message message) {
        return messagingStyle.addMessage(message);
    }

    public static Notification.MessagingStyle newMessagingStyle(CharSequence charSequence) {
        return new Notification.MessagingStyle(charSequence);
    }

    public static Notification.MessagingStyle withConversationTitle(Notification.MessagingStyle messagingStyle, CharSequence charSequence) {
        return messagingStyle.setConversationTitle(charSequence);
    }
}
