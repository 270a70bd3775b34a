/*
 * Contract for hosts that register and unregister MenuProvider instances.
 */
package app.core;

import androidx.core.view.MenuProvider;

public interface MenuProviderHost {
    void addMenuProvider(MenuProvider provider);

    void removeMenuProvider(MenuProvider provider);
}
