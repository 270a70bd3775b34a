/*
 * Holds integer identifiers for layouts as public static fields of an abstract class, so the table
 * is read through the class and is never instantiated directly. The fields are not final, so their
 * values are not compile-time constants: they cannot serve as switch case labels, they are read at
 * run time, and any code may reassign them. Values rise in steps of one inside each run of names,
 * with gaps between runs.
 */
package app.core;

public abstract class LayoutIds {
    /**
     * First run: each field is one above the previous, from 2131623936 here to 2131623963 for
     * abc_tooltip, 28 values in all.
     */
    public static int abc_action_bar_title_item = 2131623936;
    public static int abc_action_bar_up_container = 2131623937;
    public static int abc_action_menu_item_layout = 2131623938;
    public static int abc_action_menu_layout = 2131623939;
    public static int abc_action_mode_bar = 2131623940;
    public static int abc_action_mode_close_item_material = 2131623941;
    public static int abc_activity_chooser_view = 2131623942;
    public static int abc_activity_chooser_view_list_item = 2131623943;
    public static int abc_alert_dialog_button_bar_material = 2131623944;
    public static int abc_alert_dialog_material = 2131623945;
    public static int abc_alert_dialog_title_material = 2131623946;
    public static int abc_cascading_menu_item_layout = 2131623947;
    public static int abc_dialog_title_material = 2131623948;
    public static int abc_expanded_menu_layout = 2131623949;
    public static int abc_list_menu_item_checkbox = 2131623950;
    public static int abc_list_menu_item_icon = 2131623951;
    public static int abc_list_menu_item_layout = 2131623952;
    public static int abc_list_menu_item_radio = 2131623953;
    public static int abc_popup_menu_header_item_layout = 2131623954;
    public static int abc_popup_menu_item_layout = 2131623955;
    public static int abc_screen_content_include = 2131623956;
    public static int abc_screen_simple = 2131623957;
    public static int abc_screen_simple_overlay_action_mode = 2131623958;
    public static int abc_screen_toolbar = 2131623959;
    public static int abc_search_dropdown_item_icons_2line = 2131623960;
    public static int abc_search_view = 2131623961;
    public static int abc_select_dialog_material = 2131623962;
    public static int abc_tooltip = 2131623963;
    /**
     * The sequence skips after abc_tooltip: 2131623963 plus nine gives 2131623972 here, so the
     * eight values in between belong to no field of this class.
     */
    public static int custom_dialog = 2131623972;
    public static int design_bottom_navigation_item = 2131623973;
    public static int design_bottom_sheet_dialog = 2131623974;
    public static int design_layout_snackbar = 2131623975;
    public static int design_layout_snackbar_include = 2131623976;
    public static int design_layout_tab_icon = 2131623977;
    public static int design_layout_tab_text = 2131623978;
    public static int design_menu_item_action_area = 2131623979;
    public static int design_navigation_item = 2131623980;
    public static int design_navigation_item_header = 2131623981;
    public static int design_navigation_item_separator = 2131623982;
    public static int design_navigation_item_subheader = 2131623983;
    public static int design_navigation_menu = 2131623984;
    public static int design_navigation_menu_item = 2131623985;
    public static int design_text_input_end_icon = 2131623986;
    public static int design_text_input_start_icon = 2131623987;
    /**
     * A larger gap precedes this run: design_text_input_start_icon is 2131623987 and this is
     * 2131624140, 153 apart. item_netflix_category_row, at the end of the class, falls inside that
     * gap at 2131624056.
     */
    public static int m3_alert_dialog = 2131624140;
    public static int m3_alert_dialog_actions = 2131624141;
    public static int m3_alert_dialog_title = 2131624142;
    public static int m3_auto_complete_simple_item = 2131624143;
    public static int m3_side_sheet_dialog = 2131624144;
    public static int material_chip_input_combo = 2131624145;
    public static int material_clock_display = 2131624146;
    public static int material_clock_display_divider = 2131624147;
    public static int material_clock_period_toggle = 2131624148;
    public static int material_clock_period_toggle_land = 2131624149;
    public static int material_clockface_textview = 2131624150;
    public static int material_clockface_view = 2131624151;
    public static int material_radial_view_group = 2131624152;
    public static int material_textinput_timepicker = 2131624153;
    public static int material_time_chip = 2131624154;
    public static int material_time_input = 2131624155;
    public static int material_timepicker = 2131624156;
    public static int material_timepicker_dialog = 2131624157;
    public static int material_timepicker_textinput_display = 2131624158;
    /**
     * This run starts at 2131624160, skipping only 2131624159 after
     * material_timepicker_textinput_display at 2131624158.
     */
    public static int mtrl_alert_dialog = 2131624160;
    public static int mtrl_alert_dialog_actions = 2131624161;
    public static int mtrl_alert_dialog_title = 2131624162;
    public static int mtrl_alert_select_dialog_item = 2131624163;
    public static int mtrl_alert_select_dialog_multichoice = 2131624164;
    public static int mtrl_alert_select_dialog_singlechoice = 2131624165;
    public static int mtrl_auto_complete_simple_item = 2131624166;
    public static int mtrl_calendar_day = 2131624167;
    public static int mtrl_calendar_day_of_week = 2131624168;
    public static int mtrl_calendar_days_of_week = 2131624169;
    public static int mtrl_calendar_horizontal = 2131624170;
    public static int mtrl_calendar_month = 2131624171;
    public static int mtrl_calendar_month_labeled = 2131624172;
    public static int mtrl_calendar_month_navigation = 2131624173;
    public static int mtrl_calendar_months = 2131624174;
    public static int mtrl_calendar_vertical = 2131624175;
    public static int mtrl_calendar_year = 2131624176;
    public static int mtrl_layout_snackbar = 2131624177;
    public static int mtrl_layout_snackbar_include = 2131624178;
    public static int mtrl_navigation_rail_item = 2131624179;
    public static int mtrl_picker_actions = 2131624180;
    public static int mtrl_picker_dialog = 2131624181;
    public static int mtrl_picker_fullscreen = 2131624182;
    public static int mtrl_picker_header_dialog = 2131624183;
    public static int mtrl_picker_header_fullscreen = 2131624184;
    public static int mtrl_picker_header_selection_text = 2131624185;
    public static int mtrl_picker_header_title_text = 2131624186;
    public static int mtrl_picker_header_toggle = 2131624187;
    public static int mtrl_picker_text_input_date = 2131624188;
    public static int mtrl_picker_text_input_date_range = 2131624189;
    public static int mtrl_search_bar = 2131624190;
    public static int mtrl_search_view = 2131624191;
    public static int notification_action = 2131624192;
    public static int notification_action_tombstone = 2131624193;
    /**
     * notification_action_tombstone is 2131624193 and this is 2131624200, so six values go unused
     * here. Three more are skipped before the chronometer part at 2131624205.
     */
    public static int notification_template_custom_big = 2131624200;
    public static int notification_template_icon_group = 2131624201;
    public static int notification_template_part_chronometer = 2131624205;
    public static int notification_template_part_time = 2131624206;
    /**
     * Ten above notification_template_part_time at 2131624206, skipping the nine values between.
     */
    public static int select_dialog_item_material = 2131624216;
    public static int select_dialog_multichoice_material = 2131624217;
    public static int select_dialog_singlechoice_material = 2131624218;
    /**
     * Last field of the ascending runs, at 2131624220; only 2131624219 is skipped after
     * select_dialog_singlechoice_material.
     */
    public static int support_simple_spinner_dropdown_item = 2131624220;

    // The category row DispatchRunnable inflates for VodFragment (LayoutIds2 holds it too).
    public static int item_netflix_category_row = 2131624056;
}
