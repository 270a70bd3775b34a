package app.core;

import android.content.Context;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The app profile's install (profileinstaller's writeProfile), queued on a one-off worker (mode 7)
 * that runs it (mode 8); moved out of BackgroundCleanupTask, whose modes 7 and 8 they were.
 */
public final class CacheTrimTask implements Runnable {
    public final int mode;

    public final Context context;

    public CacheTrimTask(Context context, int i) {
        this.mode = i;
        this.context = context;
    }

    @Override // java.lang.Runnable
    public final void run() {
        Context context = this.context;
        switch (this.mode) {
            case 7:
                // Zero core threads and a keep-alive of 0 mean the single worker exits once idle,
                // and this call returns immediately.
                new ThreadPoolExecutor(0, 1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue()).execute(new CacheTrimTask(context, 8));
                return;
            case 8:
                androidx.profileinstaller.ProfileInstaller.writeProfile(context);
                return;
            default:
                return;
        }
    }
}
