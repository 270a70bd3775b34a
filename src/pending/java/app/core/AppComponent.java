/*
 * Holds the clocks, scheduler and uploader of one process-wide component graph, which is built
 * once from a Context. initialize must run before getInstance, or getInstance throws. Building the
 * component starts the initializer's work on its executor. createTransportContext turns an event
 * into a set of encodings and a "cct" target carrying the event's name and detail as extras.
 */
package app.core;

import android.content.Context;

import java.nio.charset.Charset;
import java.util.Collections;
import java.util.Objects;
import java.util.Set;

public final class AppComponent {
    /**
     * Volatile, so the double-checked read in initialize and getInstance sees a fully built graph.
     */
    public static volatile ComponentGraph instance;
    public final Clock wallClock;
    public final Clock uptimeClock;
    public final TaskScheduler scheduler;
    public final EventUploader uploader;

    public AppComponent(Clock wallClock, Clock uptimeClock, TaskScheduler scheduler, EventUploader uploader,
            StartupInitializer initializer) {
        this.wallClock = wallClock;
        this.uptimeClock = uptimeClock;
        this.scheduler = scheduler;
        this.uploader = uploader;
        // Start the initializer's work on its own executor.
        IndexedTask task = new IndexedTask(initializer, 8);
        initializer.executor.execute(task);
    }

    public static AppComponent getInstance() {
        ComponentGraph graph = instance;
        if (graph == null) throw new IllegalStateException("Not initialized!");
        // The component comes from the graph's provider rather than being cached in a static
        // field.
        return (AppComponent) graph.tertiaryProvider.get();
    }

    public static void initialize(Context context) {
        // Unlocked fast path; the check is repeated under the lock so concurrent callers build
        // only one graph.
        if (instance != null) return;
        synchronized (AppComponent.class) {
            if (instance == null) {
                PairingStore builder = new PairingStore();
                Objects.requireNonNull(context);
                builder.context = context;
                instance = builder.createGraph();
            }
        }
    }

    public TransportContext createTransportContext(Event event) {
        Set<Encoding> supportedEncodings;
        // Encoded events advertise an unmodifiable view of their encoding set; any other event
        // offers only "proto".
        if (event instanceof EncodedEvent) {
            supportedEncodings = Collections.unmodifiableSet(EncodedEvent.encodings);
        } else {
            supportedEncodings = Collections.singleton(new Encoding("proto"));
        }
        ChannelTargetBuilder builder = ChannelTarget.newBuilder();
        builder.backendName = "cct";
        final EncodedEvent encodedEvent = event instanceof EncodedEvent ? (EncodedEvent) event : null;
        final String name = encodedEvent != null ? encodedEvent.name : null;
        final String extras = encodedEvent != null ? encodedEvent.detail : null;
        byte[] extraData;
        // Extras stay null only when both name and detail are absent. Otherwise "1$", the name, a
        // backslash and the detail (an empty string if null) go to TextUtil.concat, and the result
        // is encoded as UTF-8.
        if (name == null && extras == null) {
            extraData = null;
        } else {
            extraData = TextUtil.concat("1$", name, "\\", extras != null ? extras : "")
                    .getBytes(Charset.forName("UTF-8"));
        }
        builder.extras = extraData;
        // Passes this component into the transport context alongside the target.
        return new TransportContext(supportedEncodings, builder.build(), this);
    }
}
