/*
 * Looks up Throwable's public addSuppressed method that takes a single Throwable, once at class
 * load, so callers can invoke it reflectively. The field stays null when no such method is found.
 */
package app.core;

import java.lang.reflect.Method;

public abstract class SuppressedMethods {
    public static final Method addSuppressedMethod;

    static {
        Method[] methods = Throwable.class.getMethods();
        AppUtils3.checkNotNull(methods);
        Method found = null;
        for (Method method : methods) {
            if (ObjectUtils.equal(method.getName(), "addSuppressed")) {
                Class[] parameterTypes = method.getParameterTypes();
                Object onlyParameter = parameterTypes.length == 1 ? parameterTypes[0] : null;
                // A method with any other parameter count yields null here, so only one-parameter
                // methods can match, and the first match ends the search.
                if (ObjectUtils.equal(onlyParameter, Throwable.class)) {
                    found = method;
                    break;
                }
            }
        }
        addSuppressedMethod = found;
        // Looks for getSuppressed without keeping the result.
        for (int i = 0; i < methods.length && !ObjectUtils.equal(methods[i].getName(), "getSuppressed"); i++) {
        }
    }
}
