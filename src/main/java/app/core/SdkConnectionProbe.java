package app.core;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

/**
 * The realtime SDK probe that RestFallbackTimer runs: the ".info/connected" reference and the
 * listener registered on it while the wait lasts.
 */
public final class SdkConnectionProbe {
    public final DatabaseReference reference;
    public final boolean connected;
    public ValueEventListener listener;

    public SdkConnectionProbe(DatabaseReference reference, boolean connected) {
        this.reference = reference;
        this.connected = connected;
    }
}
