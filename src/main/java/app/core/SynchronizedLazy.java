/*
 * Caches the result of a supplied initializer, computing it on first request under a lock and
 * serving later reads from a volatile field without locking.
 */
package app.core;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import java.io.Serializable;

public final class SynchronizedLazy implements ValueHolder2, Serializable {

    public Function0 initializer;
    /**
     * Sentinel that marks "not yet computed", so a computed null is still cached.
     */
    private static final Object UNINITIALIZED = new Object();
    public volatile Object _value = UNINITIALIZED;
    public final Object lock = this;

    public SynchronizedLazy(Function0 initializer) {
        this.initializer = initializer;
    }

    @Override
    public Object getValue() {
        Object value = this._value;


        if (value != UNINITIALIZED) {

            return value;
        } else {
           // double-checked: only the first caller runs the initializer
           synchronized(lock) {
                // Re-read under the lock, since another thread may have stored the value after the
                // first check.
                value = _value;

                if (value == UNINITIALIZED) {
                    Function0 init = initializer;
                    Intrinsics.checkNotNull(init);
                    _value = value = init.invoke();
                    // Drops the initializer once the value is stored, releasing whatever it
                    // references.
                    initializer = null;
                }
            }

            return value;
        }
    }


    @Override
    public String toString() {
        // Checks the field first, so printing never triggers computation.
        return _value != UNINITIALIZED ? String.valueOf(getValue()) : "Lazy value not initialized yet.";
    }
}
