package app.core;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;
import com.google.firebase.platforminfo.LibraryVersionComponent;
import com.google.firebase.tracing.ComponentMonitor;

/**
 * Component factory that builds either a monitored component or a library version
 * component, depending on kind.
 */
public final class ComponentFactoryAdapter implements ComponentFactory {

    public final int    kind;
    public final String name;
    public final Object source;

    public ComponentFactoryAdapter(Object source, String name, int kind) {
        this.kind   = kind;
        this.name   = name;
        this.source = source;
    }

    @Override
    public final Object create(ComponentContainer container) {
        // Kind 0 casts source to Component for ComponentMonitor. Any other kind casts it to
        // VersionExtractor, so a mismatched source throws ClassCastException.
        switch (kind) {
            case 0:
                return ComponentMonitor.aa(name, (Component) source, container);
            default:
                return LibraryVersionComponent.aa(name, (LibraryVersionComponent.VersionExtractor) source, container);
        }
    }
}
