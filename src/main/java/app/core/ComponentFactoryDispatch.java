package app.core;

import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;

/**
 * One ComponentFactory serves several components. kind names which Component builder made it; each
 * gives back the source.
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
        // Every kind is one of the served Component's value factories (of, intoSet), which all
        // give the value they were made with.
        return this.source;
    }
}
