package app.core;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;
import com.google.firebase.platforminfo.LibraryVersionComponent;
import com.google.firebase.tracing.FirebaseTrace;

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
                // The component is built inside a trace section named after it.
                FirebaseTrace.pushTrace(name);
                try {
                    return ((Component) source).getFactory().create(container);
                } finally {
                    FirebaseTrace.popTrace();
                }
            default:
                // The served component builds the library version from the extractor's answer.
                return LibraryVersionComponent.fromContext(name, (LibraryVersionComponent.VersionExtractor) source).getFactory().create(container);
        }
    }
}
