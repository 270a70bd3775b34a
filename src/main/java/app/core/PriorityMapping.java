/*
 * Two-way lookup between Priority constants and the ints 0, 1 and 2. fromValue throws
 * IllegalArgumentException for any other int, and toValue throws IllegalStateException for a
 * Priority with no entry.
 */
package app.core;

import android.util.SparseArray;

import java.util.HashMap;
import java.util.Set;

public abstract class PriorityMapping {
    public static Priority fromValue(int i) {
        Priority priority = (Priority) byValue.get(i);
        if (priority != null) {
            return priority;
        }
        throw new IllegalArgumentException(CommonUtils.concatIntString(i, "Unknown Priority for value "));
    }

    public static int toValue(Priority priority) {
        Integer num = (Integer) priorityToValue.get(priority);
        if (num != null) {
            return num.intValue();
        }
        throw new IllegalStateException("PriorityMapping is missing known Priority value " + priority);
    }

    public static final SparseArray byValue;
    public static final HashMap priorityToValue;

    static {
        HashMap hashMap = new HashMap();
        priorityToValue = hashMap;
        byValue = new SparseArray();
        hashMap.put(Priority.DEFAULT, 0);
        hashMap.put(Priority.VERY_LOW, 1);
        hashMap.put(Priority.HIGHEST, 2);
        // byValue is filled from the map's keys, so both directions hold the same pairs and a new
        // pairing needs only one put above.
        for (Priority priority : (Set<Priority>) hashMap.keySet()) {
            byValue.append(((Integer) priorityToValue.get(priority)).intValue(), priority);
        }
    }
}
