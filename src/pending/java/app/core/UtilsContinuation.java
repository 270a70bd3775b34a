/*
 * A Play services Task continuation that, depending on kind, passes the completion source and the
 * finished task to one of three Crashlytics Utils helpers and returns that helper's result.
 */
package app.core;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.crashlytics.internal.common.Utils;

public final class UtilsContinuation implements Continuation {

    /**
     * 0 selects Utils.ad, 1 selects Utils.aa, and any other value selects Utils.ac.
     */
    public final int kind;

    public final TaskCompletionSource completionSource;

    public UtilsContinuation(int i, TaskCompletionSource taskCompletionSource) {
        this.kind = i;
        this.completionSource = taskCompletionSource;
    }

    /**
     * Called with the prior task once it has completed, whether it succeeded or failed.
     */
    @Override
    public final Object then(Task task) {
        Object result;
        switch (this.kind) {
            case 0:
                return Utils.ad(this.completionSource, task);
            case 1:
                result = Utils.aa(this.completionSource, task);
                break;
            default:
                result = Utils.ac(this.completionSource, task);
                break;
        }
        return result;
    }
}
