package app.core;

/**
 * A single operation that takes a value and the continuation to resume afterwards.
 */
public abstract class SuspendAction {
   public abstract void execute(Object value, Continuation2 continuation);
}
