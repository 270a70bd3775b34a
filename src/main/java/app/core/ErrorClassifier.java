/*
 * Maps a Throwable to a short fixed string key by checking its runtime class in a set order. An
 * IllegalStateException is split further by its exact message, and anything unmatched, including
 * null, gets "other".
 */
package app.core;

import java.util.concurrent.atomic.AtomicLong;

public final class ErrorClassifier {

    /**
     * Shared instance; the class has no instance state, and toErrorKey is static, so this is never
     * needed to classify.
     */
    public static final ErrorClassifier INSTANCE;

    static {
        ErrorClassifier errorClassifier = new ErrorClassifier();
        INSTANCE = errorClassifier;
        idCounter = new AtomicLong();
    }

    public static final AtomicLong idCounter;

    public static final String toErrorKey(Throwable throwable) {
        // Subclasses get their parent's key, since each test is instanceof and not an exact class
        // match.
        if (throwable instanceof IllegalStateException) {
            String message = throwable.getMessage();
            // Only this exact message text gets the dedicated key; any other message falls through
            // to the general key.
            if (ObjectUtils.equal(message, "can't create LibVLC instance")) {
                return "native_instance_null";
            }
            return "illegal_state_other";
        }

        else if (throwable instanceof OutOfMemoryError) {
            return "out_of_memory";
        }
        else if (throwable instanceof UnsatisfiedLinkError) {
            return "native_link";
        }
        else if (throwable instanceof SecurityException) {
            return "security";
        }
        else if (throwable instanceof IllegalArgumentException) {
            return "invalid_argument";
        }
        else {
            // A null argument ends up here, because instanceof is false for null.
            return "other";
        }
    }
}
