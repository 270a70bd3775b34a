package app.core;

import android.content.Context;

/**
 * Provides the transport backend registry from the context and creation-context providers.
 * First written merged into DimensionRange with unrelated classes (a "kind" picked the role);
 * split out under its own name so that each compiles with what it uses.
 */
public class BackendRegistryFactory implements javax.inject.Provider {
    public Object primary; public Object secondary;
    public BackendRegistryFactory(javax.inject.Provider primary, javax.inject.Provider secondary) { this.primary = primary; this.secondary = secondary; }

    /**
     * Builds a new ContextProvider on every call from the two providers' current values.
     */
    @Override
    public Object get() {
        Context applicationContext = (Context) ((Provider3) primary).get();
        Object contextFactories = ((Provider3) secondary).get();
        return new ContextProvider(applicationContext, (ContextFactories) contextFactories);
    }
}
