package app.core;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

/**
 * Stops tracking a task once it completes.
 * First written merged into DimensionRange with unrelated classes (a "kind" picked the role);
 * split out under its own name so that each compiles with what it uses.
 */
public class TaskRemovalListener implements OnCompleteListener {
    public Object primary; public Object secondary;
    public TaskRemovalListener(TaskTracker primary, Object secondary) { this.primary = primary; this.secondary = secondary; }

    @Override
    public void onComplete(Task task) {
        TaskTracker taskTracker = (TaskTracker) primary;
        Object tcs = secondary;

        // The tracker's lock guards its task collection; the completed entry is removed so it is
        // no longer tracked.
        synchronized (taskTracker.lock) {
            taskTracker.tasks.remove(tcs);
        }
    }
}
