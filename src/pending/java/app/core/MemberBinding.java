/*
 * Abstract base that passes its flags, reference class, instance, name and signature unchanged to
 * ReflectivePropertyBase.
 */
package app.core;

public abstract class MemberBinding extends ReflectivePropertyBase {

    public MemberBinding(int flags, Class reference, Object instance, String name, String signature) {
        super(flags, reference, instance, name, signature);
    }
}
