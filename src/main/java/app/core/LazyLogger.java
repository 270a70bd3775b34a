/*
 * Holds a class name and creates its java.util.logging Logger only when first requested, so the
 * lookup runs once and only if something logs.
 */
package app.core;

import java.util.logging.Logger;

public final class LazyLogger {
    public final String loggerName;
    public final Object lock = new Object();
    /**
     * Volatile so that the unlocked fast-path read sees a logger fully published by another
     * thread.
     */
    public volatile Logger logger;

    public LazyLogger(Class<?> cls) {
        this.loggerName = cls.getName();
    }

    // Creates the logger on first use, double-checked under the lock.
    public final Logger getLogger() {
        Logger logger = this.logger;
        if (logger != null) {
            return logger;
        }
        synchronized (this.lock) {
            Logger logger2 = this.logger;
            if (logger2 != null) {
                return logger2;
            }
            Logger logger3 = Logger.getLogger(this.loggerName);
            this.logger = logger3;
            return logger3;
        }
    }
}
