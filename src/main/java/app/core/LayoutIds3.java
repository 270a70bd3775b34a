/*
 * Holds layout resource ids for notification templates and video surfaces as plain integers that
 * other code looks up by field name.
 */
package app.core;

/**
 * The fields are static but not final, so any code can reassign an id at run time, and later
 * readers see the new value. The class is abstract and is used only for these shared values.
 */
public abstract class LayoutIds3 {
    public static int notification_action = 2131624192;
    public static int notification_action_tombstone = 2131624193;
    public static int notification_media_action = 2131624194;
    public static int notification_media_cancel_action = 2131624195;
    public static int notification_template_big_media = 2131624196;
    public static int notification_template_big_media_custom = 2131624197;
    public static int notification_template_big_media_narrow = 2131624198;
    public static int notification_template_big_media_narrow_custom = 2131624199;
    public static int notification_template_custom_big = 2131624200;
    public static int notification_template_icon_group = 2131624201;
    public static int notification_template_lines_media = 2131624202;
    public static int notification_template_media = 2131624203;
    public static int notification_template_media_custom = 2131624204;
    public static int notification_template_part_chronometer = 2131624205;
    public static int notification_template_part_time = 2131624206;
    /**
     * The numbering skips values between some entries, so the ids are not a contiguous range and
     * cannot be derived from one another by offset.
     */
    public static int player_remote = 2131624213;
    public static int surface_view = 2131624221;
    public static int texture_view = 2131624222;
    public static int vlc_video_layout = 2131624231;
}
