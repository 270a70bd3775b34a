/*
 * Gives a Fragment-scoped owner a lifecycle, a saved-state registry and a view-model store. The
 * lifecycle registry and the saved-state controller are created lazily. Each of the three getters
 * calls ensureLifecycleSetup first, so the first access attaches the controller and runs
 * onInitialized once. handleLifecycleEvent does not set anything up, so a getter or
 * ensureLifecycleSetup must run first, or the null registry throws. Creation extras come from the
 * fragment: its Application when one can be found, the fragment as saved-state owner, this object
 * as store owner, and the fragment's arguments.
 */
package app.core;

import androidx.lifecycle.Lifecycle;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;

import androidx.fragment.app.Fragment;

public final class FragmentViewModelOwner implements HasCreationExtras, SavedStateOwner, ViewModelStoreOwner {
    public final Fragment fragment;
    public final ResourceCache viewModelStore;
    public final Runnable onInitialized;
    public androidx.lifecycle.aa lifecycleRegistry;
    public SavedStateController savedStateController;

    public FragmentViewModelOwner(final Fragment fragment, final ResourceCache viewModelStore, final androidx.fragment.app.ah onInitialized) {
        this.lifecycleRegistry = null;
        this.savedStateController = null;
        this.fragment = fragment;
        this.viewModelStore = viewModelStore;
        this.onInitialized = onInitialized;
    }

    public final void handleLifecycleEvent(final Lifecycle.Event lifecycleEvent) {
        this.lifecycleRegistry.ae(lifecycleEvent);
    }

    // Lazily creates the lifecycle and saved state controller on first access.
    public final void ensureLifecycleSetup() {
        if (this.lifecycleRegistry == null) {
            // The registry is assigned before performAttach, so a call back into getLifecycle
            // during attach sees a non-null registry and does not create another. onInitialized
            // runs only after both objects exist.
            this.lifecycleRegistry = new androidx.lifecycle.aa(this);
            this.savedStateController = new SavedStateController(this);
            this.savedStateController.performAttach();
            this.onInitialized.run();
        }
    }

    @Override
    public final OrderedRegistry getDefaultViewModelCreationExtras() {
        final Fragment fragment = this.fragment;
        Context applicationContext = fragment.requireContext().getApplicationContext();
        Application app = null;
        // Unwraps getBaseContext until it finds an Application, and stops with null at the first
        // context that is not a ContextWrapper. Application itself passes the wrapper test, so the
        // second check catches it.
        while (true) {
            if (!(applicationContext instanceof ContextWrapper)) {
                app = null;
                break;
            }
            if (applicationContext instanceof Application) {
                app = (Application)applicationContext;
                break;
            }
            applicationContext = ((ContextWrapper)applicationContext).getBaseContext();
        }
        final OptionsMap optionsMap = new OptionsMap();
        // The Application and the arguments are added only when present; the two owner keys are
        // always added.
        if (app != null) {
            optionsMap.putOption(AppHelper.VARIANT_26, app);
        }
        optionsMap.putOption(Analytics2.savedStateRegistryOwnerKey, fragment);
        optionsMap.putOption(Analytics2.viewModelStoreOwnerKey, this);
        if (fragment.getArguments() != null) {
            optionsMap.putOption(Analytics2.defaultArgsKey, fragment.getArguments());
        }
        return optionsMap;
    }

    @Override
    public final LifecycleBase getLifecycle() {
        this.ensureLifecycleSetup();
        return this.lifecycleRegistry;
    }

    @Override
    public final SavedStateRegistry getSavedStateRegistry() {
        this.ensureLifecycleSetup();
        return this.savedStateController.savedStateRegistry;
    }

    @Override
    public final ResourceCache getViewModelStore() {
        this.ensureLifecycleSetup();
        return this.viewModelStore;
    }
}
