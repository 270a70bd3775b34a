/*
 * Immutable pair of a ComponentName and an IBinder, both set once at construction.
 */
package app.core;

import android.content.ComponentName;
import android.os.IBinder;

public final class ServiceBinding {
   public final ComponentName name;
   public final IBinder binder;

   public ServiceBinding(ComponentName name, IBinder binder) {
      this.name = name;
      this.binder = binder;
   }
}
