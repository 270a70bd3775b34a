/*
 * Pairs a key class and a value class with the RouteResolver stored as converter, in final fields
 * set once by the constructor.
 */
package app.core;

public final class ClassBinding {
    public final Class keyClass;
    public final Class valueClass;
    public final RouteResolver converter;

    public ClassBinding(Class cls, Class cls2, RouteResolver routeResolver) {
        this.keyClass = cls;
        this.valueClass = cls2;
        this.converter = routeResolver;
    }
}
