package app.core;

import android.view.Choreographer;

import kotlinx.coroutines.CancellableContinuation;
import kotlinx.coroutines.android.HandlerDispatcherKt;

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
                HandlerDispatcherKt.aa((CancellableContinuation) target, frameTimeNanos);
                break;
            default:
                ((Runnable) target).run();
                break;
        }
    }
}
