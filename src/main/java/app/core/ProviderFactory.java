/*
 * Acts as one dependency-injection provider class for two transport-runtime types. It selects its
 * sources once at construction and combines their current values on each get.
 */
package app.core;

import javax.inject.Provider;

import android.content.Context;

import com.google.android.datatransport.runtime.backends.CreationContextFactory_Factory;
import com.google.android.datatransport.runtime.scheduling.persistence.EventStoreModule_DbNameFactory;
import com.google.android.datatransport.runtime.scheduling.persistence.EventStoreModule_SchemaVersionFactory;
import com.google.android.datatransport.runtime.scheduling.persistence.SchemaManager_Factory;
import com.google.android.datatransport.runtime.time.Clock;
import com.google.android.datatransport.runtime.time.TimeModule_EventClockFactory;
import com.google.android.datatransport.runtime.time.TimeModule_UptimeClockFactory;

/**
 * Builds a new object on every get from a context source and two other sources chosen by kind:
 * transport-runtime's creation context factory (kind 0, from the event and uptime clocks) or its
 * schema manager (kind 1, from the database name and schema version).
 */
public final class ProviderFactory implements Provider {
    public final Provider contextSource;
    public final Provider firstSource;

    /**
     * Callers pass 0 or 1. The constructor branches on 1 and get branches on 0, and these are the
     * only values for which both switches pick matching sources.
     */
    public final int kind;
    public final Provider secondSource;

    /**
     * compatHolder serves as the Context source for both kinds.
     */
    public ProviderFactory(CompatHolder compatHolder, int kind) {
        this.kind = kind;
        switch (kind) {
            case 1:
                // The database name and schema version come from transport-runtime's event-store
                // module factories.
                Provider nameSource = EventStoreModule_DbNameFactory.create();
                Provider countSource = EventStoreModule_SchemaVersionFactory.create();
                this.contextSource = compatHolder;
                this.firstSource = nameSource;
                this.secondSource = countSource;
                break;
            default:
                Provider firstPoolSource = TimeModule_EventClockFactory.create();
                Provider secondPoolSource = TimeModule_UptimeClockFactory.create();
                this.contextSource = compatHolder;
                this.firstSource = firstPoolSource;
                this.secondSource = secondPoolSource;
                break;
        }
    }

    @Override
    public final Object get() {
        // The sources are queried on every call, so each result uses the values current at that
        // moment.
        switch (kind) {
            case 0:
                Context context = (Context) this.contextSource.get();
                Clock pool1 = (Clock) this.firstSource.get();
                Clock pool2 = (Clock) this.secondSource.get();
                // Argument order matters: the event clock comes first, then the uptime clock, in
                // the order the constructor stored them.
                return CreationContextFactory_Factory.newInstance(context, pool1, pool2);
            default:
                Context context1 = (Context) this.contextSource.get();
                String name = (String) this.firstSource.get();
                // The schema version source yields a boxed Integer, which is unboxed here for the
                // schema manager.
                int count = ((Integer) this.secondSource.get()).intValue();
                return SchemaManager_Factory.newInstance(context1, name, count);
        }
    }
}
