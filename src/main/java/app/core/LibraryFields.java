package app.core;

import java.lang.reflect.Field;

/**
 * Fields the served libraries keep to themselves (private or package-private), read and written by
 * the copies of their own listeners and runnables. The field is looked up on the object's class and
 * its superclasses.
 */
public final class LibraryFields {

    private LibraryFields() {
    }

    public static Field find(Class type, String name) {
        for (Class c = type; c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException e) {
                // Not declared here: the superclass is tried next.
            }
        }
        throw new IllegalStateException("No field " + name + " in " + type.getName());
    }

    public static Object get(Object target, String name) {
        try {
            return find(target.getClass(), name).get(target);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void set(Object target, String name, Object value) {
        try {
            find(target.getClass(), name).set(target, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A method without arguments, looked up on the object's class and its superclasses. */
    public static Object call(Object target, String name) {
        for (Class c = target.getClass(); c != null; c = c.getSuperclass()) {
            try {
                java.lang.reflect.Method method = c.getDeclaredMethod(name);
                method.setAccessible(true);
                return method.invoke(target);
            } catch (NoSuchMethodException e) {
                // Not declared here: the superclass is tried next.
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new IllegalStateException("No method " + name + " in " + target.getClass().getName());
    }

    /** A static field of a class known only by name. */
    public static Object getStatic(String className, String name) {
        try {
            return find(Class.forName(className), name).get(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
