/*
 * Abstract class whose static block sets zero to 0 and builds four ThreadLocal instances.
 */
package app.core;

public abstract class ThreadLocalHolder {
    public static final int zero;

    static {
        zero = 0;
        ThreadLocal[] locals = new ThreadLocal[4];
        for (int i = 0; i < 4; i++) {
            locals[i] = new ThreadLocal<>();
        }
    }
}
