/*
 * Subclass whose equals additionally requires the other object to be a StrictKey.
 */
package app.core;

public final class StrictKey extends GlideRequestBuilder {
    @Override
    public boolean equals(Object obj) {
        return (obj instanceof StrictKey) && super.equals(obj);
    }
}
