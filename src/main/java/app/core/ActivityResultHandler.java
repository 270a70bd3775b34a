package app.core;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

/**
 * Completion listener of a counted task; kind picks the owner: 12 PlayerGuard.
 * It takes the finished task off its owner's count under the owner's lock.
 */
public final class ActivityResultHandler implements OnCompleteListener {
    public final Object owner;
    public final int kind;

    public ActivityResultHandler(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void onComplete(Task task) {
        switch (kind) {
            case 12: {
                PlayerGuard guard = (PlayerGuard) owner;
                synchronized (guard.lock) {
                    guard.pendingCount--;
                }
                return;
            }
            default:
                throw new IllegalStateException("Unknown kind " + kind);
        }
    }
}
