/*
 * Wraps a list of log requests as the library's BatchedLogRequest type. Equality and hashing
 * depend only on that list, so this object equals any other BatchedLogRequest whose request list
 * is equal.
 */
package app.core;

import com.google.android.datatransport.cct.internal.LogRequest;

import java.util.ArrayList;
import java.util.List;

public final class BatchedLogRequest extends com.google.android.datatransport.cct.internal.BatchedLogRequest {
    public final List logRequests;

    /**
     * Keeps the caller's list itself rather than a copy, so later changes to that list show
     * through this object.
     */
    public BatchedLogRequest(ArrayList logRequests) {
        this.logRequests = logRequests;
    }

    @Override
    public final List<LogRequest> getLogRequests() {
        return this.logRequests;
    }

    @Override
    public final boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof com.google.android.datatransport.cct.internal.BatchedLogRequest)) {
            return false;
        }
        return this.logRequests.equals(((com.google.android.datatransport.cct.internal.BatchedLogRequest) other).getLogRequests());
    }

    @Override
    public final int hashCode() {
        // XOR with a constant keeps the hash a function of the list alone, so objects that are
        // equal under equals get equal hashes.
        return this.logRequests.hashCode() ^ 1000003;
    }

    @Override
    public final String toString() {
        return "BatchedLogRequest{logRequests=" + this.logRequests + "}";
    }
}
