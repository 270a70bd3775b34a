/*
 * Key for a reflected method, identified by its name and a parameter count, with the method made
 * accessible on construction. Two keys match when name and count match, whatever their declaring
 * class or parameter types.
 */
package app.core;

import java.lang.reflect.Method;

public final class MethodKey {
    public final int paramCount;
    public final Method method;

    public MethodKey(Method method, int paramCount) {
        this.paramCount = paramCount;
        this.method = method;
        // setAccessible lets later reflective calls reach non-public methods.
        method.setAccessible(true);
    }

    @Override
    public final boolean equals(Object obj) {
        boolean z = true;
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof MethodKey)) {
            return false;
        }
        MethodKey other = (MethodKey) obj;
        int otherCount = other.paramCount;
        if (this.paramCount != otherCount || !method.getName().equals(other.method.getName())) {
            z = false;
        }
        return z;
    }

    @Override
    public final int hashCode() {
        int base = paramCount * 31;
        return method.getName().hashCode() + base;
    }
}
