/*
 * Static helpers for the platform Person API: one attaches a Person to a notification builder, and
 * the other returns a Person as a Parcelable, which it already implements.
 */
package app.core;

import android.app.Notification;
import android.app.Person;
import android.os.Parcelable;

public abstract class NotificationPersonCompat {
    public static Notification.Builder addPerson(Notification.Builder builder, Person person) {
        return builder.addPerson(person);
    }

    public static Parcelable asParcelable(Person person) {
        return person;
    }
}
