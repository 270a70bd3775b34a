/*
 * Static helpers that each forward one call to an android.app.Notification.Builder and return
 * whatever the builder returns, so calls can be chained. They keep no state and need no call
 * order; each applies one setting (person, category, color, public version, sound or visibility)
 * to the builder passed in.
 */
package app.core;

import android.app.Notification;
import android.media.AudioAttributes;
import android.net.Uri;

abstract public class NotificationBuilderCompat2 {

    public static Notification.Builder addPerson(Notification.Builder builder, String person) {
        return builder.addPerson(person);
    }

    public static Notification.Builder setCategory(Notification.Builder builder, String category) {
        return builder.setCategory(category);
    }

    public static Notification.Builder setColor(Notification.Builder builder, int color) {
        return builder.setColor(color);
    }

    public static Notification.Builder setPublicVersion(
            Notification.Builder builder,
            Notification publicVersion
    ) {
        return builder.setPublicVersion(publicVersion);
    }

    public static Notification.Builder setSound(
            Notification.Builder builder,
            Uri sound,
            Object audioAttributes
    ) {
        // audioAttributes arrives as a plain Object and is cast here, so it must be an
        // AudioAttributes or null; any other type throws ClassCastException.
        return builder.setSound(sound, (AudioAttributes) audioAttributes);
    }

    public static Notification.Builder setVisibility(Notification.Builder builder, int visibility) {
        return builder.setVisibility(visibility);
    }

}
