/*
 * Creates daemon threads named by kind, so these threads do not keep the JVM from exiting.
 */
package app.core;

import java.util.concurrent.ThreadFactory;

public final class NamedDaemonThreadFactory implements ThreadFactory {
    public final int kind;

    public NamedDaemonThreadFactory(int kind) {
        this.kind = kind;
    }

    @Override
    public final Thread newThread(Runnable r) {
        Thread thread;
        switch (kind) {
            case 0:
                thread = new Thread(r, "MoodaVlcLifecycle");
                thread.setDaemon(true);
                break;
            // Every kind other than 0, including negative values, gets the release thread name.
            default:
                thread = new Thread(r, "MoodaVodVlcRelease");
                thread.setDaemon(true);
                break;
        }
        return thread;
    }
}
