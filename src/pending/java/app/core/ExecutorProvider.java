/*
 * Acts as a Provider whose get result depends on the kind fixed at construction. Kind 0 returns an
 * immutable empty set; kinds 1 to 3 and every other value each call a different static
 * ExecutorsRegistrar method.
 */
package app.core;

import com.google.firebase.concurrent.ExecutorsRegistrar;
import com.google.firebase.inject.Provider;

import java.util.Collections;

public final class ExecutorProvider implements Provider {
    public final int kind;

    public ExecutorProvider(int i) {
        this.kind = i;
    }

    @Override
    public final Object get() {
        switch (this.kind) {
            case 0:
                return Collections.emptySet();
            case 1:
                return ExecutorsRegistrar.af();
            case 2:
                return ExecutorsRegistrar.ac();
            case 3:
                return ExecutorsRegistrar.ah();
            // Any kind outside 0 to 3, negative values included, lands here.
            default:
                return ExecutorsRegistrar.ab();
        }
    }
}
