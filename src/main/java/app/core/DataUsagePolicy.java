/*
 * Enumerates the data-usage policy choices; the static block pairs codes 0 to 4 with the first
 * five constants and -1 with UNRECOGNIZED.
 */
package app.core;

import android.util.SparseArray;

public enum DataUsagePolicy {
    DEFAULT,
    UNMETERED_ONLY,
    UNMETERED_OR_DAILY,
    FAST_IF_RADIO_AWAKE,
    NEVER,
    UNRECOGNIZED;

    static {
        SparseArray valueMap = new SparseArray();
        valueMap.put(0, DEFAULT);
        valueMap.put(1, UNMETERED_ONLY);
        valueMap.put(2, UNMETERED_OR_DAILY);
        valueMap.put(3, FAST_IF_RADIO_AWAKE);
        valueMap.put(4, NEVER);
        valueMap.put(-1, UNRECOGNIZED);
    }
}
