package app.core;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

public interface ResultListener2 extends Marker {
   /**
    * Single callback; implementations receive the owner first and the event second.
    */
   void onResult(LifecycleOwner owner, Lifecycle.Event event);
}
