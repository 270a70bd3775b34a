/*
 * Mutable binding state for one component: its binder, a bound flag, a queue of pending items and
 * a retry counter, which start empty, false and zero.
 */
package app.core;

import android.content.ComponentName;

import java.util.ArrayDeque;

public final class ServiceBindingHolder {
    public final ComponentName componentName;
    public NotificationSideChannel binder;
    public boolean bound = false;
    public final ArrayDeque pending = new ArrayDeque();
    public int retryCount = 0;

    public ServiceBindingHolder(ComponentName componentName) {
        this.componentName = componentName;
    }
}
