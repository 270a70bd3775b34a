/*
 * Static pass-throughs to two Notification builder methods, each returning the builder for
 * chaining; addPerson(Person) and setSemanticAction both need API level 28.
 */
package app.core;

import android.app.Notification;
import android.app.Person;

public abstract class NotificationBuilderHelper2 {
    public static Notification.Builder addPersonToBuilder(Notification.Builder builder, Person person) {
        return builder.addPerson(person);
    }

    public static Notification.Action.Builder setSemanticActionOn(Notification.Action.Builder builder, int i) {
        return builder.setSemanticAction(i);
    }
}
