package app.core;

import com.google.common.base.Supplier;

import java.io.Serializable;

/**
 * Memoizes a serializable supplier: the delegate runs once, on the first successful get, and the
 * wrapper stays serializable with it.
 */
public final class SerializableWrapper implements Supplier, Serializable {
    public final Supplier delegate;
    public transient volatile boolean initialized;
    public transient Object value;

    public SerializableWrapper(Supplier delegate) {
        this.delegate = delegate;
    }

    @Override
    public final Object get() {
        // Checked again under the lock, so two threads never both run the delegate.
        if (!this.initialized) {
            synchronized (this) {
                if (!this.initialized) {
                    Object result = this.delegate.get();
                    this.value = result;
                    this.initialized = true;
                    return result;
                }
            }
        }
        return this.value;
    }

    @Override
    public final String toString() {
        Object shown = this.initialized ? "<supplier that returned " + this.value + ">" : this.delegate;
        return "Suppliers.memoize(" + shown + ")";
    }
}
