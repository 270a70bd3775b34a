/*
 * Kotlin callable reference to the dataStore getter, described by its name and JVM signature with
 * no bound receiver; computeReflected returns the reference itself.
 */
package app.core;

import app.core.kU;

// Reference to the dataStore property getter.
public final class DataStoreAccessor extends kU implements CompositeTrack {
    public DataStoreAccessor(Class<?> cls) {
        super(0, cls, CallableReference.NO_RECEIVER, "dataStore", "getDataStore(Landroid/content/Context;)Landroidx/datastore/core/DataStore;");
    }

    public final void invokeStore() {
        ((DataStoreAccessor) (CompositeTrack) this.getReflected()).invokeStore();
    }

    @Override
    public ReflectFunction computeReflected() {
        KotlinReflection.factory.getClass();
        return this;
    }

    @Override
    public Object invoke(Object obj, Object obj2) {
        this.invokeStore();
        throw null;
    }
}
