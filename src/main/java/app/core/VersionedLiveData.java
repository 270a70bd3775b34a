package app.core;

public class VersionedLiveData extends androidx.lifecycle.LiveData {

   /**
    * LiveData's own setValue: checks the main thread, increments the version, stores the value
    * and dispatches it to the observers.
    */
   @Override
   public final void setValue(Object value) {
      super.setValue(value);
   }
}
