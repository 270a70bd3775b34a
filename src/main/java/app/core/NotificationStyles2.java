/*
 * Static helpers that pass straight through to Notification.BigTextStyle and Notification.Style
 * and return whatever the platform call returns, so the BigTextStyle setters can still be chained.
 */
package app.core;

import android.app.Notification;

public abstract class NotificationStyles2 {
    public static Notification.BigTextStyle setBigText(Notification.BigTextStyle bigTextStyle, CharSequence text) {
        return bigTextStyle.bigText(text);
    }

    public static Notification.BigTextStyle createBigTextStyle(Notification.Builder builder) {
        return new Notification.BigTextStyle(builder);
    }

    public static Notification.BigTextStyle setBigContentTitle(Notification.BigTextStyle bigTextStyle, CharSequence title) {
        return bigTextStyle.setBigContentTitle(title);
    }

    /**
     * Attaches the style to the given builder, the same link the BigTextStyle(builder) constructor
     * makes.
     */
    public static void setStyleBuilder(Notification.Style style, Notification.Builder builder) {
        style.setBuilder(builder);
    }
}
