package app.core;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;

/**
 * One ComponentFactory serves several components. kind picks which Component builder gets the
 * source and the container, and any kind above 3 uses aa.
 */
public final class ComponentFactoryDispatch implements ComponentFactory {
    public final int kind;
    public final Object source;

    public ComponentFactoryDispatch(Object obj, int i) {
        this.kind = i;
        this.source = obj;
    }

    @Override
    public final Object create(ComponentContainer componentContainer) {
        switch (this.kind) {
            case 0:
                return Component.ac(this.source, componentContainer);
            case 1:
                return Component.ae(this.source, componentContainer);
            case 2:
                return Component.ad(this.source, componentContainer);
            case 3:
                return Component.ab(this.source, componentContainer);
            default:
                return Component.aa(this.source, componentContainer);
        }
    }
}
