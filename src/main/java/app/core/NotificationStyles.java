/*
 * Static wrappers around Notification.BigTextStyle. createBigTextStyle attaches a new style to a
 * builder, and each setter returns that same style, so calls can be chained: createBigTextStyle,
 * then setBigTitle, setBigText and setSummary.
 */
package app.core;

import android.app.Notification;

public abstract class NotificationStyles {
    public static Notification.BigTextStyle setSummary(Notification.BigTextStyle bigTextStyle, CharSequence charSequence) {
        return bigTextStyle.setSummaryText(charSequence);
    }

    public static Notification.BigTextStyle createBigTextStyle(Notification.Builder builder) {
        return new Notification.BigTextStyle(builder);
    }

    public static Notification.BigTextStyle setBigText(Notification.BigTextStyle bigTextStyle, CharSequence charSequence) {
        return bigTextStyle.bigText(charSequence);
    }

    public static Notification.BigTextStyle setBigTitle(Notification.BigTextStyle bigTextStyle, CharSequence charSequence) {
        return bigTextStyle.setBigContentTitle(charSequence);
    }
}
