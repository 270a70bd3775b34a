/*
 * Three mutable static integer identifiers, named as view tag keys.
 */
package app.core;

public abstract class ViewTags {
    public static int fragment_container_view_tag = 2131427856;
    public static int special_effects_controller_view_tag = 2131428517;
    public static int visible_removing_fragment_view_tag = 2131428726;
}
