/*
 * Static helpers that hand a framework Person on as a Parcelable and build a MessagingStyle
 * message from text, a timestamp and a sender Person.
 */
package app.core;

import android.app.Notification;
import android.app.Person;
import android.os.Parcelable;

public abstract class NotificationCompatHelper {

    public static Parcelable toParcelable(Person person) {
        return person;
    }

    public static Notification.MessagingStyle.Message createMessage(CharSequence charSequence, long j, Person person) {
        return new Notification.MessagingStyle.Message(charSequence, j, person);
    }
}
