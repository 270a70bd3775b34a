/*
 * Base for property references with no bound receiver, where calling the function reads the
 * property through get.
 */
package app.core;

public abstract class PropertyAccessor extends KCallableImpl implements PropertyFunction {
    public PropertyAccessor(Class cls, String str, String str2) {
        super(0, cls, CallableReferenceBase.NO_RECEIVER, str, str2);
    }

    @Override
    public final ReflectFunction computeReflected() {
        // Returns itself as the reflected form; the factory access before it does not affect the
        // result.
        ReflectionHolder.reflectionFactory.getClass();
        return this;
    }

    @Override
    public final Object invoke(Object obj) {
        return get(obj);
    }
}
