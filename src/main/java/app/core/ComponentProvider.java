/*
 * Supplies objects through Firebase's Provider interface, and providerId picks what get builds
 * from the stored argument. With id 0 the argument is a class name and get instantiates that
 * ComponentRegistrar reflectively; with any other id it wraps the argument, as a FirebaseApp, in a
 * new IidStore.
 */
package app.core;

import com.google.firebase.FirebaseApp;
import com.google.firebase.components.ComponentRegistrar;
import com.google.firebase.inject.Provider;
import com.google.firebase.installations.local.IidStore;

public final class ComponentProvider implements Provider {
   public final int providerId;
   public final Object argument;

   public ComponentProvider(Object argument, int providerId) {
      this.providerId = providerId;
      this.argument = argument;
   }

   @Override
   public final Object get() {
      switch(this.providerId) {
      case 0:
         // The registrar class named by the argument, made with its no-argument constructor.
         try {
            return Class.forName((String) this.argument).asSubclass(ComponentRegistrar.class).getDeclaredConstructor().newInstance();
         } catch (ReflectiveOperationException | ClassCastException e) {
            // A failed reflective call and a class that is not a ComponentRegistrar both surface
            // as an unchecked IllegalStateException naming the argument.
            throw new IllegalStateException("Could not instantiate " + this.argument, e);
         }
      default:
         return new IidStore((FirebaseApp)this.argument);
      }
   }
}
