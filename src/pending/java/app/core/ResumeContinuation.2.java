/*
 * Coroutine continuation that, when resumed, saves the result and re-enters the owner's suspend
 * function with itself as the state.
 */
package app.core;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ResumeContinuation extends ContinuationImpl {
   public final CoroutineOwner owner;
   public Object result;
   public int label;
   public CoroutineOwner delegate;

   public ResumeContinuation(CoroutineOwner owner, Continuation2 completion) {
      super(completion);
      this.owner = owner;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      // marks the call as a resumption of a suspended call
      this.label |= Integer.MIN_VALUE;
      // The owner reads result and label from this object to continue.
      return this.owner.resume(this);
   }
}
