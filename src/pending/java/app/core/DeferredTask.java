package app.core;

import android.animation.ValueAnimator;
import android.os.Handler;
import android.view.View;

import java.util.concurrent.Callable;

/**
 * The constructor fixes state, and state decides how target, input and listener are cast in run.
 */
public final class DeferredTask implements Runnable {
    // 0: run the callable and post its result; 1: dispatch to the view and start the animator
    public final int state;
    public Object target;
    public Object input;
    public Object listener;

    /**
     * The caller must fill target with a Handler, input with a Callable and listener with the
     * result consumer before run.
     */
    public DeferredTask() {
        this.state = 0;
    }

    @Override
    public final void run() {
        switch (state) {
            case 0:
                Object taskResult = null;
                // Exceptions from the callable are swallowed, and then null is posted as the
                // result.
                try {
                    taskResult = ((Callable<?>) input).call();
                } catch (Exception e) {
                    // ignore errors
                }

                PooledTask handlerWrapper = new PooledTask(10,
                        (ResultDispatcher) (Consumer2) listener,
                        taskResult);

                ((Handler) target).post(handlerWrapper);
                return;
            default:
                DimensionRange holder = (DimensionRange) listener;

                // Progress is dispatched to the view before the animator starts.
                WindowInsetsHelper2.dispatchProgress((View) input, holder);
                ((ValueAnimator) target).start();
                return;
        }
    }

    public DeferredTask(View view, InsetsAnimation config, DimensionRange listener,
                                              ValueAnimator animator) {
        this.state = 1;
        this.input = view;
        this.listener = listener;
        this.target = animator;
    }
}
