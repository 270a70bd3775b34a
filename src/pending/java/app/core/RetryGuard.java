package app.core;

import kotlin.jvm.functions.Function0;

import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;

// Runs the primary action when triggered and, while no registered task is
// counted, the secondary action as well; afterwards it is done.
public final class RetryGuard {

    public Object pending;
    public final Function0 secondaryAction;
    public final Function0 primaryAction;
    public final Object lock;

    public int count;
    public boolean triggered;
    public boolean done;

    // The split name must be the recovery prefix plus a valid implementation
    // name, and the three apps must be distinct.
    public RetryGuard(FirebaseApp app, Object primaryApp, Object secondaryApp, String splitName, String implName, Function0 primaryAction, Function0 secondaryAction) {
        this.primaryAction = primaryAction;
        this.secondaryAction = secondaryAction;
        this.lock = new Object();
        boolean valid;
        if (DevicePairingSync.hex32Pattern.matches(implName) &&
                splitName.equals("mooda-split-recovery-".concat(implName)) &&
                app != primaryApp &&
                app != secondaryApp &&
                primaryApp != secondaryApp) {
            valid = true;
        } else {
            valid = false;
        }
        Assertions.checkParse(valid);
    }

    /**
     * Exceptions from either action are swallowed. If primaryAction throws, secondaryAction is
     * skipped and done stays false, so a later trigger runs both again.
     */
    public final void runActions() {
        try {
            primaryAction.invoke();
            // secondaryAction runs, and the guard is marked done, only while no registered task is
            // counted.
            if (count == 0) {
                secondaryAction.invoke();
                done = true;
            }
        } catch (Exception ignored) {}
    }

    public final void trigger() {
        synchronized (lock) {
            if (!done) {
                triggered = true;
                runActions();
            }
        }
    }

    public final void register(Task task) {
        synchronized (lock) {
            // Tasks must be registered before the first trigger and before done; later calls throw
            // IllegalStateException.
            if (triggered || done) throw new IllegalStateException("Check failed.".toString());
            count++;
        }
        // Attached outside the lock; the listener runs on DevicePairingSync.cache.
        task.addOnCompleteListener(
            DevicePairingSync.cache,
            new ActivityResultHandler(this, 13)
        );
    }
}
