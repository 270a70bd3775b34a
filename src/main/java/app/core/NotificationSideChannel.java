/*
 * Binder interface whose descriptor is built at class load by replacing '$' with '.'.
 */
package app.core;

import android.os.IInterface;

public interface NotificationSideChannel extends IInterface {
    public static final String descriptor = "android$support$v4$app$INotificationSideChannel".replace('$', '.');
}
