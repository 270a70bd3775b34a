package app.core;

import javax.inject.Provider;

import java.util.concurrent.Executor;

/** Provider that builds one of three objects from its dependency providers, selected by kind. */
public final class ProviderFactory2 implements Provider {
    /**
     * 0 builds a DatabaseFactory, 1 a LocalEventStore and 2 a ScreenManager. Each get call builds
     * a new object.
     */
    public final int kind;
    public final Provider primaryProvider;
    public final Provider provider2;
    public final Provider provider3;
    public final Provider provider4;
    public final Provider provider5;

    public ProviderFactory2(
            Provider primaryProvider,
            Provider provider2,
            WorkProvider provider3,
            Provider provider4,
            Provider provider5) {
        kind = 0;
        this.primaryProvider = primaryProvider;
        this.provider2 = provider2;
        this.provider3 = provider3;
        this.provider4 = provider4;
        this.provider5 = provider5;
    }

    /**
     * Kinds 1 and 2 fix the first two providers to EVENT_CLOCK and UPTIME_CLOCK; only the
     * remaining ones come from the caller.
     */
    public ProviderFactory2(SchemaProvider provider4, Provider provider5) {
        kind = 1;
        this.primaryProvider = ClockModule.EVENT_CLOCK;
        this.provider2 = UptimeModule.UPTIME_CLOCK;
        this.provider3 = StoreConfigModule.CONFIG;
        this.provider4 = provider4;
        this.provider5 = provider5;
    }

    public ProviderFactory2(ProviderFactory2 provider3, UploaderProvider provider4, WorkProvider provider5) {
        kind = 2;
        this.primaryProvider = ClockModule.EVENT_CLOCK;
        this.provider2 = UptimeModule.UPTIME_CLOCK;
        this.provider3 = provider3;
        this.provider4 = provider4;
        this.provider5 = provider5;
    }

    /**
     * Each provider's value must match the cast for its kind, or get throws ClassCastException.
     */
    @Override
    public Object get() {
        switch (kind) {
            case 0: {
                Executor executor = (Executor) primaryProvider.get();
                BackendLookup backends = (BackendLookup) provider2.get();
                WorkPlanner planner = (WorkPlanner) provider3.get();
                EventStorage storage = (EventStorage) provider4.get();
                SyncGuard guard = (SyncGuard) provider5.get();
                return new DatabaseFactory(executor, backends, planner, storage, guard);
            }
            case 1: {
                TimeSource primary = (TimeSource) primaryProvider.get();
                TimeSource secondary = (TimeSource) provider2.get();
                Object config = provider3.get();
                Object schema = provider4.get();
                // provider5 is passed itself, not its value, so the store resolves it later.
                return new LocalEventStore(primary, secondary, (StoreConfig) config, (SchemaHelper) schema, provider5);
            }
            default: {
                TimeSource primary = (TimeSource) primaryProvider.get();
                TimeSource secondary = (TimeSource) provider2.get();
                // In kind 2, provider3 is a ProviderFactory2 whose get must yield a TaskScheduler.
                TaskScheduler scheduler = (TaskScheduler) provider3.get();
                EventUploader uploader = (EventUploader) provider4.get();
                WorkSetup setup = (WorkSetup) provider5.get();
                return new ScreenManager(primary, secondary, scheduler, uploader, setup);
            }
        }
    }
}
