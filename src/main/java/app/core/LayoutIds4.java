/*
 * Holds copies of the appcompat library's layout resource ids in static fields, filled once by the
 * static initializer when the class is first initialized; the class is abstract, so it cannot be
 * instantiated directly.
 */
package app.core;

import androidx.appcompat.R;

public abstract class LayoutIds4 {
    /**
     * Each field holds the id of the R.layout entry with the same name. The fields are not final,
     * so they are not compile-time constants, and callers read the value at run time.
     */
    public static int abc_action_bar_title_item;
    public static int abc_action_bar_up_container;
    public static int abc_action_menu_item_layout;
    public static int abc_action_menu_layout;
    public static int abc_action_mode_bar;
    public static int abc_action_mode_close_item_material;
    public static int abc_activity_chooser_view;
    public static int abc_activity_chooser_view_list_item;
    public static int abc_alert_dialog_button_bar_material;
    public static int abc_alert_dialog_material;
    public static int abc_alert_dialog_title_material;
    public static int abc_cascading_menu_item_layout;
    public static int abc_dialog_title_material;
    public static int abc_expanded_menu_layout;
    public static int abc_list_menu_item_checkbox;
    public static int abc_list_menu_item_icon;
    public static int abc_list_menu_item_layout;
    public static int abc_list_menu_item_radio;
    public static int abc_popup_menu_header_item_layout;
    public static int abc_popup_menu_item_layout;
    public static int abc_screen_content_include;
    public static int abc_screen_simple;
    public static int abc_screen_simple_overlay_action_mode;
    public static int abc_screen_toolbar;
    public static int abc_search_dropdown_item_icons_2line;
    public static int abc_search_view;
    public static int abc_select_dialog_material;
    public static int abc_tooltip;
    /**
     * The select_dialog fields and the spinner item below follow the same rule as the abc_ fields
     * above.
     */
    public static int select_dialog_item_material;
    public static int select_dialog_multichoice_material;
    public static int select_dialog_singlechoice_material;
    public static int support_simple_spinner_dropdown_item;

    static {
        // Every assignment copies from androidx.appcompat.R.layout; a field added above stays 0
        // until a matching line is added here, because static int fields default to 0.
        abc_action_bar_title_item = R.layout.abc_action_bar_title_item;
        abc_action_bar_up_container = R.layout.abc_action_bar_up_container;
        abc_action_menu_item_layout = R.layout.abc_action_menu_item_layout;
        abc_action_menu_layout = R.layout.abc_action_menu_layout;
        abc_action_mode_bar = R.layout.abc_action_mode_bar;
        abc_action_mode_close_item_material = R.layout.abc_action_mode_close_item_material;
        abc_activity_chooser_view = R.layout.abc_activity_chooser_view;
        abc_activity_chooser_view_list_item = R.layout.abc_activity_chooser_view_list_item;
        abc_alert_dialog_button_bar_material = R.layout.abc_alert_dialog_button_bar_material;
        abc_alert_dialog_material = R.layout.abc_alert_dialog_material;
        abc_alert_dialog_title_material = R.layout.abc_alert_dialog_title_material;
        abc_cascading_menu_item_layout = R.layout.abc_cascading_menu_item_layout;
        abc_dialog_title_material = R.layout.abc_dialog_title_material;
        abc_expanded_menu_layout = R.layout.abc_expanded_menu_layout;
        abc_list_menu_item_checkbox = R.layout.abc_list_menu_item_checkbox;
        abc_list_menu_item_icon = R.layout.abc_list_menu_item_icon;
        abc_list_menu_item_layout = R.layout.abc_list_menu_item_layout;
        abc_list_menu_item_radio = R.layout.abc_list_menu_item_radio;
        abc_popup_menu_header_item_layout = R.layout.abc_popup_menu_header_item_layout;
        abc_popup_menu_item_layout = R.layout.abc_popup_menu_item_layout;
        abc_screen_content_include = R.layout.abc_screen_content_include;
        abc_screen_simple = R.layout.abc_screen_simple;
        abc_screen_simple_overlay_action_mode = R.layout.abc_screen_simple_overlay_action_mode;
        abc_screen_toolbar = R.layout.abc_screen_toolbar;
        abc_search_dropdown_item_icons_2line = R.layout.abc_search_dropdown_item_icons_2line;
        abc_search_view = R.layout.abc_search_view;
        abc_select_dialog_material = R.layout.abc_select_dialog_material;
        abc_tooltip = R.layout.abc_tooltip;
        select_dialog_item_material = R.layout.select_dialog_item_material;
        select_dialog_multichoice_material = R.layout.select_dialog_multichoice_material;
        select_dialog_singlechoice_material = R.layout.select_dialog_singlechoice_material;
        support_simple_spinner_dropdown_item = R.layout.support_simple_spinner_dropdown_item;
    }
}
