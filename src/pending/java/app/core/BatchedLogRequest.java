package app.core;

import java.util.ArrayList;
import java.util.List;

/**
 * Value object for a list of log requests. Two batches are equal when their lists are equal in
 * order and content.
 */
public final class BatchedLogRequest extends LogRequestBatch {
    public final List logRequests;

    public BatchedLogRequest(ArrayList logRequests) {
        this.logRequests = logRequests;
    }

    @Override
    public final boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof LogRequestBatch)) {
            return false;
        }
        return this.logRequests.equals(((BatchedLogRequest) other).logRequests);
    }

    @Override
    public final int hashCode() {
        // The hash comes only from the list, which keeps it consistent with equals.
        return this.logRequests.hashCode() ^ 1000003;
    }

    @Override
    public final String toString() {
        return "BatchedLogRequest{logRequests=" + this.logRequests + "}";
    }
}
