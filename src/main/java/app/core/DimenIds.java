/*
 * Static int fields that name dimension entries for compat button insets, padding and corners and
 * for notification icon sizes, margins, paddings and text sizes. The fields are not final, so any
 * code can reassign them at runtime and every later reader sees the new value.
 */
package app.core;

public abstract class DimenIds {
    public static int compat_button_inset_horizontal_material = 2131165274;
    public static int compat_button_inset_vertical_material = 2131165275;
    public static int compat_button_padding_horizontal_material = 2131165276;
    public static int compat_button_padding_vertical_material = 2131165277;
    public static int compat_control_corner_material = 2131165278;
    public static int compat_notification_large_icon_max_height = 2131165279;
    public static int compat_notification_large_icon_max_width = 2131165280;
    /**
     * The notification_ entries cover action icon and text sizes, large, right and small icon
     * dimensions, content and column margins, and top padding variants.
     */
    public static int notification_action_icon_size = 2131166237;
    public static int notification_action_text_size = 2131166238;
    public static int notification_big_circle_margin = 2131166239;
    public static int notification_content_margin_start = 2131166240;
    public static int notification_large_icon_height = 2131166241;
    public static int notification_large_icon_width = 2131166242;
    public static int notification_main_column_padding_top = 2131166243;
    public static int notification_media_narrow_margin = 2131166244;
    public static int notification_right_icon_size = 2131166245;
    public static int notification_right_side_padding_top = 2131166246;
    public static int notification_small_icon_background_padding = 2131166247;
    public static int notification_small_icon_size_as_large = 2131166248;
    public static int notification_subtext_size = 2131166249;
    public static int notification_top_pad = 2131166250;
    public static int notification_top_pad_large_text = 2131166251;
}
