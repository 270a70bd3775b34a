/*
 * Supplies one preallocated exception with an empty stack trace for reuse, except during test
 * runs, where obtain builds a fresh instance on each call.
 */
package app.core;

public final class SharedCancellation extends StacklessException {
    public static final SharedCancellation preallocated;

    static {
        SharedCancellation sharedCancellation = new SharedCancellation();
        preallocated = sharedCancellation;
        sharedCancellation.setStackTrace(StacklessException.emptyStackTrace);
    }

    public static SharedCancellation obtain() {
        return isTestRun ? new SharedCancellation() : preallocated;
    }
}
