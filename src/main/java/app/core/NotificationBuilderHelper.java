/*
 * Static pass-throughs for Android's Notification.Builder and Notification.Action.Builder. Each
 * one forwards to a single framework method and returns that method's result, so calls can be
 * chained. A typical sequence creates an action builder, adds remote input and extras, builds the
 * action, then attaches it to a notification builder and sets group, summary, local-only and
 * sort-key options. getGroup reads back the group key stored on a finished Notification.
 */
package app.core;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.RemoteInput;
import android.os.Bundle;

public abstract class NotificationBuilderHelper {
    /**
     * output is the icon resource id that the framework constructor takes as the action's icon.
     */
    public static Notification.Action.Builder createActionBuilder(int output, CharSequence title, PendingIntent pendingIntent) {
        return new Notification.Action.Builder(output, title, pendingIntent);
    }

    public static Notification.Action buildAction(Notification.Action.Builder builder) {
        return builder.build();
    }

    public static Notification.Action.Builder addActionRemoteInput(Notification.Action.Builder builder, RemoteInput remoteInput) {
        return builder.addRemoteInput(remoteInput);
    }

    public static Notification.Action.Builder addActionExtras(Notification.Action.Builder builder, Bundle bundle) {
        return builder.addExtras(bundle);
    }

    public static Notification.Builder addAction(Notification.Builder builder, Notification.Action action) {
        return builder.addAction(action);
    }

    public static Notification.Builder setGroup(Notification.Builder builder, String input) {
        return builder.setGroup(input);
    }

    public static String getGroup(Notification notification) {
        return notification.getGroup();
    }

    /**
     * Marks this notification as the summary of the group named through setGroup.
     */
    public static Notification.Builder setGroupSummary(Notification.Builder builder, boolean variable) {
        return builder.setGroupSummary(variable);
    }

    /**
     * A true value keeps the notification from being bridged to other devices such as paired
     * wearables.
     */
    public static Notification.Builder setLocalOnly(Notification.Builder builder, boolean variable) {
        return builder.setLocalOnly(variable);
    }

    /**
     * The sort key orders this notification among the package's other notifications.
     */
    public static Notification.Builder setSortKey(Notification.Builder builder, String s) {
        return builder.setSortKey(s);
    }
}
