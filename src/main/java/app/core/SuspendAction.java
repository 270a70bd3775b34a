/*
 * Abstract action that receives a value together with a Kotlin Continuation.
 */
package app.core;

import kotlin.coroutines.Continuation;

public abstract class SuspendAction {
   public abstract void execute(Object value, Continuation continuation);
}
