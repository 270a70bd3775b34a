package app.core;

public abstract class ResourceIds {
    /**
     * Non-final, so callers read it at each use rather than having a constant compiled in.
     */
    public static int view_tree_saved_state_registry_owner = 2131428723;

    // The view ids the login, PIN and settings code reads through this table.
    public static int btn_refresh = 0x7f0b00b8;

    public static int pin_display = 0x7f0b03e4;

    public static int tv_appearance_settings = 0x7f0b054b;
}
