package app.core;

import android.view.Choreographer;

import kotlinx.coroutines.CancellableContinuation;
import kotlinx.coroutines.Dispatchers;

/**
 * Choreographer callback. Mode 0 resumes the continuation with the frame time; other modes run
 * target as a Runnable and ignore the frame time.
 */
public final class FrameDispatch implements Choreographer.FrameCallback {
    public final int mode;
    public final Object target;

    public FrameDispatch(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void doFrame(long frameTimeNanos) {
        switch (mode) {
            case 0:
                ((CancellableContinuation) target).resumeUndispatched(Dispatchers.getMain(), frameTimeNanos);
                break;
            default:
                ((Runnable) target).run();
                break;
        }
    }
}
