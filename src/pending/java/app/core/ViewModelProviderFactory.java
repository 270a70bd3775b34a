package app.core;

public abstract class ViewModelProviderFactory {

   /**
    * owner must also implement ViewModelStoreHolder, or the cast throws ClassCastException.
    */
   public static ViewModelProviderImpl create(ActivityLifecycleOwner owner) {
      return new ViewModelProviderImpl(owner, ((ViewModelStoreHolder) owner).getViewModelStore());
   }
}
