package app.core;

public interface ResultListener2 extends Marker {
   /**
    * Single callback; implementations receive the owner first and the event second.
    */
   void onResult(ActivityLifecycleOwner owner, LifecycleObserverCompat event);
}
