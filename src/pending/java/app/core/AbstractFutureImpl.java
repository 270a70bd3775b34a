/*
 * Completes a future at most once by compare-and-swap on its value field through infoPanel.helper.
 * Waiters are released only by the call whose swap succeeds.
 */
package app.core;

public final class AbstractFutureImpl extends TaskBase {
    public final boolean setResult(Object result) {
        // null cannot be stored directly, because a null value field is what marks the future as
        // not yet complete; infoPanel.nullSentinel stands in for it.
        Object value = result == null ? infoPanel.nullSentinel : result;
        boolean set = false;
        if (infoPanel.helper.casValue(this, null, value)) {
            infoPanel.clearWaiters(this, false);
            set = true;
        }
        return set;
    }

    public final boolean setFuture(ViewHolderHost future) {
        future.getClass();
        Object obj = this.value;
        // Only an incomplete future can be linked to another; otherwise the code skips to the
        // cancellation check.
        if (obj == null) {
            if (future.isDone()) {
                Object futureValue = infoPanel.getFutureValue(future);
                if (!infoPanel.helper.casValue(this, null, futureValue)) {
                    return false;
                }
                infoPanel.clearWaiters(this, false);
                return true;
            }
            // For an unfinished source, a playerContainer placeholder is stored first and the
            // listener attached afterwards. If attaching throws, the placeholder is swapped for a
            // Failure, or for Failure.FALLBACK when building the Failure itself throws. true is
            // still returned because this future is already bound.
            playerContainer playercontainer = new playerContainer(this, future);
            if (infoPanel.helper.casValue(this, null, playercontainer)) {
                try {
                    future.addListener(playercontainer, SameThreadExecutor.INSTANCE);
                } catch (Throwable e) {
                    Failure failure;
                    try {
                        failure = new Failure(e);
                    } catch (Error | Exception ignored) {
                        failure = Failure.FALLBACK;
                    }
                    infoPanel.helper.casValue(this, playercontainer, failure);
                }
                return true;
            }
            obj = this.value;
        }
        // If this future was cancelled first, the cancellation, with its interrupt flag, is passed
        // on to the source future.
        if (obj instanceof Cancellation) {
            future.cancel(((Cancellation) obj).mayInterrupt);
        }
        return false;
    }
}
