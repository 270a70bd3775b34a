package app.core;

import android.os.Handler;

import java.util.concurrent.Callable;

/**
 * Runs a callable and posts its result to a consumer on a handler.
 * First written merged into DeferredTask (state 0); split out under its own name: it is the reply
 * step of the font request executor, whose result types and pending-reply table exist in no file,
 * and nothing in the tree constructs it.
 */
public final class CallableReplyTask implements Runnable {
    public Object target;
    public Object input;
    public Object listener;

    /**
     * The caller must fill target with a Handler, input with a Callable and listener with the
     * result consumer before run.
     */
    public CallableReplyTask() {
    }

    @Override
    public final void run() {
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
    }
}
