package app.core;

import com.google.firebase.components.ComponentRegistrar;
import com.google.firebase.inject.Provider;

public final class ComponentProvider2 implements Provider {
    public final int _flag;
    public final com.google.firebase.components.ComponentRegistrar registrar;

    public ComponentProvider2(ComponentRegistrar componentRegistrar, int i) {
        this._flag = i;
        this.registrar = componentRegistrar;
    }

    @Override
    public final Object get() {
        // Flag 0 is the served ComponentRuntime's registrar provider, any other flag its
        // builder's: both give the registrar they hold.
        return registrar;
    }
}
