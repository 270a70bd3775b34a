package app.core;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

public interface ResultListener2 extends Marker, LifecycleEventObserver {
   /**
    * Single callback; implementations receive the owner first and the event second.
    */
   void onResult(LifecycleOwner owner, Lifecycle.Event event);

   /** A lifecycle it observes hands its events to onResult. */
   @Override
   default void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
      onResult(source, event);
   }
}
