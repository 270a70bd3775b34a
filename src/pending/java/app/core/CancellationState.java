/*
 * Cancellation outcome holding a flag and an optional cause. When
 * ViewHolderBase.GENERATE_CANCELLATION_CAUSES is set, both shared constants stay null; otherwise
 * they hold states without a cause.
 */
package app.core;

import java.util.concurrent.CancellationException;

public final class CancellationState {

    public static CancellationState UNCANCELLED;

    public static CancellationState CANCELLED;

    public final boolean cancelled;
    public final Throwable cause;

    public CancellationState(boolean cancelled, CancellationException cause) {
        this.cancelled = cancelled;
        this.cause = cause;
    }

    static {
        if (ViewHolderBase.GENERATE_CANCELLATION_CAUSES) {
            CANCELLED = null;
            UNCANCELLED = null;
        } else {
            UNCANCELLED = new CancellationState(false, null);
            CANCELLED = new CancellationState(true, null);
        }
    }
}
