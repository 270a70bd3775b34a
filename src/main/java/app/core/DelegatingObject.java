/*
 * Base for wrappers whose text form is whatever delegate() returns.
 */
package app.core;

public abstract class DelegatingObject {
    public abstract Object delegate();

    @Override
    public String toString() {
        return delegate().toString();
    }
}
