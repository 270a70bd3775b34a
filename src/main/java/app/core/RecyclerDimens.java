/*
 * Dimension resource identifiers for fast-scroller size and margin and for item-touch drag-scroll
 * and swipe-velocity limits, resolved through Resources.
 */
package app.core;

public abstract class RecyclerDimens {
   public static int fastscroll_default_thickness = 2131165370;
   public static int fastscroll_margin = 2131165371;
   public static int fastscroll_minimum_range = 2131165372;
   public static int item_touch_helper_max_drag_scroll_per_frame = 2131165380;
   public static int item_touch_helper_swipe_escape_max_velocity = 2131165381;
   public static int item_touch_helper_swipe_escape_velocity = 2131165382;
}
