/*
 * Lets callers ask whether a class is registered and resolve it to a ProtoMessageInfo.
 */
package app.core;

public interface ClassRegistry {
    boolean isRegistered(Class clazz);

    ProtoMessageInfo resolve(Class clazz);
}
