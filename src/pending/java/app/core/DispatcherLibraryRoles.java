package app.core;

import com.google.firebase.crashlytics.internal.CrashlyticsNativeComponentDeferredProxy;
import com.google.firebase.crashlytics.internal.model.StaticSessionData;
import com.google.firebase.inject.Deferred;
import com.google.firebase.inject.Provider;

/**
 * Two roles of CallbackDispatcher, split out: its deferred-handler role is a private lambda of
 * Crashlytics' CrashlyticsNativeComponentDeferredProxy, and its execute role is transport-runtime's
 * Uploader step that counts attempts and stores the next request time (it reads the uploader's
 * private store and clock). Nothing in the tree constructs CallbackDispatcher for them; the build
 * has the libraries, so this copy stays out.
 */
public final class DispatcherLibraryRoles implements Deferred.DeferredHandler, Executable {
    public final Object owner;
    public final Object first;
    public final Object second;
    public final long token;

    public DispatcherLibraryRoles(Object owner, Object first, Object second, long token) {
        this.owner = owner;
        this.first = first;
        this.second = second;
        this.token = token;
    }

    @Override
    public final void handle(Provider provider) {
        Object obj = this.first;
        CrashlyticsNativeComponentDeferredProxy.aa((String) this.owner, (String) obj, this.token, (StaticSessionData) this.second, provider);
    }

    @Override
    public final Object execute() {
        EventRepository eventRepository = (EventRepository) this.owner;
        EventDatabase eventDatabase = (EventDatabase) eventRepository.database;
        // Throws NullPointerException if the repository has no database.
        eventDatabase.getClass();
        Iterable iterable = (Iterable) this.first;
        // An empty batch skips the attempts update, so no SQL with an empty id list is built. The
        // timestamp below is still enqueued.
        if (iterable.iterator().hasNext()) {
            // Count one more attempt for every given event
            String str2 = "UPDATE events SET num_attempts = num_attempts + 1 WHERE _id in " + EventDatabase.buildIdList(iterable);
            eventDatabase.enqueue(new QueryAction(18, eventDatabase, str2));
        }
        // The stored time is the clock plus token. For example, a clock of 10000 and a token of
        // 5000 give 15000.
        long j2 = eventRepository.clock.getTime() + this.token;
        eventDatabase.enqueue(new TimestampAction(j2, (ChannelTarget) this.second));
        return null;
    }
}
