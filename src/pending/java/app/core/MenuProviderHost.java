package app.core;

/**
 * Menu item providers are added and removed by instance.
 */
public interface MenuProviderHost {
    void addMenuProvider(MenuItemsProvider provider);

    void removeMenuProvider(MenuItemsProvider provider);
}
