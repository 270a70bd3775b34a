/*
 * Indexes reflective lifecycle observer methods by Lifecycle.Event and calls them on an observer.
 * The constructor turns a map from MethodKey to event into a list of keys for each event. dispatch
 * then invokes one such list against an observer object.
 */
package app.core;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class ObserverRegistry {
    public final Map listeners;
    public final HashMap listenersByType;

    public ObserverRegistry(HashMap hashMap) {
        this.listeners = hashMap;
        this.listenersByType = new HashMap();
        for (Map.Entry entry : (Set<Map.Entry>) hashMap.entrySet()) {
            Lifecycle.Event lifecycleEvent = (Lifecycle.Event) entry.getValue();
            List list = (List) this.listenersByType.get(lifecycleEvent);
            if (list == null) {
                list = new ArrayList();
                this.listenersByType.put(lifecycleEvent, list);
            }
            // Keys that share an event are appended in the map's iteration order.
            list.add((MethodKey) entry.getKey());
        }
    }

    public static void dispatch(List list, LifecycleOwner lifecycleHost, Lifecycle.Event lifecycleEvent, Object obj) {
        if (list != null) {
            // Walking from the last index to the first calls the methods in reverse insertion
            // order.
            for (int size = list.size() - 1; size >= 0; size--) {
                MethodKey methodKey = (MethodKey) list.get(size);
                methodKey.getClass();
                try {
                    int i = methodKey.paramCount;
                    Method method = methodKey.method;
                    // paramCount picks the argument shape: no arguments, the owner, or the owner
                    // and the event. Any other count is skipped without error.
                    if (i == 0) {
                        method.invoke(obj, null);
                    } else if (i == 1) {
                        method.invoke(obj, lifecycleHost);
                    } else if (i == 2) {
                        method.invoke(obj, lifecycleHost, lifecycleEvent);
                    }
                } catch (InvocationTargetException e) {
                    // A failure inside an observer method is rethrown unchecked with the original
                    // exception as its cause, and the remaining calls are skipped.
                    throw new RuntimeException("Failed to call observer method", e.getCause());
                } catch (IllegalAccessException e2) {
                    throw new RuntimeException(e2);
                }
            }
        }
    }
}
