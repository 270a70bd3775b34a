/*
 * Builds transport-runtime objects for a dependency graph; which one depends on the constructor
 * used. The five provider fields hold that kind's inputs in the library factory's parameter order,
 * and get resolves them all on every call before calling newInstance. A TransportRuntime instance
 * holds a scheduler instance as its third provider, so each runtime it builds comes with a freshly
 * built scheduler.
 */
package app.core;

import javax.inject.Provider;

import com.google.android.datatransport.runtime.TransportRuntime_Factory;
import com.google.android.datatransport.runtime.backends.BackendRegistry;
import com.google.android.datatransport.runtime.scheduling.DefaultScheduler_Factory;
import com.google.android.datatransport.runtime.scheduling.Scheduler;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkInitializer;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkScheduler;
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;
import com.google.android.datatransport.runtime.scheduling.persistence.EventStoreModule_StoreConfigFactory;
import com.google.android.datatransport.runtime.scheduling.persistence.SQLiteEventStore_Factory;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;
import com.google.android.datatransport.runtime.time.Clock;
import com.google.android.datatransport.runtime.time.TimeModule_EventClockFactory;
import com.google.android.datatransport.runtime.time.TimeModule_UptimeClockFactory;

import java.util.concurrent.Executor;

/**
 * Provider that builds one of three of transport-runtime's objects from its dependency providers,
 * selected by kind, through the library's own factories.
 */
public final class ProviderFactory2 implements Provider {
    /**
     * 0 builds the DefaultScheduler, 1 the SQLiteEventStore and 2 the TransportRuntime. Each get
     * call builds a new object.
     */
    public final int kind;
    /**
     * What each provider field holds depends on kind; the names give positions, not roles.
     */
    public final Provider primaryProvider;
    public final Provider provider2;
    public final Provider provider3;
    public final Provider provider4;
    public final Provider provider5;

    public ProviderFactory2(
            Provider primaryProvider,
            Provider provider2,
            Provider provider3,
            Provider provider4,
            Provider provider5) {
        kind = 0;
        this.primaryProvider = primaryProvider;
        this.provider2 = provider2;
        this.provider3 = provider3;
        this.provider4 = provider4;
        this.provider5 = provider5;
    }

    public ProviderFactory2(Provider provider4, Provider provider5) {
        kind = 1;
        // Kind 1 takes the event clock, uptime clock and store config from transport-runtime's
        // module factories; only the last two inputs come from the caller.
        this.primaryProvider = TimeModule_EventClockFactory.create();
        this.provider2 = TimeModule_UptimeClockFactory.create();
        this.provider3 = EventStoreModule_StoreConfigFactory.create();
        this.provider4 = provider4;
        this.provider5 = provider5;
    }

    public ProviderFactory2(ProviderFactory2 provider3, Provider provider4, Provider provider5) {
        kind = 2;
        // Kind 2 uses the same two clock factories; the ProviderFactory2 passed in must be one
        // built with kind 0, or the Scheduler cast in get fails.
        this.primaryProvider = TimeModule_EventClockFactory.create();
        this.provider2 = TimeModule_UptimeClockFactory.create();
        this.provider3 = provider3;
        this.provider4 = provider4;
        this.provider5 = provider5;
    }

    @Override
    public Object get() {
        switch (kind) {
            case 0: {
                // Dependencies are resolved in the factory's parameter order on every call; a
                // provider that returns the wrong type fails here with ClassCastException.
                Executor executor = (Executor) primaryProvider.get();
                BackendRegistry backends = (BackendRegistry) provider2.get();
                WorkScheduler planner = (WorkScheduler) provider3.get();
                EventStore storage = (EventStore) provider4.get();
                SynchronizationGuard guard = (SynchronizationGuard) provider5.get();
                return DefaultScheduler_Factory.newInstance(executor, backends, planner, storage, guard);
            }
            case 1: {
                Clock primary = (Clock) primaryProvider.get();
                Clock secondary = (Clock) provider2.get();
                Object config = provider3.get();
                Object schema = provider4.get();
                // provider5 is passed as a Provider and is not resolved here, unlike the other
                // four inputs.
                return SQLiteEventStore_Factory.newInstance(primary, secondary, config, schema, provider5);
            }
            // Any kind other than 0 or 1 lands here; the constructors set only 2.
            default: {
                Clock primary = (Clock) primaryProvider.get();
                Clock secondary = (Clock) provider2.get();
                // In kind 2, provider3 is a ProviderFactory2 whose get must yield the scheduler.
                Scheduler scheduler = (Scheduler) provider3.get();
                Uploader uploader = (Uploader) provider4.get();
                WorkInitializer setup = (WorkInitializer) provider5.get();
                return TransportRuntime_Factory.newInstance(primary, secondary, scheduler, uploader, setup);
            }
        }
    }
}
