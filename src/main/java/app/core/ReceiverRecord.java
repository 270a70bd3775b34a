package app.core;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;

/**
 * A receiver registered with the local broadcast role of Histogram, with the filter it was
 * registered for.
 */
public final class ReceiverRecord {
    public final IntentFilter filter;
    public final BroadcastReceiver receiver;
    // Set while one send collects its receivers, so a record listed twice is delivered once.
    public boolean broadcasting;
    // Set once the receiver is unregistered; queued broadcasts then skip it.
    public boolean unregistered;

    public ReceiverRecord(IntentFilter filter, BroadcastReceiver receiver) {
        this.filter = filter;
        this.receiver = receiver;
    }
}
