/*
 * Continuation frame that keeps its coroutine context and lazily caches the interceptor's wrapped
 * form of itself. intercepted asks the context's interceptor element once and reuses the answer.
 * It falls back to this frame when there is no interceptor or the interceptor returns null.
 * releaseIntercepted hands a distinct wrapper back to that interceptor and leaves a finished
 * marker in the cache.
 */
package app.core;

public abstract class ContinuationBase extends BaseContinuationFrame {
   private transient Continuation2<Object> intercepted;
   private final ContextChain _context;

   public ContinuationBase(Continuation2 completion, ContextChain context) {
      super(completion);
      this._context = context;
   }

   @Override
   public ContextChain getContext() {
      ContextChain context = this._context;
      AppUtils3.checkNotNull(context);
      return context;
   }

   public final Continuation2<Object> intercepted() {
      Continuation2 intercepted = this.intercepted;
      if(intercepted == null) {
         InterceptorElement interceptor = (InterceptorElement) this.getContext().get(AppHelper.interceptorKey);
         if(interceptor == null || (intercepted = interceptor.interceptContinuation(this)) == null) {
            intercepted = this;
         }

         this.intercepted = intercepted;
      }

      return intercepted;
   }

   @Override
   public void releaseIntercepted() {
      Continuation2 intercepted = this.intercepted;
      if(intercepted != null && intercepted != this) {
         Keyed element = this.getContext().get(AppHelper.interceptorKey);
         AppUtils3.checkNotNull(element);
         ((InterceptorElement) element).releaseInterceptedContinuation(intercepted);
      }

      this.intercepted = FinishedContinuation.INSTANCE;
   }

   public ContinuationBase(Continuation2 completion) {
      // The context is taken from completion, so it is null only when completion is null.
      this(completion, completion != null ? completion.getContext() : null);
   }
}
