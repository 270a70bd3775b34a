package app.core;

/**
 * One tile of the glossy home menu: its icon, its title and the screen it opens ("live",
 * "movies", "settings"...).
 */
public final class MenuTile {
    public final int iconRes;
    public final String title;
    public final String action;

    public MenuTile(int iconRes, String title, String action) {
        this.iconRes = iconRes;
        this.title = title;
        this.action = action;
    }
}
