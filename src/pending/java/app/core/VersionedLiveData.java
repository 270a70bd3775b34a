package app.core;

public class VersionedLiveData extends androidx.lifecycle.ab {

   /**
    * Increments the counter before storing the value and calling ac(null).
    */
   public final void setValue(Object value) {
      androidx.lifecycle.ab.aa("setValue");
      ag++;
      this.ae = value;
      ac(null);
   }
}
