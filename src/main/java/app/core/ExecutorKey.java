/*
 * Pairs a key with an Executor, with equality and hashing based only on the key.
 */
package app.core;

import java.util.concurrent.Executor;

public final class ExecutorKey {

    public final EmptyMarker3 key;

    public final Executor executor;

    public ExecutorKey(final EmptyMarker3 key, final Executor value) {
        this.key = key;
        this.executor = value;
    }

    @Override
    public final boolean equals(final Object obj) {
        if (!(obj instanceof ExecutorKey)) {
            return false;
        } else {
            final ExecutorKey entry = (ExecutorKey) obj;

            // The executor is ignored, so two entries with equal keys but different executors
            // count as one, for example in a HashSet. A null key throws here.
            return this.key.equals(entry.key);
        }
    }

    @Override
    public final int hashCode() {
        return this.key.hashCode();
    }
}
