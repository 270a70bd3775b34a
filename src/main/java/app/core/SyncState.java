/*
 * Mutable sync bookkeeping: a retry limit that defaults to 5, start and end times, and a raw item
 * list.
 */
package app.core;

import java.util.ArrayList;

public final class SyncState {
    public int maxRetries = 5;
    public long startTime = 0;
    public long endTime = 0;
    public final ArrayList items = new ArrayList();
}
