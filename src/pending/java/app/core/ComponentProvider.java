package app.core;

import com.google.firebase.FirebaseApp;
import com.google.firebase.components.ComponentDiscovery;
import com.google.firebase.inject.Provider;
import com.google.firebase.installations.FirebaseInstallations;

public final class ComponentProvider implements Provider {
   public final int providerId;
   public final Object argument;

   public ComponentProvider(Object argument, int providerId) {
      this.providerId = providerId;
      this.argument = argument;
   }

   @Override
   public final Object get() {
      // Id 0 treats the argument as a String and any other id as a FirebaseApp. A mismatched type
      // throws ClassCastException.
      switch(this.providerId) {
      case 0:
         return ComponentDiscovery.aa((String)this.argument);
      default:
         return FirebaseInstallations.ae((FirebaseApp)this.argument);
      }
   }
}
