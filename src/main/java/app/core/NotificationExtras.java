/*
 * Sets a Bundle as the extras of a Notification.Builder and returns the builder for chaining.
 */
package app.core;

import android.app.Notification;
import android.os.Bundle;

public abstract class NotificationExtras {
    public static Notification.Builder setBundleExtras(Notification.Builder builder, Bundle bundle) {
        return builder.setExtras(bundle);
    }
}
