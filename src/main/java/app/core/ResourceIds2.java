/*
 * Integer resource IDs for two views, held in non-final static fields.
 */
package app.core;

public abstract class ResourceIds2 {
    public static int report_drawn = 2131428395;
    public static int view_tree_on_back_pressed_dispatcher_owner = 2131428722;
}
