/*
 * Holds two integer resource ids for context menu dimensions as mutable static fields.
 */
package app.core;

public abstract class BrowserActionsIds {

    public static int browser_actions_context_menu_max_width = 2131165268;
    public static int browser_actions_context_menu_min_padding = 2131165269;
}
