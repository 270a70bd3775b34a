/*
 * Attaches a Notification.Builder to a Notification.CallStyle by calling the style's setBuilder.
 */
package app.core;

import android.app.Notification;

public abstract class CallStyleHelper {
    public static void attachBuilder(Notification.CallStyle style, Notification.Builder builder) {
        style.setBuilder(builder);
    }
}
