package app.core;

import android.content.Context;

import com.google.android.datatransport.runtime.backends.MetadataBackendRegistry_Factory;

/**
 * Provides the transport backend registry from the context and creation-context providers.
 * First written merged into DimensionRange with unrelated classes (a "kind" picked the role);
 * split out under its own name so that each compiles with what it uses.
 */
public class BackendRegistryFactory implements javax.inject.Provider {
    public Object primary; public Object secondary;
    public BackendRegistryFactory(javax.inject.Provider primary, javax.inject.Provider secondary) { this.primary = primary; this.secondary = secondary; }

    /**
     * Builds a new transport-runtime MetadataBackendRegistry on every call from the two providers'
     * current values.
     */
    @Override
    public Object get() {
        Context applicationContext = (Context) ((javax.inject.Provider) primary).get();
        Object contextFactories = ((javax.inject.Provider) secondary).get();
        return MetadataBackendRegistry_Factory.newInstance(applicationContext, contextFactories);
    }
}
