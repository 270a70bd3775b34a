/*
 * Pairs a class with its TypeHandler; both are fixed at construction.
 */
package app.core;

public final class TypeMapping {
    public final Class type;
    public final TypeHandler handler;

    public TypeMapping(Class cls, TypeHandler handler) {
        this.type = cls;
        this.handler = handler;
    }
}
