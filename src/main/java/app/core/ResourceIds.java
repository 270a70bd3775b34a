package app.core;

public abstract class ResourceIds {
    /**
     * Non-final, so callers read it at each use rather than having a constant compiled in.
     */
    public static int view_tree_saved_state_registry_owner = 2131428723;
}
