/*
 * Wraps a java.lang.Class as a ClassContainer, with equality and hashing taken from the wrapped
 * class.
 */
package app.core;

public final class ClassReference implements ClassContainer {
    public final Class jClass;

    public ClassReference(Class cls) {
        this.jClass = cls;
    }

    @Override // app.core.ClassContainer
    public final Class getJavaClass() {
        return this.jClass;
    }

    @Override // java.lang.Object
    public final boolean equals(Object obj) {
        // Two references are equal exactly when their wrapped classes are equal.
        return (obj instanceof ClassReference) && ObjectUtils.equal(this.jClass, ((ClassReference) obj).jClass);
    }

    @Override // java.lang.Object
    public final int hashCode() {
        return this.jClass.hashCode();
    }

    @Override // java.lang.Object
    public final String toString() {
        // The result is the class's own text plus a fixed suffix, e.g. "class java.lang.String
        // (Kotlin reflection is not available)".
        return this.jClass.toString() + " (Kotlin reflection is not available)";
    }
}
