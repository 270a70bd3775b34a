/*
 * Holds a single ContentInfoProvider and forwards toString to it, adding no behaviour of its own.
 */
package app.core;

public final class DelegateWrapper {
    public final ContentInfoProvider delegate;

    public DelegateWrapper(ContentInfoProvider delegate) {
        this.delegate = delegate;
    }

    @Override
    public String toString() {
        return delegate.toString();
    }
}
