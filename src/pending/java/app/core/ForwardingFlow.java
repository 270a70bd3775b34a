/*
 * A Flow that collects its upstream through a DataStoreCollector wrapping the caller's collector.
 */
package app.core;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

public final class ForwardingFlow implements Flow {
    public final Flow upstream;

    public ForwardingFlow(Flow upstream) {
      this.upstream = upstream;
   }

   @Override
   public final Object collect(FlowCollector collector, Continuation continuation) {
      Object result = this.upstream.collect(new DataStoreCollector(collector), continuation);
      Object suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
      // If upstream suspends, its marker is passed on so the caller suspends too. Any other return
      // means collection finished, and Unit is reported.
      return result == suspended ? result : Unit.INSTANCE;
   }
}
