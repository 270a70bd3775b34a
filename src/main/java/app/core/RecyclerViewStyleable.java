/*
 * Styleable table for RecyclerView attributes. The RecyclerView array holds attribute resource
 * ids, and each RecyclerView_* field gives the position of one attribute in that array. A
 * TypedArray obtained with the array is read by those positions. The index fields are mutable
 * statics, so they must stay in step with the array's order.
 */
package app.core;

public abstract class RecyclerViewStyleable {
    public static int RecyclerView_android_clipToPadding = 1;
    public static int RecyclerView_android_descendantFocusability = 2;
    public static int RecyclerView_android_orientation = 0;
    public static int RecyclerView_fastScrollEnabled = 3;
    public static int RecyclerView_fastScrollHorizontalThumbDrawable = 4;
    public static int RecyclerView_fastScrollHorizontalTrackDrawable = 5;
    public static int RecyclerView_fastScrollVerticalThumbDrawable = 6;
    public static int RecyclerView_fastScrollVerticalTrackDrawable = 7;
    public static int RecyclerView_layoutManager = 8;
    public static int RecyclerView_reverseLayout = 9;
    public static int RecyclerView_spanCount = 10;
    public static int RecyclerView_stackFromEnd = 11;
    public static int[] RecyclerView = {16842948, 16842987, 16842993, 2130969069, 2130969070, 2130969071, 2130969072, 2130969073, 2130969296, 2130969654, 2130969747, 2130969753};
}
