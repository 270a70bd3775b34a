/*
 * Wraps two NotificationManager queries as static helpers: whether the app's notifications are
 * enabled, and the manager's current importance level. Each returns the platform value unchanged.
 */
package app.core;

import android.app.NotificationManager;

public abstract class NotificationStatus {
    public static boolean areNotificationsEnabled(NotificationManager notificationManager) {
        boolean areNotificationsEnabled;
        areNotificationsEnabled = notificationManager.areNotificationsEnabled();
        return areNotificationsEnabled;
    }

    public static int getImportance(NotificationManager notificationManager) {
        int importance;
        importance = notificationManager.getImportance();
        return importance;
    }
}
