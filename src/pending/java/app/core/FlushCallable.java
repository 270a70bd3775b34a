/*
 * Holding the DiskCache's lock, trims the cache and rebuilds its journal when needed, resetting
 * opCount; the call always returns null.
 */
package app.core;

import java.io.IOException;
import java.util.concurrent.Callable;

public final class FlushCallable implements Callable {
    public final DiskCache source;

    public FlushCallable(DiskCache diskCache) {
        this.source = diskCache;
    }

    @Override // java.util.concurrent.Callable
    public final Object call() throws IOException {
        synchronized (this.source) {
            // With no journal, the call returns without trimming.
            if (this.source.journal == null) {
                return null;
            }
            this.source.trimToSize();
            if (this.source.needsRebuild()) {
                this.source.rebuildJournal();
                this.source.opCount = 0;
            }
            return null;
        }
    }
}
