/*
 * Abstract property reference that hands getDelegate to the object returned by getReflected.
 * invoke returns get(), and computeReflected returns this same object.
 */
package app.core;

public abstract class ReflectivePropertyBase extends ReflectedReference implements DelegatingProperty {
   @Override
   public Object getDelegate() {
      // Requires the reflected object to be a DelegatingProperty; otherwise the cast throws
      // ClassCastException.
      return ((DelegatingProperty)this.getReflected()).getDelegate();
   }

   @Override
   public DualListener getGetter() {
      ((DelegatingProperty)this.getReflected()).getGetter();
      return null;
   }

   public SubContract getPropertyGetter() {
      this.getGetter();
      return null;
   }

   @Override
   public ReflectFunction computeReflected() {
      KotlinReflection.factory.getClass();
      return this;
   }

   @Override
   public Object invoke() {
      return this.get();
   }

   public ReflectivePropertyBase(final int flags, final Class owner, final Object receiver, final String name, final String signature) {
      super(flags, owner, receiver, name, signature);
   }
}
