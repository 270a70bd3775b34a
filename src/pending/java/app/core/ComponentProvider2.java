package app.core;

import com.google.firebase.components.ComponentRegistrar;
import com.google.firebase.components.ComponentRuntime;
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
        // Flag 0 resolves through ComponentRuntime.ac. Any other flag falls through to
        // ComponentRuntime.Builder.aa with the same registrar.
        switch (_flag) {
            case 0:
                return ComponentRuntime.ac(registrar);
        }
        return ComponentRuntime.Builder.aa(registrar);
    }
}
