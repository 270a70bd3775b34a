/*
 * Keeps menu providers in a copy-on-write list, with an optional lifecycle binding for each
 * provider kept in a map.
 */
package app.core;

import androidx.core.view.MenuProvider;
import android.view.MenuItem;

import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Dispatches menu item selections to a collection of {@link MenuProvider MenuProviders}
 * and removes providers on request.
 */
public final class MenuHostHelper {
    public final CopyOnWriteArrayList<MenuProvider> mProviders = new CopyOnWriteArrayList<>();

    public final HashMap<MenuProvider, ControllerBinding>
            mProviderToLifecycleContainers = new HashMap<>();
    public final Runnable mOnInvalidateMenuCallback;

    public MenuHostHelper(Runnable onInvalidateMenuCallback) {
        mOnInvalidateMenuCallback = onInvalidateMenuCallback;
    }

    public final boolean onMenuItemSelected(MenuItem menuItem) {
        for (MenuProvider menuProvider : mProviders) {
            // Every provider must be a FragmentHolder, since each one is cast to it. The first
            // fragment that handles the item ends the loop, and later providers are not asked.
            if (((FragmentHolder) menuProvider).fragment.onMenuItemSelected(menuItem)) return true;
        }
        return false;
    }

    public final void removeMenuProvider(MenuProvider provider) {
        mProviders.remove(provider);
        final ControllerBinding lifecycleContainer = mProviderToLifecycleContainers.remove(provider);
        if (lifecycleContainer != null) {
            // Detaches the observer from its controller and drops the callbacks reference.
            // Providers without a binding skip this step.
            lifecycleContainer.controller.removeObserver(lifecycleContainer.callbacks);
            lifecycleContainer.callbacks = null;
        }
        // The invalidate callback runs on every call, even when the provider was never registered.
        mOnInvalidateMenuCallback.run();
    }
}
