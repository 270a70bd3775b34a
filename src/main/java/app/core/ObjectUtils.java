/*
 * Thin static wrappers over java.util.Objects for null-tolerant equality and varargs hashing.
 */
package app.core;

import java.util.Objects;

public abstract class ObjectUtils {
    public static boolean equal(Object a, Object b) {
        return Objects.equals(a, b);
    }

    public static int hash(Object... objects) {
        return Objects.hash(objects);
    }
}
