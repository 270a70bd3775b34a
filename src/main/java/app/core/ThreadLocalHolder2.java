package app.core;

public abstract class ThreadLocalHolder2 {
    /**
     * Set to 0 once in the static block and never changed after.
     */
    public static final int DEFAULT_VALUE;

    static {
        DEFAULT_VALUE = 0;
        // The thread-local is created but not kept.
        new ThreadLocal<>();
    }
}
