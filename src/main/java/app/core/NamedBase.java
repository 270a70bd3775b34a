/*
 * ActivatableBase subclass that adds a fixed name and passes active to the superclass.
 */
package app.core;

public abstract class NamedBase extends ActivatableBase {
   public final String name;

   public NamedBase(String name, boolean active) {
      super(active);
      this.name = name;
   }
}
