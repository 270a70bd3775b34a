package app.core;

/**
 * Runs the application's trim-memory response on the main thread when the system reported the
 * level on another one: critical or complete cleans aggressively, low, moderate and background
 * levels lightly, the rest not at all.
 */
public final class TrimMemoryRunnable implements Runnable {
    public final int level;

    public TrimMemoryRunnable(int level) {
        this.level = level;
    }

    @Override
    public void run() {
        // 15 = running critical, 80 = complete; 10 = running low, 5 = running moderate, 40+ = background
        if (level != 15 && level < 80) {
            if (level == 10 || level == 5 || level >= 40) {
                MemoryCleaner.cleanMemory(false, false);
            }
        } else {
            MemoryCleaner.cleanMemory(true, false);
        }
    }
}
